/*
 * Compile-time endpoint addresses: API paths and web pages appended to the bases in BaseUrls, plus
 * a few absolute addresses on a separate host.
 */
package com.ml.jz.config

object AppUrls {

    /**
     * Absolute address that does not use BaseUrls, so changing the base host leaves it unchanged.
     */
    const val URL_WX_TOKEN = "http://store.example/wap/api/wchatCallBack"
    const val URL_TOKEN = BaseUrls.BASE_URL + "/app/token/getToken"
    const val URL_SPLASH_CHECK_VERSION = BaseUrls.BASE_URL + "/app/start/checkVersion"
    const val URL_GET_SYSCONFIGLIST_URL = BaseUrls.BASE_URL + "/app/start/getSysConfigList"
    const val URL_GET_SYSTAGES_URL = BaseUrls.BASE_URL + "/app/zc/getSystages"
    const val URL_GET_PAIYIPAI_URL = BaseUrls.BASE_URL + "/app/zc/paiyipai"
    const val URL_ADD_UPLOAD_INFO_URL = BaseUrls.BASE_URL + "/app/upload/addUploadPhoto"
    /**
     * Path only, with no base prefix, so the caller must join it to a host.
     */
    const val URL_TOKEN_TCS_ACTION = "/app/token/getQcloudTempToken"
    const val URL_GET_CHIP_RAND= BaseUrls.BASE_URL + "/app/zc/getChipRand"

    /**
     * Shares its path with the next constant; only the type query value differs, 1 here and 2
     * there.
     */
    const val H5_URL_WORKS = BaseUrls.BASE_H5 + "/web/earns/profit?type=1"
    const val H5_URL_DIVIDEDS = BaseUrls.BASE_H5 + "/web/earns/profit?type=2"
    const val H5_URL_EARNS = BaseUrls.BASE_H5 + "//web/index/earnsTip"
    /**
     * Ends at "photo_id=", so the caller appends the photo id, for example 42 giving
     * "...photo?photo_id=42".
     */
    const val H5_URL_SHAER = BaseUrls.BASE_H5 + "/web/share/photo?photo_id="
    const val H5_URL_RANKLISTS = BaseUrls.BASE_H5 + "/web/earns/rankLists"
    const val H5_URL_CASHWITHDRAW = BaseUrls.BASE_H5 + "/web/earns/cashwithdraw"
    const val H5_URL_CASHWITHDRAW_LOG = BaseUrls.BASE_H5 + "/web/earns/withdrawLog"
    const val H5_URL_SHOP = "http://store.example/wap/api/goodsdetail?id=5"
    const val H5_URL_SERVICE = BaseUrls.BASE_H5 + "/web/index/agreement"
    const val H5_URL_PHOTO_SERVICE = BaseUrls.BASE_H5 + "/web/index/agreementGrapher"


}
