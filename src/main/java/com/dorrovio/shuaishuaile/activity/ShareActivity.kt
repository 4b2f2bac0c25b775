/*
 * init reads the goods, the share type and the token from the intent. When these are missing it
 * falls back to share type "0", Cons.token and goods id 0. The sign is the MD5 of the three values
 * with their labels and a fixed salt appended, so changing any one of them gives a different sign.
 */
package com.dorrovio.shuaishuaile.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.CommonUtil
import kotlinx.android.synthetic.main.activity_share.*

/**
 * 邀请好友: builds the invite code (暗号) "HPHSSL|type|token|goodsId|md5" that
 * MainActivity.checkShareSign verifies, shows it and copies it to the clipboard, where a friend's
 * app matches it.
 */
class ShareActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_share
    }

    override fun init() {
        val goodsInfo = intent.getSerializableExtra(ConsKey.GOODS_INFO) as GoodsInfoBean.DataBean?
        val shareType = intent.getStringExtra(ConsKey.SHARE_TYPE) ?: "0"
        val token = intent.getStringExtra(ConsKey.TOKEN) ?: Cons.token
        val goodsId = goodsInfo?.id ?: 0
        // Values are joined with their labels in the order token, shareType, goodsId, then the
        // salt. For example, token abc, type 0 and goods 12 give hashed text that begins
        // "tokenabcshareType0goodsId12".
        val sign = CommonUtil.getMD5("token" + token + "shareType" + shareType + "goodsId" + goodsId + "SHARE_SIGN_SALT_PLACEHOLDER")
        val code = "HPHSSL|$shareType|$token|$goodsId|$sign"
        tv_share_goods_name.text = goodsInfo?.goods_name
        tv_share_code.text = code
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText("code", code)
        showToast("暗号已复制,发给好友打开甩甩乐即可匹配")
    }

    override fun setListener() {
        iv_left.setOnClickListener { finish() }
    }
}
