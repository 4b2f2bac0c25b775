/*
 * Holds app-wide mutable state in one singleton. Most fields are plain in-memory values. token,
 * versionCode and the two is_ functions reload from Sp using ConsKey keys. BASE_URL rereads a
 * system property on every access and falls back to a default endpoint when it is unset.
 */
package com.dorrovio.shuaishuaile.cons

import com.dorrovio.shuaishuaile.utils.Sp

object Cons {

    val BASE_URL: String get() = System.getProperty("shuaishuaile.base_url", "https://api.backend.example/")

    var auth_wx: Int = 0

    var auth_ali: Int = 0


    /*通往方式*/
    var THROUGH_ID: Int = 0

    /*是否启用快速完整的功能*/
    var quick_finish:Int = 0


    var orderNumber: String = ""

    var smsCodeDelay: Long = 0

    /**
     * 86400000 = 24 × 3600000, and 3600000 = 60 × 60000.
     */
    var ONE_DAY_MILLISECOND = 86400000

    var ONE_HOUR_MILLISECOND = 3600000

    var ONE_MINUTE_MILLISECOND = 60000

    var ONE_SECOND_MILLISECOND = 1000


    var hero_end_time: String = "0"

    var hero_mark_num: String = ""

    var hero_start:Int=0

    /** 是否取得红包权限 **/
    var get_red_permission: Int = 0


    private var is_bind = 0

    var get_name_pic_from: Int = 0

    var user_name: String = ""

    var user_head_pic: String = ""

    var user_goods_total: Int = 0

    /** 支付方式 **/
    var payment_type: Int = 2


    var user_star_value = 0

    private var is_update_star_value = "0"

    fun set_update_star_value(is_update_star_value: String) {
        this.is_update_star_value = is_update_star_value
    }

    /**
     * Each call replaces the field with the stored entry, or "0" if that entry is empty. A value
     * from set_update_star_value is therefore returned only if Sp also holds it.
     */
    fun is_update_star_value(): String {
        is_update_star_value = Sp.getInstance().getString(ConsKey.IS_UPDATE_STAR_VALUE)
        if (is_update_star_value.isEmpty()) {
            is_update_star_value = "0"
        }
        return is_update_star_value
    }

    private var is_help_goods_id = ""

    var token_help: String = "0"

    var luck_money: String = "0"

    var luck_money_help: String = "0"

    var last_push_money_time: String = "0"

    var scan_start_time: String = "0"

    var open_hero_product = 0

    /* 每次读取时从本地存储刷新，为空时返回 "0" */
    var token: String = "0"
        get() {
            // Any value assigned to token is overwritten here, so callers always see the stored
            // TOKEN entry.
            field = Sp.getInstance().getString(ConsKey.TOKEN)
            if (field.isEmpty()) {
                field = "0"
            }
            return field
        }

    /* 未设置时从本地存储读取 */
    var versionCode: Int = 0
        get() {
            // Zero means unset. If the stored value is also 0, the Sp lookup repeats on the next
            // read.
            if (field == 0) {
                field = Sp.getInstance().getInt(ConsKey.VERSION_CODE)
            }
            return field
        }

    fun is_help_goods_id(): String {
        is_help_goods_id = Sp.getInstance().getString(ConsKey.IS_HELP_GOODS_ID)
        if (is_help_goods_id.isEmpty()) {
            is_help_goods_id = ""
        }
        return is_help_goods_id
    }

    /**
     * is_bind lives only in memory, unlike the Sp-backed values, so it starts at 0 in each new
     * process.
     */
    fun is_bind(): Int {
        return is_bind
    }

    fun set_bind(is_bind: Int) {
        this.is_bind = is_bind
    }

}
