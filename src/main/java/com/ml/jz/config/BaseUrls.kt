/*
 * Host and base addresses that AppUrls concatenates into its constants.
 */
package com.ml.jz.config

object BaseUrls {

    const val BASE_HOST = "api.example"
    const val BASE_URL = "https://" + BASE_HOST
    const val BASE_H5 = "https://web.example"
}
