package com.ml.jz.bean.jzsy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One result row. footer is the row type: "5" hash, "6" detail pictures (sub), "7" organisation
 * logo URL (label), null plain text.
 */
data class NameDescBean(
    @SerializedName("title")
    val title: String?,
    @SerializedName("label")
    val label: String?,
    @SerializedName("footer")
    val footer: String?,
    @SerializedName("sub")
    val sub: List<DetailDescBean>?,
) : Serializable
