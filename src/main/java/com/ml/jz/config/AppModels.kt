/*
 * Groups request parameter key strings into nested objects by the request that uses them. Each
 * constant's value is the literal key sent to the server, so renaming a constant leaves requests
 * unchanged but editing its string does not.
 */
package com.ml.jz.config

class AppModels {

    /**
     * 网络请求拼接参数基础
     */
    object Req {
        /**
         * General keys shared across requests.
         */
        const val auth_code = "auth_code"
        const val api_version = "api_version"
        const val client_id = "client_id"
        const val os_ver = "os_ver"
        const val app_ver = "app_ver"
        const val token = "token"
        const val uid = "uid"
        const val page = "page"
        const val page_size = "page_size"
        const val openid = "openid"
        const val name = "name"
        const val mobile = "mobile"
        const val id = "id"
        const val nick_name = "nick_name"
        const val data = "data"
        const val real_name = "real_name"
        const val type = "type"
        const val phone = "phone"
        const val rand = "rand"
        const val proj_id = "proj_id"
        const val email = "email"
        const val picture = "picture"
        const val desc = "desc"
        const val bank_card = "bank_card"
        const val invite_code = "invite_code"
        const val title = "title"
        /**
         * The constant name differs from its wire key "home_type"; callers must use the string as
         * written.
         */
        const val hometype = "home_type"
        const val id_card = "id_card"
        const val address = "address"
        const val source = "source"
        const val channel_id = "channel_id"
        const val chip_id = "chip_id"
        const val pic_type = "pic_type"
        const val qrcode_url = "qrcode_url"
        const val qrcode = "qrcode"
        const val scan_type = "scan_type"
        /**
         * cate_id and categary_id are separate keys with different strings, so they are not
         * interchangeable.
         */
        const val cate_id = "cate_id"
        const val pwd = "pwd"
        const val ver_info = "ver_info"
        const val categary_id = "categary_id"
        const val latitude = "latitude"
        const val longitude = "longitude"
        const val tags = "tags"
        const val activity_id = "activity_id"
        const val group_id = "group_id"
        const val is_top = "is_top"
        const val time = "time"

    }

    /**
     * 网络请求 意见反馈
     */
    object ReqFeedBack {
        /**
         * Feedback keys; type here is the same string as the general type key.
         */
        const val type = "type"
        const val content = "content"
        const val concat = "concat"
        const val pic_url = "pic_url"
    }

    /**
     * 网络请求 关注/取消
     */
    object ReqFollow {
        /**
         * Follow and unfollow keys, with photo_id and keyword kept in the same object after the
         * blank line.
         */
        const val follow_uid = "follow_uid"
        const val reason = "reason"
        const val cur_photo_id = "cur_photo_id"
        const val op = "op"

        const val photo_id = "photo_id"
        const val keyword = "keyword"
    }

    /**
     * 网络请求 处理团队邀请
     */
    object ReqTeam {
        /**
         * Keys for answering a team invitation: the invitation log id and whether it is accepted.
         */
        const val invited_log_id = "invited_log_id"
        const val is_agree = "is_agree"
    }

    /**
     * 网络请求 修改资料
     */
    object ReqChange {
        /**
         * Profile edit keys; nick_name repeats the general key's string, so either constant yields
         * the same parameter.
         */
        const val avatar = "avatar"
        const val nick_name = "nick_name"
        const val sex = "sex"
        const val city = "city"
        const val job = "job"
        const val birthday = "birthday"
        const val signature = "signature"
    }

    /**
     * Token request keys; app_ver and os_ver carry the same strings as the general keys of those
     * names.
     */
    object ReqToken {
        const val sys_uid = "sys_uid"
        const val model = "model"
        const val sys_ver = "sys_ver"
        const val imei = "imei"
        const val app_ver = "app_ver"
        const val brand = "brand"
        const val app_name = "app_name"
        const val os_ver = "os_ver"
        const val app_build = "app_build"
    }

    /**
     * Payment binding keys: a code and the kind of binding.
     */
    object ReqPay {
        const val code = "code"
        const val bind_type = "bind_type"
    }


}
