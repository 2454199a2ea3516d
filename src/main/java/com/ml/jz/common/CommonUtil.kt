package com.ml.jz.common

import android.content.Context

object CommonUtil {
    @JvmField
    var lastClickTime: Long = 0

    val isFastDoubleClick: Boolean
        get() {
            val currentClickTime = System.currentTimeMillis()
            val timeD = currentClickTime - lastClickTime
            if (timeD in 1..499) {
                return true
            }
            lastClickTime = currentClickTime
            return false
        }

    /**
     * 判断是否安装了微信
     *
     * @param context
     * @return true 为安装了微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        // 获取packagemanager
        val packageManager = context.packageManager
        // 获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
