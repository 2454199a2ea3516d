/*
 * Serializable holder for the user's token and password, which Gson reads from the meelinked_token
 * and meelinked_pass keys.
 */
package com.ml.jz.bean.splash

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SplashTokenBean(
        /**
         * 用户的token
         */
        @SerializedName("meelinked_token")
        val meelinkedToken: String,
        /**
         * 用户的密码
         */
        @SerializedName("meelinked_pass")
        val meelinkedPass: String) : Serializable
