/*
 * Declares the app's server calls as a Retrofit service interface. A Retrofit instance built
 * elsewhere turns it into a proxy, and each method sends one form-encoded POST to its path,
 * resolved against that instance's base URL. Each method's parameters become form fields in the
 * order they are declared. The instance's converter parses the reply body into the bean type named
 * inside the Observable. The interface holds no state, so the caller must keep the session token
 * and pass it in the token field that most calls take.
 */
package com.dorrovio.shuaishuaile.net

import com.dorrovio.shuaishuaile.bean.GoodsShow
import com.dorrovio.shuaishuaile.bean.netbean.AddressListBean
import com.dorrovio.shuaishuaile.bean.netbean.AliPayBean
import com.dorrovio.shuaishuaile.bean.netbean.AnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.BWSFriend
import com.dorrovio.shuaishuaile.bean.netbean.BaseRequest
import com.dorrovio.shuaishuaile.bean.netbean.BigMoneyBean
import com.dorrovio.shuaishuaile.bean.netbean.BillDetail
import com.dorrovio.shuaishuaile.bean.netbean.BillRefundHelp
import com.dorrovio.shuaishuaile.bean.netbean.CheckThroughBean
import com.dorrovio.shuaishuaile.bean.netbean.FriendBean
import com.dorrovio.shuaishuaile.bean.netbean.GetRedMoneyBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.GoodsUserBean
import com.dorrovio.shuaishuaile.bean.netbean.HelpMeFriend
import com.dorrovio.shuaishuaile.bean.netbean.HelpSetting
import com.dorrovio.shuaishuaile.bean.netbean.IsAnswerBean
import com.dorrovio.shuaishuaile.bean.netbean.LoginBean
import com.dorrovio.shuaishuaile.bean.netbean.Message
import com.dorrovio.shuaishuaile.bean.netbean.OrderDetailBean
import com.dorrovio.shuaishuaile.bean.netbean.OrderRefund
import com.dorrovio.shuaishuaile.bean.netbean.QiNiuToken
import com.dorrovio.shuaishuaile.bean.netbean.RankThree
import com.dorrovio.shuaishuaile.bean.netbean.StarGoodsBean
import com.dorrovio.shuaishuaile.bean.netbean.StarLogBean
import com.dorrovio.shuaishuaile.bean.netbean.StarRanking
import com.dorrovio.shuaishuaile.bean.netbean.SysInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.TagGoodsBean
import com.dorrovio.shuaishuaile.bean.netbean.TopicBean
import com.dorrovio.shuaishuaile.bean.netbean.UpgradeBean
import com.dorrovio.shuaishuaile.bean.netbean.UserBonus
import com.dorrovio.shuaishuaile.bean.netbean.UserInfoBean
import com.dorrovio.shuaishuaile.bean.netbean.UserRed
import com.dorrovio.shuaishuaile.bean.netbean.UserTokenBean
import com.dorrovio.shuaishuaile.bean.netbean.WxOrderBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The return types are RxJava 2 Observables, so the Retrofit instance must have an RxJava 2 call
 * adapter registered. With the standard adapter each Observable is cold: nothing is sent until it
 * is subscribed, and subscribing twice sends the request twice. It emits one parsed body and
 * completes, or it errors on a network failure or a non-2xx status.
 */
interface SSLApi {
    @FormUrlEncoded
    @POST("get_uptoken")
    fun getUpToken(@Field("token") token:String):
            Observable<QiNiuToken>
    /**
     * The only field is share_token, and no token field is sent.
     */
    @FormUrlEncoded
    @POST("check_share_token")
    fun getShareUserInfo(@Field("share_token")token: String):
            Observable<UserTokenBean>
    /**
     * The reply is BaseRequest, the type shared by the calls here that return no call-specific
     * bean.
     */
    @FormUrlEncoded
    @POST("member_pic_save")
    fun updateUserHeadPic(@Field("token")token: String,
                          @Field("head_pic")head_pic: String):
            Observable<BaseRequest>
    /**
     * Retrofit percent-encodes name, so spaces or non-ASCII characters in the new nickname reach
     * the server as encoded form text.
     */
    @FormUrlEncoded
    @POST("member_name_edit")
    fun modifyNickname(@Field("token")token: String,
                       @Field("name")name: String):
            Observable<BaseRequest>
    /**
     * All four parameters are String and token comes last, unlike most methods. A positional
     * caller that swaps account and new_account still compiles and sends the wrong values, so
     * named arguments are safer here.
     */
    @FormUrlEncoded
    @POST("exchange_phone")
    fun modifyPhone(@Field("account")account:String,
                    @Field("new_account")new_account:String,
                    @Field("code")code:String,
                    @Field("token")token: String):
            Observable<BaseRequest>
    /**
     * No token field is sent; the body is built in parameter order, for example
     * account=a&code=c&token_help=h.
     */
    @FormUrlEncoded
    @POST("index_dolog")
    fun login(@Field("account")account:String,
                    @Field("code")code:String,
                    @Field("token_help")token_help:String):
            Observable<LoginBean>
    /**
     * The path is index_login, while login posts to index_dolog. Callers choose by method, so
     * renaming either method leaves the request unchanged.
     */
    @FormUrlEncoded
    @POST("index_login")
    fun getSmsCode(@Field("account")account: String):
            Observable<BaseRequest>

    /**
     * Sends only the session token; the reply is parsed into UserInfoBean.
     */
    @FormUrlEncoded
    @POST("get_user_info")
    fun getUserInfo(@Field("token")token:String): Observable<UserInfoBean>

    /**
     * The Kotlin parameter id is sent as goods_id. Here goods_id is a String, while createOrder
     * takes an Int, but Retrofit writes an Int with toString, so 42 and "42" both produce
     * goods_id=42.
     */
    @FormUrlEncoded
    @POST("goods_info")
    fun getGoodsInfo(@Field("token")token: String,
                     @Field("token_help")token_help: String,
                     @Field("goods_id")id: String): Observable<GoodsInfoBean>

    /**
     * Takes the same fields and reply type as isAnswer and differs only in path.
     */
    @FormUrlEncoded
    @POST("is_answer_check")
    fun isAnswerCheck(@Field("token")token: String,
                      @Field("goods_id")goods_id: String): Observable<IsAnswerBean>

    /**
     * The reply is OrderRefund, while userRefund, which takes the same two fields, returns
     * BaseRequest.
     */
    @FormUrlEncoded
    @POST("bill_refund")
    fun billRefund(@Field("token")token: String,
                       @Field("goods_id")goods_id: String): Observable<OrderRefund>

    /**
     * All three trailing fields are Int. For example, page 1, rows 10 and type 0 give
     * token=t&page=1&rows=10&type=0.
     */
    @FormUrlEncoded
    @POST("user_red_list")
    fun userRedList(@Field("token")token: String,
                    @Field("page")page: Int,
                    @Field("rows")rows: Int,
                    @Field("type")type: Int): Observable<UserRed>

    /**
     * authAli and authWx have the same signature and differ only in path. is_bind goes out as the
     * decimal text of the Int.
     */
    @FormUrlEncoded
    @POST("auth_ali")
    fun authAli(@Field("token")token: String, @Field("code")code: String,
                @Field("is_bind")is_bind: Int):
            Observable<BaseRequest>
    @FormUrlEncoded
    @POST("auth_wx")
    fun authWx(@Field("token")token: String, @Field("code")code: String,
               @Field("is_bind")is_bind: Int):
            Observable<BaseRequest>


    /**
     * getGoodsOrderWx and getGoodsOrderAli, just below, send the same three fields. Only the path
     * and the reply type differ: WxOrderBean or AliPayBean.
     */
    @FormUrlEncoded
    @POST("get_pay_order_wx")
    fun getGoodsOrderWx(@Field("token")token:String,
                      @Field("goods_id")goods_id: String,
                      @Field("special_id")special_id:String):Observable<WxOrderBean>
    @FormUrlEncoded
    @POST("get_pay_order_ali")
    fun getGoodsOrderAli(@Field("token")token: String,
                         @Field("goods_id")goods_id: String,
                         @Field("special_id")special_id: String):
            Observable<AliPayBean>
    /**
     * Same fields as getGoodsOrderAli, with token_help inserted after token.
     */
    @FormUrlEncoded
    @POST("get_pay_order_ali_help")
    fun getGoodsOrderAliHelp(@Field("token")token: String,
                         @Field("token_help")token_help: String,
                         @Field("goods_id")goods_id: String,
                         @Field("special_id")special_id: String):
            Observable<AliPayBean>
    /**
     * Same fields as getGoodsOrderAliHelp, posted to a different path and parsed into WxOrderBean.
     */
    @FormUrlEncoded
    @POST("get_pay_order_wx_help")
    fun getGoodsOrderWxHelp(@Field("token")token: String,
                            @Field("token_help")token_help: String,
                            @Field("goods_id")goods_id: String,
                            @Field("special_id")special_id: String):
            Observable<WxOrderBean>

    /**
     * The form encoder percent-encodes the free-text remark. The two Int ids are sent as decimal
     * text.
     */
    @FormUrlEncoded
    @POST("create_order")
    fun createOrder(@Field("token")token: String,
                    @Field("goods_id")goods_id: Int,
                    @Field("address_id")address_id: Int,
                    @Field("remark")remark: String):
            Observable<BaseRequest>

    /**
     * goods_id and order_id are both Int, so swapping them positionally compiles silently.
     */
    @FormUrlEncoded
    @POST("cancel_order")
    fun cancelOrder(@Field("token")token: String,
                    @Field("goods_id")goods_id: Int,
                    @Field("order_id")order_id: Int):
            Observable<BaseRequest>

    /**
     * Adds scene_id to the cancelOrder fields and parses the reply into OrderDetailBean.
     */
    @FormUrlEncoded
    @POST("order_info")
    fun getOrderInfo(@Field("token")token: String,
                        @Field("goods_id")goods_id: Int,
                        @Field("order_id")order_id: Int,
                        @Field("scene_id")scene_id: Int):
            Observable<OrderDetailBean>

    /**
     * answer_status is the only Int field; the reply is parsed into TopicBean.
     */
    @FormUrlEncoded
    @POST("game")
    fun getGame(@Field("token")token: String,
                @Field("token_help")token_help: String,
                @Field("goods_id")goods_id: String,
                @Field("answer_status")answer_status: Int):
            Observable<TopicBean>

    /**
     * Compared with answer, this call adds token_help, goods_id and answer_status and posts to
     * check_answer_help. Eight positional parameters, six of them String, make argument order easy
     * to get wrong.
     */
    @FormUrlEncoded
    @POST("check_answer_help")
    fun answer2(@Field("token")token: String,
               @Field("token_help")token_help: String,
                @Field("true_ans")true_ans: String,
                @Field("answer_id")answer_id: String,
                @Field("goods_id")goods_id: String,
                @Field("order_number")order_number: String,
               @Field("through_id")through_id: Int,
                @Field("answer_status")answer_status: Int):
            Observable<AnswerBean>

    /**
     * through_id is an Int, while the other ids are Strings; all reach the body as text.
     */
    @FormUrlEncoded
    @POST("check_answer")
    fun answer(@Field("token")token: String,
               @Field("true_ans")true_ans: String,
               @Field("answer_id")answer_id: String,
               @Field("order_number")order_number: String,
               @Field("through_id")through_id: Int):
            Observable<AnswerBean>

    /**
     * Shares path style and reply type with isAnswerCheck, and differs only in the path.
     */
    @FormUrlEncoded
    @POST("is_answer")
    fun isAnswer(@Field("token")token: String,
                 @Field("goods_id")goods_id: String):
            Observable<IsAnswerBean>

    /**
     * isAnswer2Check and isAnswer2 send identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("is_answer_help2_check")
    fun isAnswer2Check(@Field("token")token: String,
                       @Field("token_help")token_help: String,
                       @Field("goods_id")goods_id: String):
            Observable<IsAnswerBean>

    /**
     * Parsed into the same IsAnswerBean as the other is_answer calls.
     */
    @FormUrlEncoded
    @POST("is_answer_help2")
    fun isAnswer2(@Field("token")token: String,
                  @Field("token_help")token_help: String,
                  @Field("goods_id")goods_id: String):
            Observable<IsAnswerBean>

    /**
     * pay_type is an Int, sent as decimal text.
     */
    @FormUrlEncoded
    @POST("modify_user_pay_type")
    fun modifyUserPayType(@Field("token")token: String,
                          @Field("pay_type")pay_type: Int):
            Observable<BaseRequest>

    /**
     * getGoodsUserOngoing and getGoodsUserComplete share a signature and reply type; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("goods_hero_top_ongoing")
    fun getGoodsUserOngoing(@Field("token")token: String,
                            @Field("page")page: Int,
                            @Field("rows")rows: Int,
                            @Field("goods_id")goods_id: Int):
            Observable<GoodsUserBean>

    /**
     * Same page, rows and goods_id fields as getGoodsUserOngoing, posted to goods_hero_top_finish.
     */
    @FormUrlEncoded
    @POST("goods_hero_top_finish")
    fun getGoodsUserComplete(@Field("token")token: String,
                             @Field("page")page: Int,
                             @Field("rows")rows: Int,
                             @Field("goods_id")goods_id: Int):
            Observable<GoodsUserBean>

    /**
     * red_id is an Int; the reply is parsed into GetRedMoneyBean.
     */
    @FormUrlEncoded
    @POST("get_red_money")
    fun getRedMoney(@Field("token")token: String,
                    @Field("red_id")red_id: Int):
            Observable<GetRedMoneyBean>

    /**
     * Besides page and rows, this call also sends goods_id.
     */
    @FormUrlEncoded
    @POST("get_message")
    fun getMessage(@Field("token")token: String,
                   @Field("page")page: Int,
                   @Field("rows")rows: Int,
                   @Field("goods_id")goods_id: Int):
            Observable<Message>

    /**
     * A paged call without goods_id, which also sends page and rows.
     */
    @FormUrlEncoded
    @POST("friend")
    fun friend(@Field("token")token: String,
               @Field("page")page: Int,
               @Field("rows")rows: Int):
            Observable<FriendBean>

    /**
     * Sends both rows and limit as separate fields; the client does not relate one to the other.
     */
    @FormUrlEncoded
    @POST("tag_goods_list")
    fun getTagGoodsList(@Field("token")token: String,
                        @Field("tag_id")tag_id: Int,
                        @Field("page")page: Int,
                        @Field("rows") rows:Int,
                        @Field("limit")limit: Int):
            Observable<TagGoodsBean>

    /**
     * The Kotlin parameter id is sent as goods_id. The reply reuses GoodsInfoBean, the same type
     * as getGoodsInfo.
     */
    @FormUrlEncoded
    @POST("goods_list")
    fun getAllGoodsInfo(@Field("token")token: String,
                        @Field("page")page: Int,
                        @Field("rows") rows:Int,
                        @Field("goods_id")id: Int):
            Observable<GoodsInfoBean>

    /**
     * A paged call with no goods_id; the reply is parsed into StarGoodsBean.
     */
    @FormUrlEncoded
    @POST("star_goods_list")
    fun getStarGoodsList(@Field("token")token: String,
                         @Field("page")page: Int,
                         @Field("rows") rows:Int):
            Observable<StarGoodsBean>

    /**
     * The method name keeps the path's underscore spelling; goods_id is a String here.
     */
    @FormUrlEncoded
    @POST("help_setting")
    fun help_setting(@Field("token")token: String,
                     @Field("goods_id")goods_id: String):
            Observable<HelpSetting>
    /**
     * The path is get_helper_record; the method name does not decide what is posted.
     */
    @FormUrlEncoded
    @POST("get_helper_record")
    fun helpMeFriend(@Field("token")token: String,
                     @Field("token_help")token_help: String,
                     @Field("goods_id")goods_id: String,
                     @Field("page")page: Int,
                     @Field("rows")rows: Int):
            Observable<HelpMeFriend>
    /**
     * Same five fields as helpMeFriend, but the reply is parsed into BWSFriend.
     */
    @FormUrlEncoded
    @POST("get_new_old_record")
    fun get_new_old_record(@Field("token")token: String,
                           @Field("token_help")token_help: String,
                           @Field("goods_id")goods_id: String,
                           @Field("page")page: Int,
                           @Field("rows")rows: Int):
            Observable<BWSFriend>

    /**
     * The path is shuai_start, although the method is named getSysInfo; the reply is SysInfoBean.
     */
    @FormUrlEncoded
    @POST("shuai_start")
    fun getSysInfo(@Field("token")token: String,
                   @Field("token_help")token_help: String,
                   @Field("goods_id")goods_id: String):
            Observable<SysInfoBean>

    /**
     * Both ids are Int and the reply is BaseRequest. The help variant below takes a String
     * goods_id and returns AnswerBean.
     */
    @FormUrlEncoded
    @POST("star_unlock")
    fun starUnlock(@Field("token")token: String,
               @Field("goods_id")goods_id: Int,
               @Field("through_id")through_id: Int):
            Observable<BaseRequest>

    /**
     * Shares order_number, through_id and answer_status with answer2, but has no true_ans or
     * answer_id.
     */
    @FormUrlEncoded
    @POST("star_unlock_help")
    fun starUnlockHelp(@Field("token")token: String,
                       @Field("token_help")token_help: String,
                       @Field("goods_id")goods_id: String,
                       @Field("order_number")order_number: String,
                       @Field("through_id")through_id: Int,
                       @Field("answer_status")answer_status: Int):
            Observable<AnswerBean>
    /**
     * Takes the same eight fields in the same order as answer2 and differs only in path.
     */
    @FormUrlEncoded
    @POST("star_unlock_answer_help")
    fun starUnlockAnswerHelp(@Field("token")token: String,
                       @Field("token_help")token_help: String,
                       @Field("true_ans")true_ans: String,
                       @Field("answer_id")answer_id: String,
                       @Field("goods_id")goods_id: String,
                       @Field("order_number")order_number: String,
                       @Field("through_id")through_id: Int,
                       @Field("answer_status")answer_status: Int):
            Observable<AnswerBean>

    /**
     * goods_id is the only field besides token.
     */
    @FormUrlEncoded
    @POST("top_three")
    fun topThree(@Field("token")token: String,
                       @Field("goods_id")goods_id: String): Observable<RankThree>

    /**
     * checkHelperThrough, checkOwnerThrough and checkOwnerIndex all parse into CheckThroughBean.
     * Only the helper call sends token_help.
     */
    @FormUrlEncoded
    @POST("check_helper_through")
    fun checkHelperThrough(@Field("token")token: String,
                           @Field("token_help")token_help: String,
                           @Field("goods_id")goods_id: String):
            Observable<CheckThroughBean>

    /**
     * Same fields as checkOwnerIndex, posted to check_owner_through.
     */
    @FormUrlEncoded
    @POST("check_owner_through")
    fun checkOwnerThrough(@Field("token")token: String,
                          @Field("goods_id")goods_id: String):
            Observable<CheckThroughBean>

    /**
     * Same fields as checkOwnerThrough, posted to check_owner_index.
     */
    @FormUrlEncoded
    @POST("check_owner_index")
    fun checkOwnerIndex(@Field("token")token: String,
                          @Field("goods_id")goods_id: String):
            Observable<CheckThroughBean>

    /**
     * Sends only the session token; the reply is parsed into AddressListBean.
     */
    @FormUrlEncoded
    @POST("member_address")
    fun getAddressList(@Field("token")token: String):Observable<AddressListBean>

    /**
     * token comes last, after seven String fields. is_default is also a String, so its value goes
     * out exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST("member_address_add")
    fun addAddress(@Field("consignee")consignee: String,
                            @Field("phone")phone: String,
                            @Field("province")province: String,
                            @Field("city")city: String,
                            @Field("area")area: String,
                            @Field("address")address: String,
                            @Field("is_default")is_default: String,
                            @Field("token")token: String):
            Observable<BaseRequest>

    /**
     * Same fields as addAddress, with the address id appended after token.
     */
    @FormUrlEncoded
    @POST("member_address_edit")
    fun editAddress(@Field("consignee")consignee: String,
                   @Field("phone")phone: String,
                   @Field("province")province: String,
                   @Field("city")city: String,
                   @Field("area")area: String,
                   @Field("address")address: String,
                   @Field("is_default")is_default: String,
                   @Field("token")token: String,
                   @Field("id")id: String):
            Observable<BaseRequest>

    /**
     * id is a String here, matching editAddress.
     */
    @FormUrlEncoded
    @POST("member_address_del")
    fun deleteAddress(@Field("token")token: String,
                    @Field("id")id: String):
            Observable<BaseRequest>
    /**
     * getStarRanking and getMemberStarLog take the same paging fields and differ in path and reply
     * type.
     */
    @FormUrlEncoded
    @POST("member_ranking")
    fun getStarRanking(@Field("token")token: String,
                      @Field("page")page: Int,
                      @Field("rows")rows: Int):
            Observable<StarRanking>
    /**
     * Paged like getStarRanking, but parsed into StarLogBean.
     */
    @FormUrlEncoded
    @POST("member_star_log")
    fun getMemberStarLog(@Field("token")token: String,
                       @Field("page")page: Int,
                       @Field("rows")rows: Int):
            Observable<StarLogBean>

    /**
     * Sends token, token_help and goods_id, all as Strings.
     */
    @FormUrlEncoded
    @POST("active_big_money")
    fun activeBigMoney(@Field("token")token: String,
                    @Field("token_help")token_help: String,
                    @Field("goods_id")goods_id: String):
            Observable<BigMoneyBean>

    /**
     * Same three fields as activeBigMoney, parsed into BillRefundHelp.
     */
    @FormUrlEncoded
    @POST("bill_refund_help")
    fun billRefundHelp(@Field("token")token: String,
                    @Field("token_help")token_help: String,
                    @Field("goods_id")goods_id: String):
            Observable<BillRefundHelp>

    /**
     * Same fields as billRefund, but the reply is the generic BaseRequest.
     */
    @FormUrlEncoded
    @POST("user_refund")
    fun userRefund(@Field("token")token: String,
                       @Field("goods_id")goods_id: String):
            Observable<BaseRequest>

    /**
     * Adds page and rows to the billRefund fields and parses into BillDetail.
     */
    @FormUrlEncoded
    @POST("bill_refund_detail")
    fun billRefundDetail(@Field("token")token: String,
                    @Field("goods_id")goods_id: String,
                    @Field("page")page: Int,
                    @Field("rows")rows: Int):
            Observable<BillDetail>

    /**
     * goods_id is an Int here, while billRefundDetail sends it as a String.
     */
    @FormUrlEncoded
    @POST("user_bonus_list")
    fun userBonusList(@Field("token")token: String,
                      @Field("goods_id")goods_id: Int,
                   @Field("page")page: Int,
                   @Field("rows")rows: Int):
            Observable<UserBonus>

    /**
     * The reply type GoodsShow comes from the bean package, not from netbean like the others.
     */
    @FormUrlEncoded
    @POST("user_start_goods_list")
    fun userStartGoodsList(@Field("token")token: String,
                           @Field("page")page: Int,
                           @Field("rows")rows: Int):
            Observable<GoodsShow>

    /**
     * The parameter is named token but is sent as current_version, and no session token goes with
     * it.
     */
    @FormUrlEncoded
    @POST("upgrade")
    fun upgrade(@Field("current_version")token: String):
            Observable<UpgradeBean>

}
