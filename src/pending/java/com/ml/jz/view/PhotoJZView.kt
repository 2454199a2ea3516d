package com.ml.jz.view

import com.ml.jz.base.BaseView
import com.ml.jz.bean.jzsy.PhotoJZBean

/**
 * The list and the messages may be null, so implementers must check them before use.
 */
interface PhotoJZView : BaseView{

    fun afterGetPhotoJZInfoSuccess(data: MutableList<PhotoJZBean>?)

    fun afterGetPhotoJZInfoFalt(msg: String?)

    fun afterCompressPhotoSuccess()

    fun afterUploadPhotoFall(msg: String?)

    fun afterCompressPhotoFalt(msg: String?)

}
