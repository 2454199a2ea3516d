/*
 * Gson-mapped scan result holding a mutable list of NameDescBean check details plus the check
 * count, serializable as one unit.
 */
package com.ml.jz.bean.jzsy

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Scaninfo(
    /**
     * 扫码详细结果
     */
    @SerializedName("check_detail")
    val checkDetail: MutableList<NameDescBean>,
    /**
     * 扫码次数
     */
    @SerializedName("check_times")
    val checkTimes: Int,
) : Serializable
