/*
 * Shows the user's delivery addresses and, depending on how it was opened, either lets an entry be
 * edited or returns the tapped one to the caller. The list is fetched from the server on every
 * resume and written into the single ArrayList the adapter was built on, so the adapter only needs
 * notifying. Both the edit and add buttons open EditAddressActivity; the edit button also passes
 * the tapped entry. The adapter is lateinit, so init must build it before setListener attaches the
 * click handlers.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.adapter.AddressListAdapter
import com.dorrovio.shuaishuaile.bean.netbean.AddressListBean
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_address_list.*

class AddressListActivity : BaseActivity() {
    private lateinit var addressListAdapter: AddressListAdapter
    // The adapter holds this same list, and getAddressList changes it in place, which is why it
    // clears and refills the list instead of replacing it.
    private var datas = ArrayList<AddressListBean.DataBean>()
    /**
     * 页面来源 1：点击地址后返回所选地址
     */
    var sourceType = 0

    override fun setLayout(): Int {
        return R.layout.activity_address_list
    }

    override fun init() {
        iv_left.setImageDrawable(resources.getDrawable(R.mipmap.back))
        tv_title.text = "我的收货地址"
        // Callers that leave out the extra get 0, so tapping a row does nothing and only edit and
        // add still work.
        sourceType = intent.getIntExtra(ConsKey.ADDRESS_SOURCE, 0)
        initAddressList()
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            finish()
        }

        addressListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_edit) {
                val intent = Intent(activity, EditAddressActivity::class.java)
                intent.putExtra(ConsKey.ADDRESS, datas[position])
                startActivity(intent)
            } else if (view.id == R.id.ll_item_address_row) {
                // In picker mode the tapped entry goes back as separate string extras with result
                // code 2, and the numeric id is turned into a string first.
                if (sourceType == 1) {
                    val intent = Intent()
                    intent.putExtra("id", datas[position].id.toString())
                    intent.putExtra("consignee", datas[position].consignee)
                    intent.putExtra("phone", datas[position].phone)
                    intent.putExtra("province", datas[position].province)
                    intent.putExtra("city", datas[position].city)
                    intent.putExtra("area", datas[position].area)
                    intent.putExtra("address", datas[position].address)
                    setResult(2, intent)
                    finish()
                }
            }
        }

        tv_add_new_address.setOnClickListener {
            val intent = Intent(activity, EditAddressActivity::class.java)
            startActivity(intent)
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // This runs after first creation and again on every return, so changes made in
        // EditAddressActivity show up without extra wiring.
        getAddressList()
    }

    @SuppressLint("CheckResult")
    private fun getAddressList() {
        RetrofitHelper.create().getAddressList(Cons.token)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer<AddressListBean> { bean ->
                    if (bean.status == BaseRequest.SUCCESS) {
                        datas.clear()
                        datas.addAll(bean.data)
                        addressListAdapter.notifyDataSetChanged()
                    }
                }, Consumer { e ->
                    showToast("收货地址获取失败,网络错误")
                    e.printStackTrace()
                })
    }

    private fun initAddressList() {
        addressListAdapter = AddressListAdapter(R.layout.item_address, datas)
        rv_address_list.layoutManager = LinearLayoutManager(activity)
        rv_address_list.adapter = addressListAdapter
    }
}
