/*
 * Turns timestamps given in seconds into Chinese text: dateTimeToString says how long ago a time
 * was, and dateTimeToStringHero counts down the days, hours and minutes left.
 */
package com.dorrovio.shuaishuaile.utils

import android.annotation.SuppressLint
import com.dorrovio.shuaishuaile.cons.Cons
import java.text.SimpleDateFormat
import java.util.Date

object DateTimeUtils {
    /**
     * 佩证发布时间和现在对比通过时间控制器显示指定格式时间
     */
    @SuppressLint("SimpleDateFormat")
    fun dateTimeToString(date: Long): String {
        // date is in seconds, so the current time is reduced to seconds before the subtraction.
        val nowSeconds = System.currentTimeMillis() / Cons.ONE_SECOND_MILLISECOND//时间戳（秒）
        val valueTime = nowSeconds - date//相差时间
        when {
            valueTime <= 600 -> return "刚刚"
            valueTime > 10 && valueTime < 60 * 60 -> return "${valueTime / 60}分钟前"
            // Example: 4000 seconds gives 66 minutes in total, shown as 1小时6分前.
            valueTime > 60 * 60 && valueTime < 24 * 60 * 60 -> return "${valueTime / 60 / 60}小时${valueTime / 60 % 60}分前"
            // Example: 100000 seconds is 27 hours, shown as 1天3小时前.
            valueTime > 24 * 60 * 60 && valueTime < 24 * 60 * 60 * 3 -> return "${valueTime / 60 / 60 / 24}天${valueTime / 60 / 60 % 24}小时前"
            else -> {
                //时间戳转化为时间
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Converts seconds back to milliseconds, which Date expects.
                val longTime = date * Cons.ONE_SECOND_MILLISECOND
                return sdf.format(Date(longTime))
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    fun dateTimeToStringHero(date: Long): String {
       // A deadline already past counts as 0 seconds left, not a negative count.
       val secondsLeft = Math.max(0L, date - System.currentTimeMillis() / Cons.ONE_SECOND_MILLISECOND)//剩余秒数
        when {
            // Example: 90061 seconds left falls to the else branch, giving 1天1小时1分.
            secondsLeft < 60*60 -> return "0天0小时${(secondsLeft/60)}分"
            secondsLeft > 60*60 && secondsLeft < 24 * 60 * 60 -> {
                return "0天${secondsLeft / 60 / 60}小时${(secondsLeft/60 % 60)}分"
            }
            else -> return "${secondsLeft / 60 / 60 / 24}天${(secondsLeft/ 60 / 60) % 24}小时${(secondsLeft/60) % 60}分"
        }
    }
}
