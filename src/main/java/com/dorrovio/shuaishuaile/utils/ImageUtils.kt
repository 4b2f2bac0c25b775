/*
 * Wraps Glide requests for the image shapes the app uses: rounded, rounded and blurred, circular
 * with a default avatar fallback, and plain. Each call starts a request tied to the given context
 * and loads the result into the ImageView.
 */
package com.dorrovio.shuaishuaile.utils

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorrovio.shuaishuaile.R
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object ImageUtils {
    fun loadBlur(context : Context, url:String?, iv: ImageView, radius: Int, blur: Int) {
        // MultiTransformation applies its parts in order, so corners are rounded before the blur;
        // the 0 is the corner margin.
        Glide.with(context).load(url).transform(
                MultiTransformation(
                        RoundedCornersTransformation(radius, 0),
                        BlurTransformation(blur)
                )
        ).into(iv)
    }
    fun loadRound(context : Context, url:String?, iv: ImageView, radius: Int) {
        Glide.with(context).load(url).transform(
                MultiTransformation(
                        RoundedCornersTransformation(radius, 0)
                )
        ).into(iv)
    }
    fun loadCircle(context : Context, url:String?, iv: ImageView) {
        // A null or empty url shows the bundled default avatar instead of starting a network load.
        if(TextUtils.isEmpty(url)){
            Glide.with(context).load(R.drawable.default_head_pic_3).apply(RequestOptions.circleCropTransform()).into(iv)
            return
        }
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.circleCropTransform()).into(iv)
    }
    fun loadCircle(context : Context, res:Int, iv: ImageView) {
        // If the resource fails to load, the default avatar is shown, still cropped to a circle.
        Glide.with(context).load(res).error(R.drawable.default_head_pic_3).apply(RequestOptions.circleCropTransform()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
    }

    fun loadImg(context: Context, url: String, iv: ImageView){
        // DiskCacheStrategy.ALL keeps both the source and the decoded result on disk, so repeat
        // loads of the same url skip the network.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
    }

    fun loadImg(context: Context, res: Int, iv: ImageView){
        Glide.with(context).load(res).into(iv)
    }
}
