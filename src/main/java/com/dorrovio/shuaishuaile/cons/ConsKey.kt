/*
 * Collects string keys, each equal to its own name, plus integer fields that all start at 0. Cons
 * reads TOKEN, VERSION_CODE, IS_UPDATE_STAR_VALUE and IS_HELP_GOODS_ID from Sp with these keys, so
 * their text must match whatever wrote the entries.
 */
package com.dorrovio.shuaishuaile.cons

object ConsKey {


    val GOODS_INFO = "GOODS_INFO"

    var AT_ONCE_PAY = 0

    /**
     * IS_UPDATE_STAR_VALUE, IS_HELP_GOODS_ID and VERSION_CODE are var, so reassigning one changes
     * which Sp entry Cons reads.
     */
    var IS_UPDATE_STAR_VALUE = "IS_UPDATE_STAR_VALUE"

    var IS_HELP_GOODS_ID = "IS_HELP_GOODS_ID"

    val GOODS_ID = "GOODS_ID"

    val GOODS_TYPE = "GOODS_TYPE"

    var ZHI_GOU = "ZHI_GOU"

    var GOODS_NAME = "GOODS_NAME"

    var PURCHASE_PRICE = "PURCHASE_PRICE"

    val USER_BONUS = "USER_BONUS"

    val USER_ID = "USER_ID"

    val END_TIME = "END_TIME"

    val SHARE_TYPE = "SHARE_TYPE"

    val ORDER_NUMBER = "ORDER_NUMBER"

    val INDEX = "INDEX"

    val TOKEN = "TOKEN"

    var VERSION_CODE = "VERSION_CODE"

    val ADDRESS = "ADDRESS"

    var FIRST_INSTALL = "FIRST_INSTALL"

    var IS_HELPER = "IS_HELPER"

    var SHARE_BEAN = "SHARE_BEAN"

    var PAY_TYPE = "PAY_TYPE"

    var CHA_KAN_MING_XI = "CHA_KAN_MING_XI"


    var GOODS_DETAIL_SOURCE = "GOODS_DETAIL_SOURCE"


    var ADDRESS_SOURCE = "ADDRESS_SOURCE"


    var ORDER_ID = "ORDER_ID"


    var GOODS_PROGRESS_NUM = "GOODS_PROGRESS_NUM"


    var OPEN_ARCHIVES = "OPEN_ARCHIVES"


    var OPEN_SHARE = "OPEN_SHARE"


    /**
     * These Int fields, unlike the keys, are mutable values that all start at 0.
     */
    var CHECK_STATUS = 0


    var SHOW_PUSH_INFO = 0


    var PAY_NO_REMIND = 0


    var SHOW_BILL = 0


    var SHOW_HELP_BILL = 0


    var SUCCESS = 0


    var SUCCESS_HELP = 0


    /*首页自跳转*/
    var INDEX_JUMP = 0


    var USER_INFO_DIALOG = 0

}
