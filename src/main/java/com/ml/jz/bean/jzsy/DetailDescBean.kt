package com.ml.jz.bean.jzsy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One detail picture of a row: its hash, description and picture URL.
 */
data class DetailDescBean(
    @SerializedName("hash")
    val hash: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("pic_url")
    val picUrl: String?,
) : Serializable
