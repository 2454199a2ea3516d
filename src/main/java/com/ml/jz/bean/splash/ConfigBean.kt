/*
 * Serializable splash configuration that Gson fills from the index_slogan and start_imgurl keys
 * with the slogan and start image.
 */
package com.ml.jz.bean.splash

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ConfigBean(
        /**
         * 启动页的品牌语
         */
        @SerializedName("index_slogan")
        val indexSlogan: String,
        /**
         * 启动页图片
         */
        @SerializedName("start_imgurl")
        val startImgurl: String
) : Serializable
