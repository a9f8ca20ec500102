package com.belnotix.fine.otc

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.otc.fragment.OTCCommodityInformationFragment
import com.belnotix.fine.otc.fragment.OTCHomePageFragment
import com.belnotix.fine.tap
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.timmy.tdialog.TDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer

/**
 * Signs a user in as the sign-in screen leaves them: the session token
 * and the user's information kept. verified: the identity check passed; fundPassword: the OTC fund password set;
 * nickName: the nickname set.
 * Answers the session token.
 */
fun signIn(mobile: String, verified: Boolean = true, fundPassword: String? = null, nickName: String = ""): String {
    val accounts = ExchangeServer.accounts
    // Registration and login each take an SMS code sent for that step.
    accounts.register("86", mobile, "", "secret1", "", accounts.sendCode(mobile))
    val token = accounts.login(mobile, "secret1", accounts.sendCode(mobile))
    MMKV.defaultMMKV().encode("login_token", token)
    val user = accounts.user(token)
    // All three fields are raised together to count the user as verified.
    if (verified) {
        user.authLevel = 1
        user.certification.certifiedLevel = 1
        user.certification.status = 2
    }
    user.nickName = nickName
    if (fundPassword != null) ExchangeServer.otc.setFundPassword(token, fundPassword, accounts.sendCode(mobile))
    // The JSON round trip turns the server's user into the app's UserInfoData, carrying over the
    // fields whose names match.
    LoginManager.getInstance().saveUserInfo(Gson().fromJson(Gson().toJson(user), UserInfoData::class.java))
    return token
}

/** The dialog the screen shows last, once its views are bound. */
fun FragmentActivity.lastDialog(): TDialog {
    // Pending work on the main looper is run first, so a dialog just asked for has been added.
    shadowOf(Looper.getMainLooper()).idle()
    // Throws if the screen has shown no dialog.
    return supportFragmentManager.fragments.filterIsInstance<TDialog>().last()
}

/** The OTC tab's adverts page of a coin, shown. */
fun OTCHomePageFragment.page(coin: String): OTCCommodityInformationFragment {
    val pager = view!!.findViewById<ViewPager>(R.id.vp_otchomepage)
    // Throws if no page has that coin as its title.
    pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == coin }
    shadowOf(Looper.getMainLooper()).idle()
    return pager.adapter!!.instantiateItem(pager, pager.currentItem) as OTCCommodityInformationFragment
}

/** Picks an entry of the OTC tab's options menu: 0 transfer, 1 orders, 2 payment methods, 3 fund password, 4 block list. */
fun OTCHomePageFragment.option(index: Int) {
    view!!.findViewById<View>(R.id.iv_otc_options).tap()
    val rows = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_pop_otc)
    // The popup's list lays out no rows until it is measured and laid out, and getChildAt would
    // answer null. 600 wide and up to 2000 tall leaves room for all five entries.
    rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
    rows.layout(0, 0, 600, rows.measuredHeight)
    rows.getChildAt(index).tap()
}
