package com.ml.jz.bean.jzsy

import com.ml.jz.bean.PhotoSizeUrl
import d.i.a.s.c_2

/**
 * goodsName and qrcode may be null; goodsId and source cannot be.
 */
data class PhotoJZBean(
    @c_2("goods_name")
    val goodsName: String?,
    @c_2("goods_id")
    val goodsId: Int,
    @c_2("qrcode")
    val qrcode: String?,
    @c_2("source")
    val source: Int,
) : PhotoSizeUrl()
