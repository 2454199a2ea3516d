/*
 * Holds two helpers: a click debounce that reads and updates one shared timestamp, and a check
 * that scans the installed package list for one fixed package name.
 */
package com.ml.jz.common

import android.content.Context

object CommonUtil {
    @JvmField
    var lastClickTime: Long = 0

    val isFastDoubleClick: Boolean
        get() {
            val currentClickTime = System.currentTimeMillis()
            val interval = currentClickTime - lastClickTime
            // Only gaps of 1 to 499 ms count as a double click; a zero or negative gap falls
            // through and resets the timestamp. With last 1000 and now 1300 the gap is 300, so it
            // returns true.
            if (interval in 1..499) {
                return true
            }
            // Reached only for an accepted click, so a burst of rapid clicks is always measured
            // from the last accepted one.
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
        val packages = packageManager.getInstalledPackages(0)
        if (packages != null) {
            for (i in packages.indices) {
                val packageName = packages[i].packageName
                if (packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
