/*
 * Robolectric tests of EditUserInfoActivity and of the address list and editor, run against
 * Backend. profile logs an account in and waits until its data has loaded. The address tests keep
 * the list's controller in the list field. openEditor, listShows and add all reach it there, so
 * openAddresses must run first. Moves between screens follow the app: each new activity is built
 * from the intent the previous one started. The head-picture tests pass through the camera
 * permission, a capture to a FileProvider URI and an upload. The upload goes to the host set in
 * the shuaishuaile.qiniu_up_host system property.
 */
package com.dorrovio.shuaishuaile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import backend.Backend
import com.dorrovio.shuaishuaile.activity.AddressListActivity
import com.dorrovio.shuaishuaile.activity.EditAddressActivity
import com.dorrovio.shuaishuaile.activity.EditUserInfoActivity
import com.dorrovio.shuaishuaile.activity.OrderDetailActivity
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.tongchengweilaieche.view.PickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URL
import javax.imageio.ImageIO

/**
 * The profile screen (nickname, head picture, service entries) and the delivery addresses (J5-J8).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileAddressTest {

    /**
     * Waiting until tv_phone shows the account ensures that the asserts below see loaded data and
     * not the layout's defaults.
     */
    private fun profile(account: String): EditUserInfoActivity {
        TestSupport.login(account)
        val activity = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        TestSupport.waitUntil("user info") { activity.findViewById<TextView>(R.id.tv_phone).text == account }
        return activity
    }

    @Test
    fun profileShowsUserInfoAndEditsNickname() {
        TestSupport.setUp()
        val activity = profile("13705050001")
        val nickname = activity.findViewById<TextView>(R.id.tv_nickname)
        // An account with no nickname set shows "无名氏".
        assertEquals("无名氏", nickname.text.toString())

        // Opens the nickname dialog, enters the name and presses OK. It then idles the main looper
        // so that work posted by the click runs.
        fun rename(name: String) {
            activity.findViewById<View>(R.id.ll_nickname).performClick()
            val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
            dialog.findViewById<EditText>(R.id.et)!!.setText(name)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // An empty name is dropped without any toast, and the nickname stays as it was.
        rename("")
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals("无名氏", nickname.text.toString())

        rename("小甩")
        TestSupport.waitForToast("昵称修改成功")
        assertEquals("小甩", nickname.text.toString())
        // A fresh activity shows the new name, so it came back from the server and is not just
        // left in the old view.
        val again = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        TestSupport.waitUntil("saved nickname") { again.findViewById<TextView>(R.id.tv_nickname).text == "小甩" }
    }

    /** Takes the head picture with the camera, the user allowing it; returns the picture's bytes. */
    private fun takeHeadPicture(activity: EditUserInfoActivity): ByteArray {
        // As on a device, the public Pictures folder lies in the external storage that the FileProvider shares.
        // The FileProvider keeps the roots it first reads, so every test takes the same storage.
        val storage = java.io.File("target/sdcard").absoluteFile.apply { mkdirs() }.toPath()
        // Both the external storage and its public directory point to the same folder, so the
        // Pictures directory lies under the shared root.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        activity.findViewById<View>(R.id.iv_user_head).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_camera).performClick()
        // The camera waits for the permission prompt; the user allows it.
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
        // IntArray fills with 0, which is PackageManager.PERMISSION_GRANTED, so every requested
        // permission comes back granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size))
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)

        // The camera app writes a small real picture where it was told to.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val output = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The URI is under the FileProvider authority and the pictures root, then the package
        // folder, then a file name starting IMG_. substringBeforeLast cuts off that file name.
        assertEquals("content://com.dorrovio.shuaishuaile.fileprovider/pictures/com.dorrovio.shuaishuaile/", output.toString().substringBeforeLast("IMG_"))
        // Removing "/pictures/" leaves the package folder and the file name, which are resolved
        // against the Pictures directory to write where the camera was told to.
        java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.path!!.removePrefix("/pictures/")).writeBytes(png)
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
        // The label reads "上传中..." while the upload is in flight.
        assertEquals("上传中...", activity.findViewById<TextView>(R.id.tv_head_pic_sys).text.toString())
        return png
    }

    @Test
    fun headPictureGoesFromCameraThroughQiniuToProfile() {
        TestSupport.setUp()
        // Backend.start(0) returns the port it listens on, and the property sends the upload
        // there.
        System.setProperty("shuaishuaile.qiniu_up_host", "http://127.0.0.1:${Backend.start(0)}")
        val activity = profile("13705050002")
        val token = Cons.token
        val png = takeHeadPicture(activity)

        TestSupport.waitForToast("上传成功")
        assertEquals("点击设置头像", activity.findViewById<TextView>(R.id.tv_head_pic_sys).text.toString())
        val headPic = RetrofitHelper.create().getUserInfo(token).blockingFirst().data.head_pic
        // The stored URL ends in .jpg, yet it serves the exact PNG bytes written, so the bytes
        // reach the server unchanged.
        assertTrue(headPic, headPic.contains("/files/uploads/") && headPic.endsWith(".jpg"))
        assertArrayEquals(png, URL(headPic).readBytes())
    }

    @Test
    fun failedHeadPictureUploadIsToldAndTheLabelComesBack() {
        TestSupport.setUp()
        // Nothing listens on this port, so the upload fails.
        System.setProperty("shuaishuaile.qiniu_up_host", "http://127.0.0.1:${java.net.ServerSocket(0).use { it.localPort }}")
        val activity = profile("13705050012")
        takeHeadPicture(activity)
        TestSupport.waitForToast("上传失败")
        // On failure the label returns to "点击设置头像", the same as after success.
        assertEquals("点击设置头像", activity.findViewById<TextView>(R.id.tv_head_pic_sys).text.toString())
    }

    @Test
    fun serviceEntriesOpenTheirPagesAndLocationIsNotOpen() {
        TestSupport.setUp()
        val activity = profile("13705050003")
        activity.findViewById<View>(R.id.tv_ssl_customer_service).performClick()
        assertEquals("http://service.example/ln/customer_service.html", shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.tv_ssl_customer_complaint).performClick()
        val complaint = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, complaint.action)
        assertEquals("http://service.example/ln/customer_complaint.html", complaint.dataString)
        activity.findViewById<View>(R.id.ll_location).performClick()
        // The location entry only toasts "尚未开启" and opens nothing.
        TestSupport.waitForToast("尚未开启")
    }

    /**
     * Set by openAddresses. The helpers below use it, so they fail if it has not been set yet.
     */
    private lateinit var list: ActivityController<AddressListActivity>

    /** The rows of the list, laid out. */
    private fun rows(list: AddressListActivity): List<View> {
        val rv = list.findViewById<RecyclerView>(R.id.rv_address_list)
        // Measuring and laying out by hand at 1080 × 1920 makes the adapter's rows into children
        // that childCount counts.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Back on the list: it reloads member_address. */
    private fun listShows(count: Int, until: (List<View>) -> Boolean = { true }): List<View> {
        list.pause().resume()
        // The rows are recomputed on every check. The until condition lets the caller also wait
        // for the rows' content, not just their number.
        TestSupport.waitUntil("$count addresses") { rows(list.get()).size == count && until(rows(list.get())) }
        return rows(list.get())
    }

    private fun openAddresses(account: String): AddressListActivity {
        val profile = profile(account)
        profile.findViewById<View>(R.id.ll_address).performClick()
        list = Robolectric.buildActivity(AddressListActivity::class.java, shadowOf(profile).nextStartedActivity).setup()
        return list.get()
    }

    private fun openEditor(click: View): EditAddressActivity {
        click.performClick()
        return Robolectric.buildActivity(EditAddressActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
    }

    private fun pickFirstRegion(editor: EditAddressActivity) {
        // The picker's regions load asynchronously from province.json. Opening the dialog before
        // that would leave nothing to pick.
        TestSupport.waitUntil("province.json") { PickerView.options3Items.isNotEmpty() }
        editor.findViewById<View>(R.id.tv_sel_address).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Fills the editor (region: the picker's first entries, or the stored one when not picked) and saves it. */
    private fun save(editor: EditAddressActivity, name: String, phone: String, pick: Boolean, detail: String, default: Boolean) {
        editor.findViewById<EditText>(R.id.et_name).setText(name)
        editor.findViewById<EditText>(R.id.et_phone).setText(phone)
        if (pick) pickFirstRegion(editor)
        editor.findViewById<EditText>(R.id.et_detail_address).setText(detail)
        editor.findViewById<Switch>(R.id.sw_is_def).isChecked = default
        editor.findViewById<View>(R.id.tv_save).performClick()
        // The editor finishes only when the save succeeds.
        TestSupport.waitUntil("address saved") { editor.isFinishing }
    }

    private fun add(name: String, phone: String, detail: String, default: Boolean) =
            save(openEditor(list.get().findViewById(R.id.tv_add_new_address)), name, phone, true, detail, default)

    private fun defaults(rows: List<View>) = rows.map { it.findViewById<View>(R.id.tv_is_def).visibility == View.VISIBLE }

    @Test
    fun addressesAreAddedEditedAndDeleted() {
        TestSupport.setUp()
        openAddresses("13705050004")
        assertTrue(listShows(0).isEmpty())
        add("张三", "13705050004", "中山路1号", false)
        assertTrue(ShadowToast.showedToast("添加成功"))
        var row = listShows(1)[0]
        // The first address shows as default even though it was saved with default off. The region
        // parts are joined by two spaces.
        assertEquals(listOf("张三 13705050004", "默认", "江苏省  南京市  玄武区  中山路1号", "编辑"), TestSupport.texts(row))

        // Editing without picking a region keeps the stored one.
        var editor = openEditor(row.findViewById(R.id.tv_edit))
        assertEquals("张三", editor.findViewById<EditText>(R.id.et_name).text.toString())
        // The switch loads as on, matching the list's default mark.
        assertTrue(editor.findViewById<Switch>(R.id.sw_is_def).isChecked)
        save(editor, "李四", "13705050005", false, "中山路2号", true)
        assertTrue(ShadowToast.showedToast("修改成功"))
        val edited = listOf("李四 13705050005", "默认", "江苏省  南京市  玄武区  中山路2号", "编辑")
        // The list reloads asynchronously, so the test waits for the edited text as well as the
        // row count.
        row = listShows(1) { TestSupport.texts(it[0]) == edited }[0]

        editor = openEditor(row.findViewById(R.id.tv_edit))
        editor.findViewById<View>(R.id.tv_delete_address).performClick()
        TestSupport.waitForToast("删除成功")
        // Deleting finishes the editor. The list must then be empty.
        assertTrue(editor.isFinishing)
        listShows(0)
    }

    @Test
    fun aNewDefaultAddressClearsTheOldOne() {
        TestSupport.setUp()
        openAddresses("13705050006")
        add("王五", "13705050006", "一号楼", true)
        add("赵六", "13705050007", "二号楼", false)
        // The second address, saved as not default, leaves the first as the default.
        assertEquals(listOf(true, false), defaults(listShows(2)))
        add("孙七", "13705050008", "三号楼", true)
        val rows = listShows(3)
        // A new default clears the old one, so exactly one row stays marked.
        assertEquals(listOf(true, false, false), defaults(rows))
        // The new default is listed first.
        assertEquals("孙七 13705050008", rows[0].findViewById<TextView>(R.id.tv_name_and_phone).text.toString())
    }

    @Test
    fun addressFormNamesTheFirstEmptyField() {
        TestSupport.setUp()
        openAddresses("13705050009")
        val editor = openEditor(list.get().findViewById(R.id.tv_add_new_address))
        TestSupport.waitUntil("province.json") { PickerView.options3Items.isNotEmpty() }
        val save = editor.findViewById<View>(R.id.tv_save)
        save.performClick()
        // Each save names only the first empty field, in the order name, phone, region, detail.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.et_name).setText("周八")
        save.performClick()
        assertEquals("请输入收货人手机号", ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.et_phone).setText("13705050009")
        save.performClick()
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast())
        pickFirstRegion(editor)
        save.performClick()
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        // None of the failed saves stored anything.
        assertTrue(listShows(0).isEmpty())
    }

    @Test
    fun pickModeReturnsTheTappedAddressToTheOrder() {
        TestSupport.setUp()
        openAddresses("13705050010")
        add("吴九", "13705050010", "四号楼", true)
        add("郑十", "13705050011", "五号楼", false)

        // OrderDetailActivity gets GOODS_ID as the Int 1, where SysActivity gets a String.
        val order = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra(ConsKey.GOODS_ID, 1)).setup().get()
        val name = order.findViewById<TextView>(R.id.tb_order_detail_name)
        TestSupport.waitUntil("default address on the order") { name.text == "吴九" }
        order.findViewById<View>(R.id.tb_order_detail_default_address).performClick()
        val pick = shadowOf(order).nextStartedActivityForResult
        // ADDRESS_SOURCE 1 opens the list in pick mode.
        assertEquals(1, pick.intent.getIntExtra(ConsKey.ADDRESS_SOURCE, 0))
        val picker = Robolectric.buildActivity(AddressListActivity::class.java, pick.intent).setup().get()
        TestSupport.waitUntil("address rows") { rows(picker).size == 2 }
        rows(picker)[1].performClick()
        assertTrue(picker.isFinishing)
        // In pick mode a tap on a row finishes the list with result code 2.
        assertEquals(2, shadowOf(picker).resultCode)

        shadowOf(order).receiveResult(pick.intent, 2, shadowOf(picker).resultIntent)
        assertEquals("郑十", name.text.toString())
        // The order joins the region with single spaces and puts the detail right after the
        // district, unlike the list row.
        assertEquals("江苏省 南京市 玄武区五号楼", order.findViewById<TextView>(R.id.tb_order_detail_address).text.toString())
    }
}
