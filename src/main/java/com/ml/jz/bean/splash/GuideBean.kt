/*
 * Holds start_leadurl strings; unannotated, so JSON keys must match the property name.
 */
package com.ml.jz.bean.splash

data class GuideBean(
    val start_leadurl: MutableList<String>
)
