package com.ml.jz.bean.jzsy

/**
 * A result list row as the adapter draws it: name, value, row type and detail pictures.
 */
data class PairBean(
    val id: Int,
    val name: String,
    val value: String?,
    val type: String?,
    val detail: List<DetailDescBean>?,
)
