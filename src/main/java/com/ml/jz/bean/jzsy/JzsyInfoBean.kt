package com.ml.jz.bean.jzsy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One goods item: name, unique code, picture, base info rows and organisation (jg) rows.
 */
data class JzsyInfoBean(
    @SerializedName("name")
    val name: String?,
    @SerializedName("only_code")
    val onlyCode: String?,
    @SerializedName("photo_url")
    val photoUrl: String?,
    @SerializedName("base_info")
    val baseInfo: MutableList<NameDescBean>?,
    @SerializedName("jg")
    val jg: MutableList<NameDescBean>?,
) : Serializable
