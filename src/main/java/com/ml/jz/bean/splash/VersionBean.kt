/*
 * Version-check response: islatest tells whether the client is current, and the nested Info
 * describes the published release that goes with it.
 */
package com.ml.jz.bean.splash

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * islatest arrives as a numeric code rather than a boolean, so callers must compare it to 1 to
 * mean latest.
 */
data class VersionBean(
        /**
         * 1：最新 0：不是最新
         */
        @SerializedName("islatest")
        val islatest: Int,
        @SerializedName("info")
        val info: Info
) : Serializable {
        /**
         * Info is also Serializable, so the whole VersionBean serializes together; os and
         * forcedUpdate are Strings, so callers must compare them with the text "0" or "1", not
         * numbers.
         */
        data class Info(
                /**
                 * 版本id
                 */
                @SerializedName("id")
                val id: String,
                /**
                 * 0：安卓，1：ios
                 */
                @SerializedName("os")
                val os: String,
                /**
                 * 版本号
                 */
                @SerializedName("ver")
                val ver: String,
                @SerializedName("file")
                val file: String,
                /**
                 * 更新描述
                 */
                @SerializedName("desc")
                val desc: String,
                /**
                 * 创建版本时间
                 */
                @SerializedName("create_time")
                val createTime: String,
                /**
                 * 1:强制更新，0:不强制
                 */
                @SerializedName("forced_update")
                val forcedUpdate: String
        ) : Serializable
}
