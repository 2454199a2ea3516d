package com.ml.jz.view

import app.splash.SplashView as BaseView
import com.ml.jz.bean.jzsy.PhotoJZBean

/**
 * The list may be null, so implementers must check it before use. Failures go to showError.
 */
interface PhotoJZView : BaseView{

    fun afterGetPhotoJZInfoSuccess(data: MutableList<PhotoJZBean>?)

    fun uploadSmallPhoto()

}
