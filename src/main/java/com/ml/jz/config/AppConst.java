/*
 * Holds app-wide constants: integer request codes, short photo name tags, a task expiry time,
 * retry limits, HTTP header names, string keys, update flags and distribution channel codes.
 */
package com.ml.jz.config;

public final class AppConst {

/**
 * Single shared instance; every field is static, so the constants can be read without it.
 */
final static public AppConst INSTANCE = new AppConst();

		/**
		 * Request codes fall into 10–11 and 20–22, and every value in the set is distinct.
		 */
		final static public int REQCODE_PICTURE = 10;
		final static public int REQCODE_GALLERY = 11;
		final static public int REQCODE_PHOTO_TOPUBLISH = 20;
		final static public int REQCODE_PHOTO_FILTER = 21;
		final static public int REQCODE_PHOTO_AVATOR = 22;

		/**
		 * Short tags that tell apart the stored sizes of a photo, with an f-suffixed variant for
		 * the filtered copy.
		 */
		final static public String PhotoNameThumbnail = "p_t";//小图名
		final static public String PhotoNameSmall = "p_s";//中图名
		final static public String PhotoNameSmallFilter = "p_sf";//中图名
		final static public String PhotoNameOrgin = "p_o";//原图名
		final static public String PhotoNameOrginFilter = "p_of";//原图名

		/**
		 * One day in milliseconds: 24*60*60*1000 = 86,400,000, well inside int range.
		 */
		final static public int TaskExpireTimes = 24*60*60*1000;
		final static public int UploadTryTimes = 10;
		final static public int SynInfoTryTimes = 5;

		final static public String ApplicationId = "com.meelinked.jz";
		final static public String AppParamHeader = "meelinked-param";
		final static public String AppSignHeader = "meelinked-sign";
		final static public String AppTokenHeader = "meelinked-token";
		final static public String AppShopOpenIdHeader ="sipa-shop-open-id";
		final static public String AppShopUnionIdHeader ="sipa-shop-union-id";
		final static public String AppShopTokenHeader ="sipa-shop-refresh-token";
		final static public String AppShopTempTokenHeader ="sipa-shop-access-token";

		final static public String AppTsHeader = "meelinked-ts";
		final static public String AppUserId = "app_user_id";
		final static public String AppToken = "app_token_info";
		final static public String AppTokenPass = "app_pass_info";
	    final static public String JZ_H5_PARAMS = "jz_h5_params";
        final static public String AppWxToken = "app_wx_token";
		final static public String AppWxTempToken = "app_wx_temp_token";
		final static public String AppWxOpenId = "app_wx_open_id";

		final static public String AppWxUnId = "app_wx_un_id";

		final static public String AppUrls= "app_url_info";
		/**
		 * Update flags are the strings "1" and "0", so they must be compared with equals, not as
		 * numbers.
		 */
		final static public String FORCED_UPDATE= "1";//强制更新
		final static public String UN_FORCED_UPDATE= "0";//非强制更新
		final static public String AppFirstHelp = "app_first_help_open";
		final static public String AppFragment = "app_url_fragment";
		final static public String NO_NET_IN_SPLASH = "no_net_in_splash";

		final static public String key_jz_location = "jz_location";

		final static public String key_seQrTransfer = "seQrTransfer";
		//多渠道打包
		final static public String Channel_Common = "12";
		final static public String Channel_Huawei = "16";
		final static public String Channel_Oppo = "17";
		final static public String Channel_Vivo = "18";
		final static public String Channel_Xiaomi = "20";
		final static public int AppRefreshSize = 20;

}
