package com.ml.jz.bean.splash

import d.i.a.s.c_2
import java.io.Serializable

/**
 * The serialized form carries the password as well as the token.
 */
data class SplashTokenBean(
        /**
         * 用户的token
         */
        @c_2("meelinked_token")
        val meelinkedToken: String,
        /**
         * 用户的密码
         */
        @c_2("meelinked_pass")
        val meelinkedPass: String) : Serializable
