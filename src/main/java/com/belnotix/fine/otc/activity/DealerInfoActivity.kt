/*
 * Shows a dealer's profile, opened through enter2 with the dealer's user id in the "Dealer_UserId"
 * extra. onCreate reads that id and wires the back and follow buttons. Each onResume, if the user
 * is logged in, fetches the dealer on an IO thread and renders it on the main thread through
 * initView. The follow button flips selectFocus and calls the follow or unfollow endpoint, whose
 * success swaps the button icon. Every successful load resets selectFocus from the server's
 * identity field, so taps start from the latest loaded state.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfo4OTC
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.NumberUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.meldebex.news.util.DateUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_dealer_info.*

/**
 * 商家信息
 */
class DealerInfoActivity : NewBaseActivity() {
    // Follow state that the next tap acts on; initView overwrites it after each load.
    var selectFocus= true
    // other JVM names: the platform classes built against here have a getUserId() of their own
    @get:JvmName("getDealerUserId") @set:JvmName("setDealerUserId")
    var userId :Int=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dealer_info)
        if (intent!=null){
            // Stays 0 when the extra is missing, and 0 is then the id sent to getDealerInfo and
            // compared in initView.
            userId =intent.getIntExtra("Dealer_UserId",0)
        }
        // Only listeners are set here; data arrives in onResume, so the layout shows its defaults
        // until the first response.
        setSelectOnclick()
}
    companion object {
       /**
        * Uses the same extra key that onCreate reads, so both must change together.
        */
       fun enter2 (context: Context,userId :Int) {
            val intent = Intent(context, DealerInfoActivity::class.java)
            intent.putExtra("Dealer_UserId",userId)
            context.startActivity(intent)
        }
    }

    fun setSelectOnclick (){
        ib_back.setOnClickListener {
            finish()
        }
        activity_dealer_focus.setOnClickListener {
                // Flipped before the request is sent: true after the flip calls follow, false
                // calls unfollow.
                selectFocus=!selectFocus
            if (selectFocus){
                userContacts4OTC(userId.toString())
            }else{
                userContactsReomve4OTC(userId.toString())
            }
        }
    }

    fun initView(otc :UserInfo4OTC){
        var loginManager =LoginManager.getInstance()
        // The follow button is hidden when the dealer is the logged-in user; getUserInfo() is
        // dereferenced directly, which onResume's isLogin check precedes.
        if (userId==loginManager.getUserInfo().id){
            activity_dealer_focus.visibility=View.GONE
        }else{
            activity_dealer_focus.visibility=View.VISIBLE
            // Only identity 1 or 2 picks an icon; any other value keeps whatever drawable the view
            // already had.
            if (otc.identity==1){
                activity_dealer_focus.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_dealer_unfocus))
            }else if(otc.identity==2){
                activity_dealer_focus.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_dealer_focus))
            }
        }

        // Example: identity 1 gives true, so the next tap flips it to false and calls unfollow.
        selectFocus=otc.identity==1
        tv_otc_nickname.text=otc.otcNickName

        // registerTime is formatted as yyyy-MM-dd and appended to the registration-time label.
        tv_register_time.text = getString(R.string.otc_reg_time) + DateUtils.longToString("yyyy-MM-dd",otc.registerTime)

        tv_complainNum.text=otc.complainNum.toString()
        tv_all_order.text=otc.completeOrders.toString()
        tv_done_order.text=otc.sucComplainNum.toString()
        tv_sucComplainNum.text=otc.sucComplainNum.toString()
        // otcOrderAvePaidTime is divided by 60000, scaled to two decimals by NumberUtils, and
        // followed by the minutes label.
        tv_sucComplainNum_rate.text=NumberUtils.scale((otc.otcOrderAvePaidTime/60000).toString(),2).toString()+getString(R.string.otc_min)

        // Example: trustScore 0.25 gives (1 - 0.25) * 100 = 75.0, scaled to 0 places and shown
        // with a percent sign.
        tv_order_rate.text=NumberUtils.scale(((1-otc.trustScore)*100).toString(),0).toString()+"%"

        // The badge and its title are toggled together; only status 1 shows them.
        if (otc.mobileAuthStatus ==1){
            iv_mobile_auth_status.visibility = View.VISIBLE
            iv_mobile_auth_status_title.visibility = View.VISIBLE
        }else{
            iv_mobile_auth_status.visibility = View.GONE
            iv_mobile_auth_status_title.visibility = View.GONE
        }
        if (otc.authLevel ==1){
            iv_auth_status.visibility = View.VISIBLE
            iv_auth_status_content.visibility = View.VISIBLE
        }else{
            iv_auth_status.visibility = View.GONE
            iv_auth_status_content.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        LoginManager.getInstance().apply {
            // Refetching on every resume refreshes the view after returning from other screens;
            // when logged out, no request is made.
            if (this.isLogin()) { // 加載登陸態數據。
                getDealerInfo4OTC(userId)
            }
        }
    }
    // 查詢商家信息
    fun getDealerInfo4OTC(userId :Int){
        ApiClient.instance.getDealerInfo(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<UserInfo4OTC>(){
            override fun onSuccess(t: UserInfo4OTC?) {
                // A null body is ignored and leaves the current display as it is.
                if (t!=null){
                    initView(t)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                // The server's message is shown as a toast after the base observer's handling.
                ToastUtils.show(msg)
            }

        })
    }
    // 關注商家
    fun userContacts4OTC(otherUid :String) {
        ApiClient.instance.followUser(otherUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                // The icon changes only on success; a failure keeps the old icon while selectFocus
                // stays flipped.
                activity_dealer_focus.setImageDrawable(ContextCompat.getDrawable(this@DealerInfoActivity,R.mipmap.icon_dealer_unfocus))

            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                ToastUtils.show(msg)
            }

        })
    }
    // 刪除關注商家，
    fun userContactsReomve4OTC(otherUid :String){
        ApiClient.instance.unfollowUser(otherUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                // As with follow, only success changes the icon.
                activity_dealer_focus.setImageDrawable(ContextCompat.getDrawable(this@DealerInfoActivity,R.mipmap.icon_dealer_focus))

            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                ToastUtils.show(msg)
            }

        })
    }
}
