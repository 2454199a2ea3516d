package com.ml.jz.bean.jzsy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The getSystages answer: the goods' own data and this scan's check results.
 */
data class JzsyRspBean(
    @SerializedName("jzsy_info")
    val jzsyInfo: JzsyInfoBean?,
    @SerializedName("scaninfo")
    val scaninfo: Scaninfo?,
) : Serializable
