package com.belnotix.fine.utils.network.api

import com.belnotix.fine.bean.AccountInfoNewinfoBean
import com.belnotix.fine.bean.CashFlowTypeBean
import com.belnotix.fine.bean.DepositAssetBean
import com.belnotix.fine.bean.DepositDetailBean
import com.belnotix.fine.bean.FeatureBean
import com.belnotix.fine.bean.HttpResult
import com.belnotix.fine.bean.OTCAssetBean
import com.belnotix.fine.bean.OTCInitInfoBean
import com.belnotix.fine.bean.OTCOrderBean
import com.belnotix.fine.bean.RoseBean
import com.belnotix.fine.bean.UserInfo4OTC
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.UserSenderBean
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.bean.address.AddressnewBean
import com.belnotix.fine.bean.coin.RateBean
import com.belnotix.fine.bean.computing.AccountBean
import com.belnotix.fine.bean.computing.ActivityCenterBean
import com.belnotix.fine.bean.computing.ComputingRecordBean
import com.belnotix.fine.bean.computing.InvitePowerInfoBean
import com.belnotix.fine.bean.computing.InvitePowerRecordBean
import com.belnotix.fine.bean.dev.MessageBean
import com.belnotix.fine.bean.dev.NoticeBean
import com.belnotix.fine.bean.fund.AccountInfo
import com.belnotix.fine.bean.fund.CashFlowBean
import com.belnotix.fine.bean.fund.CashFlowwithdraw
import com.belnotix.fine.bean.fund.FundCoinInfoNEWbean
import com.belnotix.fine.bean.fund.TransferRecordBean
import com.belnotix.fine.bean.fund.withdrawbean
import com.belnotix.fine.bean.newhomepage.HomepageTradeBean
import com.belnotix.fine.bean.otc.BlackListData
import com.belnotix.fine.bean.otc.OTCADDetailBean
import com.belnotix.fine.bean.otc.OTCCommdityBean
import com.belnotix.fine.bean.otc.OTCOrderDetailBean
import com.belnotix.fine.bean.otc.PaymentBean
import com.belnotix.fine.bean.redpackage.RedPackageDetailBean
import com.belnotix.fine.bean.trade.EntrustBean
import com.belnotix.fine.bean.treaty.ActiveOrderListBean
import com.belnotix.fine.bean.treaty.ContractAccountInfoBean
import com.belnotix.fine.bean.treaty.ContractCashFlowBean
import com.belnotix.fine.bean.treaty.UserPositionBean
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.bean.versionbean.CoinIntroBean
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The exchange's REST endpoints, relative to ApiConstants.BASE_URL. A field left null is not sent.
 */
interface ApiService {
    /** Sends a verification code by SMS; operationType says what the code is for. */
    @FormUrlEncoded
    @POST("common/send_mobile_code")
    fun sendMobileCode(
        @Field("countryCode") countryCode: String,
        @Field("mobile") mobile: String,
        @Field("operationType") operationType: Int,
        @Field("geetest_challenge") challenge: String = "",
        @Field("geetest_validate") validate: String = "",
        @Field("geetest_seccode") seccode: String = ""
    ): Observable<HttpResult<String>>

    /** Sends a verification code by email. */
    @FormUrlEncoded
    @POST("common/send_email_code")
    fun sendEmailCode(
        @Field("email") email: String,
        @Field("operationType") operationType: Int,
        @Field("geetest_challenge") challenge: String = "",
        @Field("geetest_validate") validate: String = "",
        @Field("geetest_seccode") seccode: String = ""
    ): Observable<HttpResult<String>>

    /** Uploads an image (base64); answers its base_image_url and filename. */
    @FormUrlEncoded
    @POST("common/upload_image")
    fun uploadImage(@Field("imageBase") imageBase: String): Observable<HttpResult<JsonObject>>

    /** The rate tables: each coin's price in each language's currency. */
    @POST("common/rates")
    fun getRates(): Observable<HttpResult<RateBean>>

    /** The exchange's public settings, among them h5_url, the address of its web pages. */
    @POST("common/public_info")
    fun request(): Observable<HttpResult<JsonObject>>

    /** What each level of identity check allows. */
    @POST("common/feature")
    fun feature(): Observable<HttpResult<FeatureBean>>

    /** A page of notices (isNotice) or announcements. */
    @FormUrlEncoded
    @POST("common/notice_list")
    fun getNotices(
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int,
        @Field("isNotice") isNotice: Boolean
    ): Observable<HttpResult<ArrayList<NoticeBean.NoticeInfo>>>

    /** A notice's page: its html. */
    @FormUrlEncoded
    @POST("common/notice_detail")
    fun getWK(@Field("id") id: String): Observable<HttpResult<JsonObject>>

    /**
     * Registers a phone number or email (mobile) with the code sent to it and the login password; with neither
     * (the first step of the two-step sign-up) it only checks that the account is free.
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(
        @Field("countryCode") countryCode: String,
        @Field("mobile") mobile: String,
        @Field("verificationType") verificationType: Int = 0,
        @Field("pwdContent") pwdContent: String = "",
        @Field("invitation_code") invitation_code: String = "",
        @Field("verifyCode") verifyCode: String = "",
        @Field("geetest_challenge") geetest_challenge: String = "",
        @Field("geetest_validate") geetest_validate: String = "",
        @Field("geetest_seccode") geetest_seccode: String = ""
    ): Observable<HttpResult<Any>>

    /** Signs in with a phone number or email and the login password; answers the session's token. */
    @FormUrlEncoded
    @POST("user/login")
    fun login(
        @Field("account") account: String,
        @Field("loginPword") loginPword: String,
        @Field("verificationType") verificationType: Int = 0,
        @Field("geetest_challenge") geetest_challenge: String = "",
        @Field("geetest_validate") geetest_validate: String = "",
        @Field("geetest_seccode") geetest_seccode: String = ""
    ): Observable<HttpResult<JsonObject>>

    /** First step of finding a lost password: checks the account, answers a token for the next steps. */
    @FormUrlEncoded
    @POST("user/search_step_one")
    fun searchStepOne(
        @Field("registerCode") registerCode: String,
        @Field("verificationType") verificationType: Int,
        @Field("geetest_challenge") geetest_challenge: String,
        @Field("geetest_validate") geetest_validate: String,
        @Field("geetest_seccode") geetest_seccode: String
    ): Observable<HttpResult<JsonObject>>

    /** Last step of finding a lost password: the code sent to the account and the new login password, under the first step's token. */
    @FormUrlEncoded
    @POST("user/search_step_two")
    fun searchStepTwo(
        @Field("token") token: String,
        @Field("verifyCode") verifyCode: String,
        @Field("loginPword") loginPword: String
    ): Observable<HttpResult<Any>>

    /** Ends the session of the token sent with the request. */
    @POST("user/logout")
    fun logout(): Observable<HttpResult<Any>>

    @POST("user/info")
    fun userInfo(): Observable<HttpResult<UserInfoData>>

    @POST("user/verified_status")
    fun getUserVerifiedStatus(): Observable<HttpResult<UserVerifiedStatus>>

    /** Sends the identity check of the given level with its documents. */
    @FormUrlEncoded
    @POST("user/certification")
    fun submitCertification(
        @Field("authType") authType: Int,
        @Field("idCardNum") idCardNum: String,
        @Field("userName") userName: String,
        @Field("userHead") userHead: String,
        @Field("idCardFronted") idCardFronted: String,
        @Field("idCardNegative") idCardNegative: String,
        @Field("idCardInHand") idCardInHand: String,
        @Field("userId") userId: Int,
        @Field("passport") passport: String,
        @Field("level") level: Int
    ): Observable<HttpResult<Any>>

    /** Starts the face check of a name and identity number. */
    @FormUrlEncoded
    @POST("user/ali_certify")
    fun aliCertify(
        @Field("cerNumber") cerNumber: String,
        @Field("name") name: String
    ): Observable<HttpResult<Any>>

    @POST("user/ali_certify_result")
    fun aliCertifyResult(): Observable<HttpResult<Any>>

    /** Sets the gesture password; empty ones clear it. */
    @FormUrlEncoded
    @POST("user/gesture_pwd")
    fun clearGesturePwd(
        @Field("gesturePwd") gesturePwd: String,
        @Field("token") token: String
    ): Observable<HttpResult<Any>>

    /** Sets the fund password. */
    @FormUrlEncoded
    @POST("user/capital_password")
    fun capitalPassword(
        @Field("capitalPwd") capitalPwd: String,
        @Field("smsAuthCode") smsAuthCode: String,
        @Field("googleCode") googleCode: String
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("user/nickname")
    fun setNickName(@Field("nickname") nickname: String): Observable<HttpResult<Any>>

    /** Binds a phone number with the code sent to it; replacing a bound one needs the code sent to that one (oldSmsAuthCode). */
    @FormUrlEncoded
    @POST("user/mobile_bind")
    fun bindMobile(
        @Field("countryCode") countryCode: String,
        @Field("mobile") mobile: String,
        @Field("smsAuthCode") smsAuthCode: String,
        @Field("oldSmsAuthCode") oldSmsAuthCode: String = ""
    ): Observable<HttpResult<Any>>

    /** Binds an email with the code sent to it; replacing a bound one needs the code sent to that one (oldEmailAuthCode). */
    @FormUrlEncoded
    @POST("user/email_bind")
    fun bindEmail(
        @Field("email") email: String,
        @Field("emailAuthCode") emailAuthCode: String,
        @Field("oldEmailAuthCode") oldEmailAuthCode: String = ""
    ): Observable<HttpResult<Any>>

    /** Changes the login password, with the code sent to the user's phone (to the email when no phone is bound). */
    @FormUrlEncoded
    @POST("user/password_update")
    fun updateLoginPassword(
        @Field("loginPword") loginPword: String,
        @Field("newLoginPword") newLoginPword: String,
        @Field("verificationCode") verificationCode: String
    ): Observable<HttpResult<Any>>

    /** The user's messages of a type (0: all). */
    @FormUrlEncoded
    @POST("user/messages")
    fun requestMessages(@Field("type") type: Int): Observable<HttpResult<MessageBean>>

    /** Marks the user's messages read. */
    @POST("user/read_messages")
    fun getUpdate(): Observable<HttpResult<Any>>

    /** The coins of the user's fund account, grouped. */
    @POST("finance/coin_map")
    fun getFundCoinMap(): Observable<HttpResult<LinkedHashMap<String, ArrayList<FundCoinInfoNEWbean>>>>

    /** The spot account's total. */
    @POST("finance/account_info")
    fun getAccountInfo(): Observable<HttpResult<AccountInfo>>

    /** The coins of one of the user's accounts (tag). */
    @FormUrlEncoded
    @POST("finance/account_coins")
    fun getOtcAssets(@Field("tag") tag: String): Observable<HttpResult<ArrayList<AccountInfoNewinfoBean>>>

    /** One coin of one of the user's accounts (tag). */
    @FormUrlEncoded
    @POST("finance/coin_balance")
    fun getAccountBalance(
        @Field("tag") tag: String,
        @Field("symbol") symbol: String
    ): Observable<HttpResult<AccountInfoNewinfoBean>>

    @POST("finance/deposit_account")
    fun getDepositAsset(): Observable<HttpResult<DepositAssetBean>>

    /** The address to charge a coin to. */
    @FormUrlEncoded
    @POST("finance/charge_address")
    fun getChargeAddress(@Field("coinName") coinName: String): Observable<HttpResult<String>>

    @FormUrlEncoded
    @POST("finance/deposit_detail")
    fun depositDetail(@Field("symbol") symbol: String): Observable<HttpResult<DepositDetailBean>>

    @FormUrlEncoded
    @POST("finance/withdraw")
    fun withdraw(
        @Field("addrContent") addrContent: String,
        @Field("amount") amount: String,
        @Field("capitalPassword") capitalPassword: String,
        @Field("symbol") symbol: String,
        @Field("addressStatus") addressStatus: Boolean
    ): Observable<HttpResult<Any>>

    /** Moves an amount of a coin between two of the user's accounts (NORMAL the spot account, OTC). */
    @FormUrlEncoded
    @POST("finance/transfer")
    fun transferAsset(
        @Field("fromAccount") fromAccount: String,
        @Field("toAccount") toAccount: String,
        @Field("symbol") symbol: String,
        @Field("amount") amount: String
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("finance/cancel_withdraw")
    fun cancelWithdraw(@Field("id") id: String): Observable<HttpResult<Any>>

    /** The withdrawal addresses saved for a coin. */
    @FormUrlEncoded
    @POST("finance/address_list")
    fun addressList(@Field("symbol") symbol: String): Observable<HttpResult<ArrayList<AddressnewBean>>>

    /** The payees saved for fiat withdrawals. */
    @POST("finance/payee_list")
    fun payeeList(): Observable<HttpResult<ArrayList<UserSenderBean>>>

    /** Saves a payee of fiat withdrawals. */
    @FormUrlEncoded
    @POST("finance/add_payee")
    fun addPayee(@FieldMap payee: Map<String, String>): Observable<HttpResult<Any>>

    /** Changes a saved payee (the map holds its id). */
    @FormUrlEncoded
    @POST("finance/update_payee")
    fun updatePayee(@FieldMap payee: Map<String, String>): Observable<HttpResult<Any>>

    /** Saves a withdrawal address (isTrusty "1": trusted) with the codes the user's checks ask for. */
    @FormUrlEncoded
    @POST("finance/add_address")
    fun addAddress(
        @Field("symbol") symbol: String,
        @Field("address") address: String,
        @Field("gCode") gCode: String = "",
        @Field("label") label: String,
        @Field("pCode") pCode: String = "",
        @Field("isTrusty") isTrusty: String,
        @Field("eCode") eCode: String = ""
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("finance/update_address")
    fun updateAddress(
        @Field("id") id: String,
        @Field("symbol") symbol: String,
        @Field("address") address: String,
        @Field("label") label: String,
        @Field("isTrusty") isTrusty: String
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("finance/delete_address")
    fun deleteAddress(@Field("id") id: String): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("finance/default_address")
    fun setDefaultAddress(@Field("id") id: String): Observable<HttpResult<Any>>

    /** Deposit records of a coin, sorted on a field, by page; the paging left out, all of them. */
    @FormUrlEncoded
    @POST("record/deposit_list")
    fun getRechargeRecords(
        @Field("symbol") symbol: String,
        @Field("sort") sort: String? = null,
        @Field("asc") asc: Boolean? = null,
        @Field("page") page: Int? = null,
        @Field("pageSize") pageSize: Int? = null,
        @Field("uid") uid: String? = null
    ): Observable<HttpResult<CashFlowBean>>

    /** Withdrawal records of a coin, sorted on a field, by page. */
    @FormUrlEncoded
    @POST("record/withdraw_list")
    fun getWithdrawRecords(
        @Field("symbol") symbol: String,
        @Field("uid") uid: String,
        @Field("sort") sort: String,
        @Field("asc") asc: Boolean,
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<HttpResult<CashFlowwithdraw>>

    /** The same withdrawal records, as the withdrawal list reads them. */
    @FormUrlEncoded
    @POST("record/withdraw_list")
    fun getWithdrawRecord(
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int,
        @Field("symbol") symbol: String,
        @Field("sort") sort: String,
        @Field("asc") asc: Boolean,
        @Field("uid") uid: String
    ): Observable<HttpResult<withdrawbean>>

    /** Transfer records of a type ("1" between the user's accounts, "2" to other users), by page. */
    @FormUrlEncoded
    @POST("record/transfer_list")
    fun getTransferRecords(
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int,
        @Field("type") type: String,
        @Field("symbol") symbol: String,
        @Field("sort") sort: String,
        @Field("asc") asc: Boolean,
        @Field("uid") uid: String
    ): Observable<HttpResult<CashFlowwithdraw>>

    /** All transfers of a coin between the user and other users. */
    @FormUrlEncoded
    @POST("record/inner_transfer_list")
    fun getInnerTransferRecords(
        @Field("symbol") symbol: String,
        @Field("sort") sort: String,
        @Field("asc") asc: Boolean
    ): Observable<HttpResult<TransferRecordBean>>

    /** Fund-flow records of a coin and scene ("" for all) between two times, by page. */
    @FormUrlEncoded
    @POST("record/cash_flow")
    fun getCashFlow(
        @Field("symbol") symbol: String,
        @Field("transactionScene") transactionScene: String,
        @Field("startTime") startTime: String = "",
        @Field("endTime") endTime: String = "",
        @Field("pageSize") pageSize: Int? = null,
        @Field("page") page: Int? = null
    ): Observable<HttpResult<CashFlowBean>>

    /** The scenes the fund-flow records can be filtered by. */
    @POST("record/scenes")
    fun cashFlowScene(): Observable<HttpResult<CashFlowSceneBean>>

    /** The types the fund-flow filter offers. */
    @POST("record/types")
    fun cashFlowType(): Observable<HttpResult<CashFlowTypeBean>>

    /** What OTC trading offers: payment methods, fiat currencies, countries and defaults. */
    @POST("otc/public_info")
    fun getOtcInitInfo(): Observable<HttpResult<OTCInitInfoBean>>

    /** The OTC account and its coins. */
    @POST("otc/account")
    fun getOtcAsset(): Observable<HttpResult<OTCAssetBean>>

    /** Moves an amount of a coin between the user's exchange ("bibi") and OTC ("fabi") accounts. */
    @FormUrlEncoded
    @POST("otc/transfer")
    fun otcTransfer(
        @Field("fromAccount") fromAccount: String,
        @Field("toAccount") toAccount: String,
        @Field("amount") amount: String,
        @Field("coinSymbol") coinSymbol: String
    ): Observable<HttpResult<Any>>

    /** A page of adverts that match a search. */
    @FormUrlEncoded
    @POST("otc/search")
    fun getMainSearch(
        @Field("side") side: String,
        @Field("symbol") symbol: String,
        @Field("isBlockTrade") isBlockTrade: String,
        @Field("payCoin") payCoin: String,
        @Field("payment") payment: String,
        @Field("sort") sort: String,
        @Field("numberCode") numberCode: String,
        @Field("pageSize") pageSize: Int,
        @Field("page") page: Int,
        @Field("price") price: String
    ): Observable<HttpResult<OTCCommdityBean>>

    @FormUrlEncoded
    @POST("otc/advert_detail")
    fun getAdDetail(@Field("advertId") advertId: String): Observable<HttpResult<OTCADDetailBean>>

    /** Orders from an advert; answers the new order's sequence. */
    @FormUrlEncoded
    @POST("otc/buy")
    fun buyOrder(
        @Field("advertId") advertId: String,
        @Field("volume") volume: String,
        @Field("price") price: String,
        @Field("totalPrice") totalPrice: String,
        @Field("type") type: String
    ): Observable<HttpResult<JsonObject>>

    /** The user's OTC orders of a status. */
    @FormUrlEncoded
    @POST("otc/order_list")
    fun orderList(@Field("status") status: String): Observable<HttpResult<OTCOrderBean>>

    /** Sells to an advert with the fund password; answers the new order's sequence. */
    @FormUrlEncoded
    @POST("otc/sell")
    fun sellOrder(
        @Field("advertId") advertId: String,
        @Field("volume") volume: String,
        @Field("price") price: String,
        @Field("totalPrice") totalPrice: String,
        @Field("type") type: String,
        @Field("capitalPword") capitalPword: String
    ): Observable<HttpResult<JsonObject>>

    /** The buyer says the payment is made. */
    @FormUrlEncoded
    @POST("otc/pay_order")
    fun payOrder(@Field("orderId") orderId: String): Observable<HttpResult<Any>>

    /** The buyer cancels an order not paid yet. */
    @FormUrlEncoded
    @POST("otc/cancel_order")
    fun cancelOrder4OTC(@Field("orderId") orderId: String): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("otc/order_detail")
    fun getOrderDetail(@Field("orderId") orderId: String): Observable<HttpResult<OTCOrderDetailBean>>

    /** The seller confirms the payment and releases the coin. */
    @FormUrlEncoded
    @POST("otc/confirm_order")
    fun confirmOrder(
        @Field("orderId") orderId: String,
        @Field("capitalPword") capitalPword: String
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("otc/cancel_complain")
    fun cancelComplain(@Field("orderId") orderId: String): Observable<HttpResult<Any>>

    /** Opens a complaint; answers its complainId. */
    @FormUrlEncoded
    @POST("otc/create_problem")
    fun createProblem(
        @Field("rqDescribe") rqDescribe: String,
        @Field("rqType") rqType: String,
        @Field("rqUnreleased") rqUnreleased: String,
        @Field("rqUnpaid") rqUnpaid: String,
        @Field("imageDataStr") imageDataStr: String
    ): Observable<HttpResult<JsonObject>>

    /** Puts an order under a complaint. */
    @FormUrlEncoded
    @POST("otc/complain_order")
    fun changeOrderState(
        @Field("sequence") sequence: String,
        @Field("complainId") complainId: String
    ): Observable<HttpResult<Any>>

    /** The user's payment methods. */
    @POST("otc/payments")
    fun getUserPayment4OTC(): Observable<HttpResult<ArrayList<PaymentBean>>>

    /** Binds a payment method (its key) with its holder and account, and a bank transfer's bank and branch. */
    @FormUrlEncoded
    @POST("otc/add_payment")
    fun addPayment4OTC(
        @Field("payment") payment: String,
        @Field("userName") userName: String,
        @Field("account") account: String,
        @Field("bankName") bankName: String,
        @Field("bankOfDeposit") bankOfDeposit: String
    ): Observable<HttpResult<Any>>

    /** Turns a payment method on ("1") or off ("0"). */
    @FormUrlEncoded
    @POST("otc/update_payment")
    fun updataPayment4OTC(
        @Field("id") id: String,
        @Field("isOpen") isOpen: String
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("otc/remove_payment")
    fun removePayment4OTC(
        @Field("payId") payId: String,
        @Field("smsAuthCode") smsAuthCode: String,
        @Field("googleCode") googleCode: String
    ): Observable<HttpResult<Any>>

    /** An OTC trader as the user sees them. */
    @FormUrlEncoded
    @POST("otc/user_info")
    fun getDealerInfo(@Field("userId") userId: Int): Observable<HttpResult<UserInfo4OTC>>

    @FormUrlEncoded
    @POST("otc/follow")
    fun followUser(@Field("otherUid") otherUid: String): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("otc/unfollow")
    fun unfollowUser(@Field("otherUid") otherUid: String): Observable<HttpResult<Any>>

    /** The traders the user blocked. */
    @POST("otc/black_list")
    fun blackList(): Observable<HttpResult<BlackListData>>

    @FormUrlEncoded
    @POST("otc/remove_black")
    fun removeBlack(@Field("userId") userId: Int): Observable<HttpResult<Any>>

    /** The user's contract accounts. */
    @POST("contract/accounts")
    fun getContractAccounts(): Observable<HttpResult<ArrayList<ContractAccountInfoBean>>>

    /** Moves an amount of a coin (bond) between the wallet and a contract account. */
    @FormUrlEncoded
    @POST("contract/transfer")
    fun transfer(
        @Field("fromType") fromType: String,
        @Field("toType") toType: String,
        @Field("amount") amount: String,
        @Field("bond") bond: String
    ): Observable<HttpResult<Any>>

    /** The contract account's money flow of a type and coin between two times, by page. */
    @FormUrlEncoded
    @POST("contract/cash_flow")
    fun getCashFlowList(
        @Field("type") type: String = "",
        @Field("symbol") symbol: String = "",
        @Field("startTime") startTime: String = "",
        @Field("endTime") endTime: String = "",
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<HttpResult<ContractCashFlowBean>>

    @POST("contract/positions")
    fun fetchPositions(): Observable<HttpResult<UserPositionBean>>

    /** Places a contract order; a closing order names the position it closes. */
    @FormUrlEncoded
    @POST("contract/place_order")
    fun placeOrder(
        @Field("contractId") contractId: String,
        @Field("volume") volume: String,
        @Field("price") price: String,
        @Field("type") type: Int,
        @Field("triggerPrice") triggerPrice: String?,
        @Field("side") side: String,
        @Field("action") action: String,
        @Field("leverageLevel") leverageLevel: String,
        @Field("positionId") positionId: String
    ): Observable<HttpResult<Any>>

    /** Adds margin to a position. */
    @FormUrlEncoded
    @POST("contract/transfer_margin")
    fun transferMargin(
        @Field("positionId") positionId: String,
        @Field("contractId") contractId: String,
        @Field("amount") amount: String
    ): Observable<HttpResult<Any>>

    @FormUrlEncoded
    @POST("contract/adjust_lever")
    fun adjustLever(
        @Field("contractId") contractId: String,
        @Field("newLever") newLever: String
    ): Observable<HttpResult<Any>>

    /** The contract's open orders. */
    @FormUrlEncoded
    @POST("contract/current_orders")
    fun orderList4Contract(
        @Field("contractId") contractId: String
    ): Observable<HttpResult<ActiveOrderListBean>>

    @FormUrlEncoded
    @POST("contract/cancel_order")
    fun cancelOrder4Contract(
        @Field("orderId") orderId: String,
        @Field("contractId") contractId: String
    ): Observable<HttpResult<Any>>

    /** The contract orders that ended, filtered, by page. */
    @FormUrlEncoded
    @POST("contract/history_orders")
    fun historyEntrust(
        @Field("symbol") symbol: String,
        @Field("contractType") contractType: String,
        @Field("pageSize") pageSize: String,
        @Field("page") page: String,
        @Field("isShowCanceled") isShowCanceled: String,
        @Field("side") side: String,
        @Field("positionsMainType") positionsMainType: String,
        @Field("startTime") startTime: String,
        @Field("endTime") endTime: String,
        @Field("typeForSelect") typeForSelect: String
    ): Observable<HttpResult<ActiveOrderListBean>>

    /** The market's open orders. */
    @FormUrlEncoded
    @POST("trade/current_orders")
    fun getCurrentOrders(@Field("symbol") symbol: String?): Observable<HttpResult<EntrustBean>>

    /** The market's orders that ended, filtered, by page. */
    @FormUrlEncoded
    @POST("trade/history_orders")
    fun getHistoryEntrust(
        @Field("symbol") symbol: String,
        @Field("pageSize") pageSize: String,
        @Field("page") page: String,
        @Field("isShowCanceled") isShowCanceled: String,
        @Field("side") side: String,
        @Field("type") type: String,
        @Field("startTime") startTime: String,
        @Field("endTime") endTime: String
    ): Observable<HttpResult<EntrustBean>>

    @FormUrlEncoded
    @POST("trade/cancel_order")
    fun cancelOrder(
        @Field("orderId") orderId: String,
        @Field("symbol") symbol: String
    ): Observable<HttpResult<Any>>

    /** The markets the home page recommends. */
    @POST("market/top_trades")
    fun fetchTopTrades(): Observable<HttpResult<ArrayList<HomepageTradeBean>>>

    /** A coin's price and change, in a language's currency. */
    @FormUrlEncoded
    @POST("market/rose")
    fun getRose(
        @Field("symbol") symbol: String,
        @Field("language") language: String
    ): Observable<HttpResult<RoseBean>>

    @FormUrlEncoded
    @POST("market/coin_intro")
    fun getCoinIntro(@Field("coinSymbol") coinSymbol: String): Observable<HttpResult<CoinIntroBean>>

    @FormUrlEncoded
    @POST("redpacket/detail")
    fun redPackageDetail(@Field("packetSn") packetSn: String): Observable<HttpResult<RedPackageDetailBean>>

    /** A page of the activity centre. */
    @FormUrlEncoded
    @POST("activity/center")
    fun getActivityCenter(
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<HttpResult<ActivityCenterBean>>

    /** The user's computing-power account. */
    @POST("activity/power_account")
    fun account(): Observable<HttpResult<AccountBean>>

    @FormUrlEncoded
    @POST("activity/power_records")
    fun getComputingRecordList(
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<HttpResult<ComputingRecordBean>>

    /** The power the user's invitations earn. */
    @POST("activity/invite_info")
    fun getInviteInfo(): Observable<HttpResult<InvitePowerInfoBean>>

    @FormUrlEncoded
    @POST("activity/invite_records")
    fun getInviteRecord(
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int
    ): Observable<HttpResult<InvitePowerRecordBean>>
}
