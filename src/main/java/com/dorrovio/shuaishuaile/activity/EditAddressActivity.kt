/*
 * A form for adding a new address or editing one passed in through the intent. init fills the
 * fields from the passed address, and setListener wires the back, save, region picker and delete
 * buttons. The picker stores its three indices in options1 to options3 and sets areaPicked.
 * addOrEditAddress turns those indices into names from PickerView's nested lists, checks the
 * fields, then sends an add or edit request depending on whether userAddress is null. Add, edit
 * and delete each show the server's info message and close the screen only when the status is
 * SUCCESS.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.AddressListBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.tongchengweilaieche.view.PickerView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_address.*

class EditAddressActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_add_address
    }

    override fun init() {
        iv_left.setImageDrawable(resources.getDrawable(R.mipmap.back))
        tv_title.text = "我的收货地址"
        // The extra is optional. A null result means a new address is being added, while a
        // non-null one puts the screen in edit mode and shows the delete button.
        userAddress = intent.getSerializableExtra(ConsKey.ADDRESS) as AddressListBean.DataBean?
        if (userAddress != null) {
            tv_delete_address.visibility = View.VISIBLE
            et_name.setText(userAddress!!.consignee)
            et_phone.setText(userAddress!!.phone)
            tv_sel_address.text =
                "${userAddress!!.province}  ${userAddress!!.city}  ${userAddress!!.area}"
            et_detail_address.setText(userAddress!!.address)
            // Only an is_default of 1 turns the switch on; any other value leaves it off.
            sw_is_def.isChecked = (userAddress!!.is_default == 1)
        }
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            this@EditAddressActivity.finish()
        }
        tv_save.setOnClickListener { addOrEditAddress() }
        tv_sel_address.setOnClickListener {
            hideInput()
            //选择地址
            PickerView.showOptionsPick(
                activity, object : OnOptionsSelectListener {
                    // The indices are nested: option2 indexes the list chosen by options1, and
                    // options3 indexes the list chosen by both. For example, (2, 0, 5) reads
                    // options1Items[2], options2Items[2][0] and options3Items[2][0][5].
                    override fun onOptionsSelect(
                        options1: Int,
                        option2: Int,
                        options3: Int,
                        v: View?
                    ) {
                        val tx1 = PickerView.options1Items[options1] as String
                        val tx2 = (PickerView.options2Items[options1] as List<*>)[option2] as String
                        val tx3 = ((PickerView.options3Items[options1] as List<*>)[option2] as List<*>)[options3] as String
                        tv_sel_address.text = tx1 + "  " + tx2 + "  " + tx3
                        // The stored indices are used by addOrEditAddress to look the names up
                        // again. They are also passed as the picker's last three arguments the
                        // next time it opens.
                        this@EditAddressActivity.options1 = options1
                        this@EditAddressActivity.options2 = option2
                        this@EditAddressActivity.options3 = options3
                        areaPicked = true
                    }
                }, options1, options2, options3
            )
        }
        tv_delete_address.setOnClickListener {
            deleteAddress()
        }
    }

    // Before any pick all three are 0, so the lookups in addOrEditAddress read the first entry at
    // each level.
    private var options1: Int = 0
    private var options2: Int = 0
    private var options3: Int = 0

    // Set once the user has chosen a region in the picker
    private var areaPicked: Boolean = false

    @SuppressLint("CheckResult")
    private fun deleteAddress() {
        // The id comes from userAddress. init makes the delete button visible when that value is
        // set.
        RetrofitHelper.create()
            .deleteAddress(Cons.token, userAddress!!.id.toString())
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<BaseRequest> {
                // The server's info is shown for every reply, whether it succeeded or failed.
                showToast(it.info)
                if (it.status == BaseRequest.SUCCESS) {
                    finish()
                }
            },
                Consumer<Throwable> {
                    showToast("删除地址失败,网络错误")
                    it.printStackTrace()
                })
    }

    private var userAddress: AddressListBean.DataBean? = null

    @SuppressLint("CheckResult")
    private fun addOrEditAddress() {
        val name = et_name.text.toString()
        val phone = et_phone.text.toString()
        // These lookups run before validation and before the stored region can replace them.
        // PickerView's lists must therefore have entries at the current indices even when nothing
        // was picked.
        var province = PickerView.options1Items[options1] as String
        var city = (PickerView.options2Items[options1] as List<*>)[options2] as String
        var area = ((PickerView.options3Items[options1] as List<*>)[options2] as List<*>)[options3] as String
        // Keep the stored region when editing without choosing a new one
        if (!areaPicked && userAddress != null) {
            province = userAddress!!.province
            city = userAddress!!.city
            area = userAddress!!.area
        }
        val address = et_detail_address.text.toString()
        if (name.isEmpty()) {
            showToast("请输入姓名")
            return
        }
        if (phone.isEmpty()) {
            showToast("请输入收货人手机号")
            return
        }
        // This checks the displayed region text, not areaPicked, so an edit that keeps the text
        // filled by init passes.
        if (tv_sel_address.text.toString().isEmpty()) {
            showToast("请选择地区")
            return
        }
        if (address.isEmpty()) {
            showToast("请输入详细地址")
            return
        }
        // The default flag is sent as the string "1" or "0".
        val type = if (sw_is_def.isChecked) 1 else 0
        // A null userAddress selects addAddress. Otherwise editAddress is called with the same
        // fields plus the stored id as its last argument.
        if (userAddress == null) {
            //新增地址
            RetrofitHelper.create().addAddress(
                name, phone, province, city, area, address, type.toString(),
                Cons.token
            )
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<BaseRequest> {
                    showToast(it.info)
                    if (it.status == BaseRequest.SUCCESS) {
                        finish()
                    }
                },
                    Consumer<Throwable> {
                        showToast("保存地址失败,网络错误")
                        it.printStackTrace()
                    })
        } else {
            //修改地址
            RetrofitHelper.create().editAddress(
                name,
                phone,
                province,
                city,
                area,
                address,
                type.toString(),
                Cons.token,
                userAddress!!.id.toString()
            )
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<BaseRequest> {
                    showToast(it.info)
                    if (it.status == BaseRequest.SUCCESS) {
                        finish()
                    }
                },
                    Consumer<Throwable> {
                        showToast("保存地址失败,网络错误")
                        it.printStackTrace()
                    })
        }
    }

}
