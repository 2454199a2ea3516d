/*
 * Gson-mapped product record that adds goods name, id, QR code and source to whatever PhotoSizeUrl
 * supplies.
 */
package com.ml.jz.bean.jzsy

import com.ml.jz.bean.PhotoSizeUrl
import com.google.gson.annotations.SerializedName

data class PhotoJZBean(
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_id")
    val goodsId: Int,
    @SerializedName("qrcode")
    val qrcode: String?,
    @SerializedName("source")
    val source: Int,
) : PhotoSizeUrl()
