package com.ml.jz.bean.splash

import d.i.a.s.c_2
import java.io.Serializable

/**
 * islatest is an Int flag (1 latest, 0 not), but Info's os and forcedUpdate flags are Strings, so
 * compare them as text.
 */
data class VersionBean(
        /**
         * 1：最新 0：不是最新
         */
        @c_2("islatest")
        val islatest: Int,
        @c_2("info")
        val info: Info
) : Serializable {
        /**
         * Must stay Serializable: VersionBean holds it, so serializing VersionBean fails
         * otherwise.
         */
        data class Info(
                /**
                 * 版本id
                 */
                @c_2("id")
                val id: String,
                /**
                 * 0：安卓，1：ios
                 */
                @c_2("os")
                val os: String,
                /**
                 * 版本号
                 */
                @c_2("ver")
                val ver: String,
                @c_2("file")
                val file: String,
                /**
                 * 更新描述
                 */
                @c_2("desc")
                val desc: String,
                /**
                 * 创建版本时间
                 */
                @c_2("create_time")
                val createTime: String,
                /**
                 * 1:强制更新，0:不强制
                 */
                @c_2("forced_update")
                val forcedUpdate: String
        ) : Serializable
}
