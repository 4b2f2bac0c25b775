/*
 * Builds one shared Retrofit instance the first time the object is accessed. Its OkHttp client
 * logs each call and stamps version, device id, token and an MD5 signature headers onto every
 * request. It keeps cookies in memory per host and checks each response for an error code that
 * resets the stored token. Callers get the API from create(), optionally after checkToken sends
 * users without a token to the login screen.
 */
package com.dorrovio.shuaishuaile.net

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.dorrovio.shuaishuaile.App
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.activity.LoginActivity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.Sp
import com.dorrovio.shuaishuaile.utils.ToastUtils

import java.util.concurrent.TimeUnit

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    /**
     * Built once in init, so every create() call shares this instance and its client.
     */
    private val mRetrofit: Retrofit
    private lateinit var okHttpClient: OkHttpClient.Builder
    /**
     * Keyed by host name and held only in memory, so cookies are gone once the process ends.
     */
    private val cookieStore = HashMap<String, List<Cookie>>()

    init {
        mRetrofit = Retrofit.Builder().client(getOkHttpClient()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).baseUrl(Cons.BASE_URL).build()
    }

    private fun getOkHttpClient(): OkHttpClient {
        // BASIC keeps the token header and request bodies out of the log
        val level = HttpLoggingInterceptor.Level.BASIC
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(level)

        okHttpClient = OkHttpClient.Builder()
        // Application interceptors run in the order they are added: logging first, then header
        // stamping, then the response check.
        okHttpClient.addInterceptor(loggingInterceptor)

        okHttpClient.addInterceptor(object: Interceptor{
            override fun intercept(chain: Interceptor.Chain): Response {
                val builder:Request.Builder = chain.request().newBuilder()
                val app = App.getApplication()
                // Header values are read on each request, so a changed token takes effect on the
                // next call.
                builder.addHeader("current-version", app.getVersionName().toString())
                builder.addHeader("device-id", CommonUtil.getDeviceId())
                builder.addHeader("token", Cons.token)
                // The signature reads the same version, device id and token sources as the headers
                // above, so the two stay consistent.
                builder.addHeader("sign", getSign(chain.request()))
                return chain.proceed(builder.build())
            }
        })

        okHttpClient.cookieJar(object:CookieJar{
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                // Each response replaces the host's whole cookie list rather than merging it with
                // the old one.
                cookieStore.put(url.host(), cookies)
            }

            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                val cookies = cookieStore[url.host()]

                // A host with no saved cookies gets an empty list, so no Cookie header is sent.
                return cookies?:ArrayList()
            }
        })

        /**
         * 响应检测
         */
        okHttpClient.addInterceptor(responseBody())

        okHttpClient.connectTimeout(60L, TimeUnit.SECONDS)
        okHttpClient.readTimeout(60L, TimeUnit.SECONDS)

        return okHttpClient.build()
    }

    /**
     * MD5 of the headers, the sorted form parameters (name without "_" followed by the trimmed value) and the salt
     */
    internal fun getSign(request: Request):String{
        val app = App.getApplication()
        // For version 1.0 this gives "current-version1.0device-id" followed by the id, then
        // "token" followed by the token.
        val permitStr:String = "current-version"+app.getVersionName().toString()+
                "device-id"+CommonUtil.getDeviceId()+
                "token"+Cons.token
        var requestStr: String = ""
        val paramsArray: ArrayList<String> = ArrayList()
        // The body is cast to FormBody, so signed requests must carry a form-encoded body; an
        // empty form leaves requestStr empty.
        for(i in 0..(request.body() as FormBody).size()-1){
            // The name is taken URL-encoded with underscores removed and the value trimmed, so
            // page_no=" 2" becomes "pageno2".
            val paramStr: String = (request.body() as FormBody).encodedName(i).replace("_", "")+""+(request.body() as FormBody).encodedValue(i).trim()
            paramsArray.add(paramStr)
        }
        // The sort is on the joined name+value strings, so the signature does not depend on field
        // order: "userid7" follows "pageno1".
        paramsArray.sort()

        for(i in 0..paramsArray.size-1){
            requestStr = requestStr+paramsArray.get(i)
        }

        // The MD5 input is the header string, then the sorted parameters, then the salt, joined
        // with nothing between them.
        return CommonUtil.getMD5(permitStr+""+requestStr+""+"YOUR_SIGN_SALT")
    }

    /**
     * err_code 10002 resets the stored token
     */
    class responseBody: Interceptor{
        val tag: String = "Retrofit"
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // peekBody copies at most the first 1024 bytes, which leaves the body intact for the
            // Gson converter.
            val json = response?.peekBody(1024)?.string().toString()
            // The match is on the literal text, with no space allowed after the colon.
            if(json.contains("\"err_code\":10002")){
                // Only the stored token is overwritten; the response is still returned unchanged
                // to the caller.
                Sp.getInstance().putString(ConsKey.TOKEN, "0")
            }
            return response
        }
    }

    /**
     * 检测是否存在token，不存在跳转登陆界面
     */
    fun checkToken(activity: Activity): RetrofitHelper{
        // An empty token shows a toast and opens the login screen, but the method still returns
        // this, so a chained create() still runs.
        if(Cons.token.isEmpty()){
            ToastUtils.showToast(activity.getString(R.string.please_login))
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
        return this
    }

    /**
     * 服务入口
     */
    fun create():SSLApi{
        // Each call builds a new API proxy from the shared Retrofit instance.
        return mRetrofit.create(SSLApi::class.java)
    }

    private fun GotoLoginActivity(context: Context){
        App.getApplication().exit()
        val intent = Intent(context, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
