package com.dorrovio.shuaishuaile.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

object DateTimeUtils {
    /**
     * 佩证发布时间和现在对比通过时间控制器显示指定格式时间
     */
    @SuppressLint("SimpleDateFormat")
    fun dateTimeToString(date: Long): String {
        val nowtimeMillis = System.currentTimeMillis() / 1000//时间戳（秒）
        val valueTime = nowtimeMillis - date//相差时间
        when {
            valueTime <= 600 -> return "刚刚"
            valueTime > 10 && valueTime < 60 * 60 -> return "${valueTime / 60}分钟前"
            valueTime > 60 * 60 && valueTime < 24 * 60 * 60 -> return "${valueTime / 60 / 60}小时${valueTime / 60 % 60}分前"
            valueTime > 24 * 60 * 60 && valueTime < 24 * 60 * 60 * 3 -> return "${valueTime / 60 / 60 / 24}天${valueTime / 60 / 60 % 24}小时前"
            else -> {
                //时间戳转化为时间
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val longTime = date * 1000
                return sdf.format(Date(longTime))
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    fun dateTimeToStringHero(date: Long): String {
       // A deadline already past counts as 0 seconds left, not a negative count.
       val date1 = Math.max(0L, date - System.currentTimeMillis() / 1000)//剩余秒数
        when {
            date1 < 60*60 -> return "0天0小时${(date1/60)}分"
            date1 > 60*60 && date1 < 24 * 60 * 60 -> {
                return "0天${date1 / 60 / 60}小时${(date1/60 % 60)}分"
            }
            else -> return "${date1 / 60 / 60 / 24}天${(date1/ 60 / 60) % 24}小时${(date1/60) % 60}分"
        }
    }
}
