package com.ml.jz.bean.jzsy

import d.i.a.s.c_2
import java.io.Serializable

/**
 * Java serialization of this bean fails unless every NameDescBean is Serializable.
 */
data class Scaninfo(
    /**
     * 扫码详细结果
     */
    @c_2("check_detail")
    val checkDetail: MutableList<NameDescBean>,
    /**
     * 扫码次数
     */
    @c_2("check_times")
    val checkTimes: Int,
) : Serializable
