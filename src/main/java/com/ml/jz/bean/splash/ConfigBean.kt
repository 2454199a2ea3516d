package com.ml.jz.bean.splash

import d.i.a.s.c_2
import java.io.Serializable

/**
 * Slogan and image URL are non-null, so neither can hold null.
 */
data class ConfigBean(
        /**
         * 启动页的品牌语
         */
        @c_2("index_slogan")
        val indexSlogan: String,
        /**
         * 启动页图片
         */
        @c_2("start_imgurl")
        val startImgurl: String
) : Serializable
