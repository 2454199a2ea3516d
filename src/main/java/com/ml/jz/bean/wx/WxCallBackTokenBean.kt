/*
 * Holds a token response whose JSON keys map to fields through Gson, and every field has a default
 * so that missing keys leave defaults.
 */
package com.ml.jz.bean.wx

import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin generates a no-argument constructor.
 */
data class WxCallBackTokenBean(
    @SerializedName("access_token") val accessToken: String = "",
    @SerializedName("errcode") val errcode: Int = 0,
    @SerializedName("errmsg") val errmsg: String = "",
    @SerializedName("expires_in") val expiresIn: Int = 0,
    @SerializedName("openid") val openid: String = "",
    @SerializedName("refresh_token") val refreshToken: String = "",
    @SerializedName("scope") val scope: String = "",
    @SerializedName("unionid") val unionid: String = ""
)
