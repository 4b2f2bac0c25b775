/*
 * Shows one order for a goods item, either as a form for submitting a new order or as a read-only
 * detail view of an existing one. init reads the goods id, order id and source from the launching
 * intent, then calls getOrderInfo, which fills the address, goods, price, points and status views
 * from the server reply. A reply with order id 0 keeps the screen in submit mode; any other id
 * switches it to detail mode and sets orderExists. The submit button calls createOrder only when
 * an address id is set and no order exists, and a successful create reloads the info. Addresses
 * come back from AddressListActivity through onActivityResult, and cancelling goes through a
 * confirm dialog to cancelOrder.
 */
package com.dorrovio.shuaishuaile.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import com.dorrovio.shuaishuaile.R
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.cons.Cons
import com.dorrovio.shuaishuaile.cons.ConsKey
import com.dorrovio.shuaishuaile.net.RetrofitHelper
import com.dorrovio.shuaishuaile.net.RxSchedulers
import com.dorrovio.shuaishuaile.utils.HelpUtils
import com.dorrovio.shuaishuaile.utils.ImageUtils
import com.dorrovio.shuaishuaile.view.MyDialog
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {
    //商品id
    var goodsId=0
    // Starts from the intent and is replaced by the server's order_id once an order exists;
    // cancelOrder sends this value.
    var orderId=0
    // Sent to getOrderInfo. It defaults to 1 when the extra is missing.
    var detailSource=1
    // 0 means no shipping address; submit is refused until getOrderInfo or onActivityResult sets
    // it.
    var addressId=0
    //订单是否生成，订单生成不允许再次生成
    var orderExists=false


    override fun init() {
        iv_left.setImageDrawable(resources.getDrawable(R.mipmap.back))
        goodsId=intent.getIntExtra(ConsKey.GOODS_ID,0)
        orderId=intent.getIntExtra(ConsKey.ORDER_ID,0)
        detailSource=intent.getIntExtra(ConsKey.GOODS_DETAIL_SOURCE,1)
        // An extra of 0 is sent as 1, the same as a missing extra; any other value, such as 2, is
        // passed through unchanged.
        if (detailSource==0){
            detailSource=1
        }
        // The request is asynchronous, so the views keep their layout defaults until the reply
        // arrives on the main thread.
        getOrderInfo()
        Log.i("OrderDetailActivity","goodsId:$goodsId orderId:$orderId detailSource:$detailSource")
    }

    override fun setListener() {
        iv_left.setOnClickListener { finish() }
        tb_order_detail_none_address.setOnClickListener {
            //跳转到地址管理
            toAddressList()
        }
        tb_order_detail_default_address.setOnClickListener {
            toAddressList()
        }
        // The address check comes first, so with no address and an existing order the toast asks
        // for an address.
        tb_order_detail_submit.setOnClickListener {
            //点击生成订单
            if (addressId == 0) {
                showToast("请填写收货地址！")
            } else if (orderExists) {
                showToast("订单已提交！")
            } else {
                createOrder()
            }
        }
    }
    @SuppressLint("CheckResult")
    private fun getOrderInfo(){
        // The reply is used only when status is SUCCESS and data is non-null; errors are just
        // printed and the screen keeps its current state.
        RetrofitHelper.create().getOrderInfo(Cons.token,goodsId,orderId,detailSource)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.status==BaseRequest.SUCCESS&&it.data!=null){
                        // With no address in the reply, addressId keeps its value, so on a first
                        // load it stays 0 and setOrderNotExists shows the empty-address entry.
                        if (it.data.address!=null){
                            addressId=it.data.address.id
                            tb_order_detail_name.text=it.data.address.consignee
                            tb_order_detail_phone.text=it.data.address.phone
                            // Province, city and area are separated by spaces, and the street
                            // address is appended directly to the area.
                            tb_order_detail_address.text="${it.data.address.province} ${it.data.address.city} ${it.data.address.area}${it.data.address.address}"
                        }
                        ImageUtils.loadRound(activity,it.data.image_small,iv_order_goods_images_small,25)
                        tv_order_detail_goods_name.text=it.data.goods_name
                        tv_order_detail_goods_standard.text=it.data.goods_standard
                        // Any minus sign means the displayed total is clamped: "-5.00" shows
                        // ￥0.00, while "12.50" shows ￥12.50.
                        var orderMoney=it.data.order_money!!
                        if(orderMoney.indexOf("-")>-1){
                            tv_order_detail_money.text="￥0.00"
                        }else{
                            tv_order_detail_money.text="￥"+it.data.order_money
                        }
                        // A star_value of 0 or below hides both the icon and the value; for
                        // example, 30 shows "+30P".
                        if (it.data.star_value>0){
                            tv_order_detail_star_value.text="+"+it.data.star_value.toString()+"P"
                            tv_order_detail_star_icon.visibility= View.VISIBLE
                            tv_order_detail_star_value.visibility= View.VISIBLE
                        }else{
                            tv_order_detail_star_icon.visibility= View.GONE
                            tv_order_detail_star_value.visibility= View.GONE
                        }
                        var drawable=applicationContext.resources.getDrawable(R.drawable.ic_user_car)
                        // setCompoundDrawables draws with the bounds as given, so the icon is
                        // sized here to 22dp square.
                        drawable.setBounds(0,0, HelpUtils.dip(this,22),HelpUtils.dip(this,22))
                        tb_order_detail_address.setCompoundDrawables(drawable,null,null,null)
                        if(it.data.share_describe!=null&&it.data.share_describe.length>0){
                            order_detail_describe.visibility= View.VISIBLE
                            tb_order_detail_status_s_bg1.visibility= View.VISIBLE
                            tb_order_detail_describe_info.text=it.data.share_describe
                        } else{
                            order_detail_describe.visibility= View.GONE
                            tb_order_detail_status_s_bg1.visibility= View.GONE
                        }
                        // order_id 0 means no order has been created yet, so the remark stays
                        // editable and the title reads as a submit page.
                        if (it.data.order_id==0){
                            tb_order_detail_remark_edit.visibility= View.VISIBLE
                            tb_order_detail_remark_info.visibility= View.GONE
                            tv_title.text="提交订单"
                            setOrderNotExists()
                        }else{
                            // Taking the server's id lets cancelOrder work even when the screen
                            // was opened with only a goods id.
                            orderId=it.data.order_id
                            tv_title.text="订单详情"
                            tb_order_detail_remark_edit.visibility= View.GONE
                            tb_order_detail_remark_info.visibility= View.VISIBLE
                            // An empty server remark falls back to the edit field, which
                            // createOrder has filled with the submitted remark.
                            tb_order_detail_remark_info.text= if (it.data.remark==null|| (it.data.remark.length==0)){
                                tb_order_detail_remark_edit.text
                            }else{
                                it.data.remark
                            }
                            tb_order_detail_status_s.visibility= View.VISIBLE
                            tb_order_detail_status_s_bg.visibility= View.VISIBLE
                            tb_order_detail_status.text=it.data.order_status
                            // Only status value 1 shows the cancel button; its listener is set
                            // again on every reload.
                            if (it.data.order_status_value==1){
                                tb_order_detail_cancel.visibility= View.VISIBLE
                                tb_order_detail_cancel.setOnClickListener{
                                    cancelOrderDialog()
                                }
                            }else{
                                tb_order_detail_cancel.visibility= View.GONE
                            }
                            // The status-5 info view is only ever shown here, never hidden again
                            // by a later reload.
                            if (it.data.order_status_value==5){
                                tv_order_status_info.visibility= View.VISIBLE
                            }
                            if (it.data.star_value>0)
                                tv_order_star_value.visibility= View.VISIBLE
                            if (it.data.logistics_number!=null&&it.data.logistics_number.length>0){
                                tb_order_detail_status_s_logistics.visibility= View.VISIBLE
                                tb_order_detail_status_s_logistics_bg.visibility= View.VISIBLE
                                tb_order_detail_status_logistics.text=it.data.logistics_number
                            }
                            setOrderExists()
                            // From here on, submit is refused and address taps are ignored.
                            orderExists=true
                        }

                    }
                },Consumer { it.printStackTrace() })
    }
    @SuppressLint("CheckResult")
    private fun createOrder(){
        // The remark is sent exactly as typed, empty or not.
        RetrofitHelper.create().createOrder(Cons.token,goodsId,addressId,tb_order_detail_remark_edit.text.toString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.status==BaseRequest.SUCCESS){
                        tb_order_detail_remark_info.text=tb_order_detail_remark_edit.text.toString()
                        showToast(it.info)
                        // The reload returns the new order_id, which moves the screen into detail
                        // mode; on failure only the server message is shown.
                        getOrderInfo()
                    }else{
                        showToast(it.info)
                    }
                },Consumer {it.printStackTrace()})
    }

    // The dialog is shown before its buttons get listeners; the exit button only dismisses, and
    // the confirm button dismisses and then cancels.
    internal fun cancelOrderDialog() {
        val dialogView = View.inflate(activity, R.layout.dialog_confirm_order_refund, null)
        val orderRefundDialog = MyDialog(activity, dialogView)
        orderRefundDialog.setCancelable(true)
        if (!orderRefundDialog.isShowing) {
            orderRefundDialog.show()
        }
        dialogView?.findViewById<TextView>(R.id.tv_confirm_order_refund_exit)?.setOnClickListener { orderRefundDialog.dismiss() }
        dialogView?.findViewById<TextView>(R.id.tv_confirm_order_refund)?.setOnClickListener {
            orderRefundDialog.dismiss()
            cancelOrder()
        }
    }
    @SuppressLint("CheckResult")
    private fun cancelOrder(){
        // The server message is always shown; on success only the cancel button and status text
        // change locally, and orderExists stays true.
        RetrofitHelper.create().cancelOrder(Cons.token,goodsId,orderId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    showToast(it.info)
                    if (it.status== BaseRequest.SUCCESS){
                        tb_order_detail_cancel.visibility= View.GONE
                        tb_order_detail_status.text="已取消"
                    }
                },Consumer { it.printStackTrace() })
    }

    // Detail mode shows the address block without the more-arrow and removes the submit button.
    internal fun setOrderExists(){
        tb_order_detail_none_address.visibility=View.GONE
        tb_order_detail_default_address.visibility=View.VISIBLE
        tv_order_detail_address_more.visibility=View.GONE
        tb_order_detail_submit.visibility=View.GONE
    }
    // The address block shown depends on whether an address id is already known; the submit button
    // is left visible.
    internal fun setOrderNotExists(){
        if (addressId>0){
            tb_order_detail_none_address.visibility=View.GONE
            tb_order_detail_default_address.visibility=View.VISIBLE
        }else{
            tb_order_detail_none_address.visibility=View.VISIBLE
            tb_order_detail_default_address.visibility=View.GONE
        }
        tv_order_detail_address_more.visibility=View.VISIBLE
    }

    override fun setLayout(): Int {
       return R.layout.activity_order_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches toAddressList; only result code 2 with data is handled, and other
        // results leave the address as it was.
        if (requestCode==1){
            if (resultCode==2&&data!=null){
                var id=data.getStringExtra("id")
                if (id!=null){
                    // The id arrives as a string; when it is absent, addressId keeps its old value
                    // even though the text fields below are overwritten.
                    addressId=Integer.parseInt(id)
                }
                var consignee=data.getStringExtra("consignee")
                var phone=data.getStringExtra("phone")
                var province=data.getStringExtra("province")
                var city=data.getStringExtra("city")
                var area=data.getStringExtra("area")
                var address=data.getStringExtra("address")
                tb_order_detail_name.text=consignee
                tb_order_detail_phone.text=phone
                tb_order_detail_address.text="$province $city $area$address"
                tb_order_detail_none_address.visibility=View.GONE
                tb_order_detail_default_address.visibility=View.VISIBLE
            }
        }
    }
    private fun toAddressList(){
        // Once an order exists, the address cannot be changed, so taps do nothing.
        if (!orderExists){
            val intent=Intent()
            intent.putExtra(ConsKey.ADDRESS_SOURCE,1)
            intent.setClass(this,AddressListActivity::class.java)
            startActivityForResult(intent,1)
        }
    }


}
