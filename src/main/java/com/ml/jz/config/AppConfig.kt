/*
 * Builds a language-country tag from the context's current locale. It also registers that tag as a
 * common "language" header on the shared OkGo client, returning the same headers.
 */
package com.ml.jz.config

import android.content.Context
import android.os.Build
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import java.util.Locale

object AppConfig {

    fun getLanguageTag(context: Context?): String {
        val locale: Locale
        val language: String
        val country: String

        // API 24 and up takes the first entry of the locale list, and older versions take the
        // single locale. Both branches require a non-null context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList=context?.resources?.configuration?.locales
            locale = localeList!!.get(0)
        } else {
            locale = context!!.resources.configuration.locale
        }
        language = locale.language
        country = locale.country
        // An English US locale gives "en-US"; an empty country gives "en-".
        return "$language-$country"
    }

    fun setHeaders(context: Context): HttpHeaders {
        val headers = HttpHeaders()
        headers.put("language", AppConfig.getLanguageTag(context))
        OkGo.getInstance().addCommonHeaders(headers)
        return headers
    }

}
