/*
 * Profile editing screen: on each resume it loads the logged-in user's info from the server and
 * fills the avatar, nickname, address and phone views, and it lets the user change the nickname or
 * the avatar. The avatar path runs from a bottom dialog to TakePhoto (camera or gallery). Its
 * result listener hands the picked file to updateUserInfo, which fetches an upload token. upload
 * then sends the file to Qiniu storage and reports the stored name back to the server with
 * updateUserHeadPic. TakePhoto is wrapped in a permission proxy, so permission and activity
 * results must be forwarded to it through onRequestPermissionsResult and onActivityResult.
 * userInfo is shared state: while it is null, the avatar dialog will not open.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.EditText

import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.UserInfoBean
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.CommonUtil
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.MyDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_edit_user_info.*
import kotlinx.android.synthetic.main.dialog_sel_photo.view.*

import org.json.JSONException

class EditUserInfoActivity : BaseActivity() {

    /**
     * Inflated once in init and reused by myDialog; setListener binds the camera, gallery and
     * cancel handlers to its children, so init must have run first.
     */
    private lateinit var selPhotoView: View
    /**
     * Created lazily by initTakePhoto as a proxy that checks permissions before each TakePhoto
     * call; the handlers dereference it with !!, so they rely on init having run.
     */
    private var takePhoto: TakePhoto? = null
    /**
     * Holds the TakePhoto call that was held back while permissions were pending, so
     * onRequestPermissionsResult can resume it.
     */
    private var invokeParam: InvokeParam? = null
    private var userImg: File? = null //用户上传的头像
    /**
     * Set only by a successful getUserInfo response; while it is null, the avatar picker stays
     * locked.
     */
    private var userInfo: UserInfoBean.DataBean? = null
    private lateinit var myDialog: MyDialog
    /**
     * Receives TakePhoto outcomes; cancel and failure are ignored, so the label and avatar stay
     * unchanged.
     */
    private val takeResultListener = object : TakePhoto.TakeResultListener {
        override fun takeCancel() {}

        override fun takeSuccess(result: TResult?) {
            // The image's original path is taken, and the upload sends that file as it is.
            val userImg = File(result!!.image.originalPath)
            this@EditUserInfoActivity.userImg = userImg
            updateUserInfo(userImg)
        }

        override fun takeFail(result: TResult?, msg: String?) {}
    }
    private val invokeListener: InvokeListener = object : InvokeListener {
        override fun invoke(param: InvokeParam): PermissionManager.TPermissionType {
            // Asks PermissionManager whether the TakePhoto method about to run has its
            // permissions; on WAIT the call is parked in invokeParam, and the returned type tells
            // the proxy to hold it until the user answers.
            val type = PermissionManager.checkPermission(TContextWrap.of(activity), param.method)
            if (PermissionManager.TPermissionType.WAIT == type) {
                invokeParam = param
            }
            return type
        }
    }

    override fun init() {
        iv_left.setImageDrawable(this.resources.getDrawable(R.mipmap.back))
        tv_title.text = getString(R.string.edit_user_info)
        initTakePhoto()
        // An empty path is passed until getUserInfo supplies the real head_pic.
        ImageUtils.loadCircle(activity, "", iv_user_head)
        selPhotoView = View.inflate(activity, R.layout.dialog_sel_photo, null)
        // The picker dialog opens at the bottom and is shared by both avatar entry points.
        myDialog = MyDialog(activity, selPhotoView, Gravity.BOTTOM)
    }

    override fun setLayout(): Int {
        return R.layout.activity_edit_user_info
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Fetched on every resume, so returning from another screen reloads all the fields.
        getUserInfo()
    }

    override fun setListener() {
        iv_left.setOnClickListener { finish() }

        // The avatar image and its label open the same picker, each gated on userInfo.
        iv_user_head.setOnClickListener {
            if (userInfo == null) {
                showToast("正在拉取信息,请稍候")
                return@setOnClickListener
            }
            myDialog.show()
        }

        tv_head_pic_sys.setOnClickListener {
            if (userInfo == null) {
                showToast("正在拉取信息,请稍候")
                return@setOnClickListener
            }
            myDialog.show()
        }

        selPhotoView.tv_camera.setOnClickListener {
            // Capture writes to a fresh file URI from getImgUrl; the result comes back through
            // onActivityResult to takeResultListener.
            takePhoto!!.onPickFromCapture(getImgUrl())
            myDialog.dismiss()
        }

        selPhotoView.tv_gallery.setOnClickListener {
            takePhoto!!.onPickFromGallery()
            myDialog.dismiss()
        }
        selPhotoView.tv_cancel.setOnClickListener {
            myDialog.dismiss()
        }


        ll_location.setOnClickListener {
            showToast("尚未开启")
        }

        ll_address.setOnClickListener{
            startActivity(AddressListActivity::class.java)
        }

        ll_nickname.setOnClickListener {
            showModifyNicknameDialog()
        }

        tv_ssl_customer_service.setOnClickListener {
            val uri = Uri.parse("http://service.example/ln/customer_service.html")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        tv_ssl_customer_complaint.setOnClickListener {
            val uri = Uri.parse("http://service.example/ln/customer_complaint.html")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    private fun showModifyNicknameDialog() {
        val v = View.inflate(activity, R.layout.dialog_et, null)
        val et = v.findViewById<EditText>(R.id.et)
        et.hint = "请输入昵称"
        // getButton is called after show because the dialog's buttons exist only once it is shown;
        // the confirm text is then tinted black.
        AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(v)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton("取消", null)
                .setPositiveButton(R.string.confirm
                ) { _, _ ->
                    val nickname = et.text.toString()
                    // Only an empty string is rejected; a nickname made of spaces is still sent.
                    if (nickname.isNotEmpty()) {
                        modifyNickname(nickname)
                    }
                }.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
    }

    @SuppressLint("CheckResult")
    private fun modifyNickname(nickName: String) {
        RetrofitHelper.create().modifyNickname(Cons.token, nickName)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    // The server's info message is shown whatever the status, and the nickname
                    // view changes only on SUCCESS, so the screen never shows a name the server
                    // rejected.
                    showToast(it.info)
                    if (it.status == BaseRequest.SUCCESS) {
                        tv_nickname.text = nickName
                    }
                }) {
                    showToast("昵称修改失败,网络错误")
                    it.printStackTrace()
                }
    }

    private fun getUserInfo() {
        // When not logged in, nothing is requested and userInfo stays null, so the avatar picker
        // keeps answering with the wait toast.
        if (HelpUtils.isLogin()) {
            RetrofitHelper.create().getUserInfo(Cons.token)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        // A success status with null data does nothing, leaving the previous views
                        // in place.
                        if (BaseRequest.SUCCESS == it.status
                                && it.data != null) {
                            userInfo = it.data
                            ImageUtils.loadCircle(activity, it.data.head_pic, iv_user_head)
                            tv_nickname.text = it.data.name
                            // Location and address are joined with a line break and tab: location
                            // "A" and address "B" give "A\r\n\tB". With only an address, the text
                            // starts with the break. With neither, tv_address keeps its previous
                            // text.
                            var location = ""
                            if (it.data.location != null && it.data.location.isNotEmpty()) {
                                location += it.data.location
                            }

                            if (it.data.address != null && it.data.address.isNotEmpty()) {
                                location += "\r\n\t" + it.data.address
                            }

                            if (location.isNotEmpty()) {
                                tv_address.text = location
                            }
                            tv_phone.text = it.data.account
                        }
                    }, {
                        showToast("信息拉取失败,网络错误")
                        it.printStackTrace()
                    })
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With the stored invokeParam, PermissionManager can rerun the parked TakePhoto call once
        // permission is granted, reporting to takeResultListener.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, takeResultListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, TakePhoto never sees the camera or gallery result and
        // takeResultListener is never called.
        takePhoto!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 实例化TakePhoto
     */
    private fun initTakePhoto() {
        // The null check keeps a single proxy instance for the activity's lifetime.
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(invokeListener).bind(
                    TakePhotoImpl(
                            activity,
                            takeResultListener
                    )
            ) as TakePhoto
        }
    }

    private fun getImgUrl(): Uri {
        val file = File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                ), packageName
        )
        // Images go to a folder named after the package under the public Pictures directory;
        // mkdirs also creates any missing parents.
        if (!file.exists()) {
            file.mkdirs()
        }
        // Only the URI is built here, and the camera writes the file itself. A name like
        // IMG_<millis>.jpg keeps captures distinct unless two happen in the same millisecond.
        val fileUri = Uri.fromFile(
                File(
                        file.toString() + File.separator + "IMG_" + System.currentTimeMillis()
                                .toString() + ".jpg"
                )
        )
        return fileUri
    }

    @SuppressLint("CheckResult")
    private fun updateUserInfo(userImg: File) {
        // The label goes back to "点击设置头像" only after updateUserHeadPic responds or the upload
        // fails. Other failure paths leave "上传中..." showing.
        tv_head_pic_sys.text = "上传中..."
        // A fresh token is requested for each upload and passed straight to upload; a non-success
        // status ends the flow with no toast.
        RetrofitHelper.create().getUpToken(Cons.token)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (BaseRequest.SUCCESS == it.status
                            && it.data != null) {
                        upload(it.data.token, userImg)
                    }
                }, {
                    showToast("头像上传失败,网络错误")
                    it.printStackTrace()
                })
    }

    private fun upload(uploadToken: String, userImg: File) {
        val configuration = Configuration.Builder()
                //设置连接超时
                .connectTimeout(10)
                //设置响应超时
                .responseTimeout(60)
                // The system property shuaishuaile.qiniu_up_host (e.g. http://127.0.0.1:8080) replaces
                // the zone found from the token; without it the SDK's automatic zone is kept.
                .also { b -> System.getProperty("shuaishuaile.qiniu_up_host")?.let { Uri.parse(it) }?.let {
                    b.zone(FixedZone(arrayOf(it.authority))).useHttps(it.scheme == "https") } }
                //构建
                .build()
        //新建上传管理器
        val uploadManager = UploadManager(configuration, 3)
        //以当前时间和token的MD5作为文件名
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val date = Date()
        val key = simpleDateFormat.format(date)
        // The hashed text is the current time to the millisecond plus the token, so each new
        // upload by the same user gets a new name.
        val keyMd5 = CommonUtil.getMD5(key + Cons.token)
        //以年月日分文件夹
        val folderDateFormat = SimpleDateFormat("yyyy/MM/dd")
        val folderDate = Date()
        val dayFolder = folderDateFormat.format(folderDate)
        // For a .jpg file the key has the form uploads/yyyy/MM/dd/<hash>.jpg; a file without an
        // extension gives a key ending in a bare dot.
        val upKey = "uploads/$dayFolder/$keyMd5.${userImg.extension}"
        // The trailing null means no extra upload options. On success the handler's JSON response
        // supplies the "name" that is sent to the app server as the new head picture.
        uploadManager.put(
                userImg,
                upKey,
                uploadToken,
                UpCompletionHandler { _, info, response ->
                    if (info.isOK) {
                        // getString throws JSONException when the response lacks "name"; that case
                        // shows a failure toast and leaves the label reading as uploading.
                        try {
                            RetrofitHelper.create()
                                    .updateUserHeadPic(Cons.token, response.getString("name"))
                                    .compose(RxSchedulers.ioToMain())
                                    .subscribe({
                                        tv_head_pic_sys.text = "点击设置头像"
                                        if (BaseRequest.SUCCESS == it.status) {
                                            showToast("上传成功")
                                            // The avatar is redrawn from the local file path
                                            // rather than the stored copy, so it appears without
                                            // another download.
                                            ImageUtils.loadCircle(
                                                    activity,
                                                    userImg.path,
                                                    iv_user_head
                                            )
                                        } else {
                                            showToast("上传失败,网络错误")
                                        }
                                    }, {
                                        showToast("上传失败,网络错误")
                                        it.printStackTrace()
                                    })
                        } catch (e: JSONException) {
                            showToast("上传失败")
                        }
                    } else {
                        // A failed upload may be reported on the SDK's network thread.
                        runOnUiThread { tv_head_pic_sys.text = "点击设置头像" }
                        showToast("上传失败")
                    }
                }, null
        )
    }
}
