/*
 * Runs a sign-in screen as an activity, with an account field and a password view that both type
 * through an in-app keyboard. The sign-in button is enabled only while both hold text. A press
 * either runs a verification step first (verificationType 2), whose result returns through
 * onSuccess, or signs in at once. A successful sign-in stores the token and password, then fetches
 * and stores the user details before closing. EventBus is registered from onCreate to onDestroy,
 * so sticky events posted elsewhere show one snackbar each and are then removed.
 */
package com.belnotix.fine.new_version.activity.asset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belnotix.fine.R
import com.belnotix.fine.new_version.activity.asset.New.FundsBiNewFragment
import com.belnotix.fine.new_version.activity.login.NewRegisterActivity
import com.belnotix.fine.new_version.activity.login.NewVersionForgetPwdActivity
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.KeyBoardUtils
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.belnotix.fine.new_version.view.Gt3GeeListener
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.Event
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.wedegit.SafeKeyboard.SoftKeyBoardListener
import com.belnotix.fine.wedegit.SafeKeyboard.Keyboard
import com.belnotix.fine.wedegit.HintFormatter
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.timmy.tdialog.TDialog

import kotlinx.android.synthetic.main.activity_new_version_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewLoginFragament : NewBaseActivity(), Gt3GeeListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    var dialog: TDialog? = null
    var tDialog: TDialog? = null
    /**
     * Holds the password view's text, copied in by its listener; login sends it as the password
     * and LoginManager saves it.
     */
    var accountContent: String = ""
    /**
     * Holds the account text, prefilled from the ACCOUNT_CONTENT_KEY extra and then kept in step
     * with ce_account.
     */
    var mToken: String = ""
    var mLktToken: String = ""
    var pwdTextContent: String = ""
    /**
     * Read once as the activity is built, so a later change in PublicInfoManager does not reach
     * this screen.
     */
    var verificationType = PublicInfoManager.instance.verifyType// 2：极验验证
    /**
     * Filled in onCreate with three labels, in the order Google, phone and mail auth.
     */
    var list : ArrayList<String> = ArrayList()
    private var param1: String? = null
    private var param2: String? = null
    private val fragments = ArrayList<Fragment>()
    private var titles = mutableListOf<String>()
    /**
     * Holds the last verification result; onSuccess reads entries 0, 1 and 2.
     */
    private var gee3test = arrayListOf<String>()
    override var TAG = "UserLogin#NewVersionLogin"

    /**
     * setContentView comes first because initView and setListener reach the synthetic view
     * references of that layout; the isRegistered check stops a second EventBus registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_version_login)
        overridePendingTransition(R.anim.slide_top_in,R.anim.out_activity)
        window.decorView.background=null
        LogUtils.d(TAG,"onCreate#->")

        list.let {
            it.add(getString(R.string.safety_text_googleAuth))
            it.add(getString(R.string.safety_text_phoneAuth))
            it.add(getString(R.string.safety_text_mailAuth)) }
        initView()
        setListener()
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater!!.inflate(R.layout.fragment_new_version_login, container, false)
    }
    /**
     * Undoes the EventBus registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Builds the in-app keyboard over the account field and the password edit text. Then it
     * prefills the account and leaves the button disabled until both fields have text.
     */
    fun initView() {

        titles.clear()
        titles.add(getString(R.string.phone_register))
        titles.add(getString(R.string.email_register))
        val marketFragment: FundsBiNewFragment =
            FundsBiNewFragment.newInstance(0, fragment_market)
        fragments.add(marketFragment)
        // The keyboard gets the application context and its containers; registering this activity
        // as listener routes show and hide events to keyBoardShow and keyBoardHide.
        safeKeyboard = Keyboard(applicationContext, keyboardPlace,
            R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter,
            v_container,re_login)
        safeKeyboard.setKeyboardListener(this)
        safeKeyboard.let {
            it.addEditText(ce_account)
            it.addEditText(pws_view.getEditText())
        }
        (ce_account as CustomizeEditText).setShowLine(true)
        ce_account.hint = HintFormatter.format(context, getString(R.string.login_text_phoneOrMail))
        // No extra is added by enter2 when its account is empty, so this is null then;
        // isNullOrEmpty covers both null and "".
        val content = this.intent.getStringExtra(ACCOUNT_CONTENT_KEY)
        if (!content.isNullOrEmpty()) {
            LogUtils.i(TAG, "initView# accont:$content")
            // Set directly because the text watcher is attached only further down, so the setText
            // below does not reach it.
            mToken = content
            ce_account?.setText(HintFormatter.format(context, mToken))
        }
        ce_account?.setFocusable(true)
        ce_account?.setFocusableInTouchMode(true)

        cbtn_view?.setEnable(false)

        // Colours the underline main_blue while the field has focus and back to the plain line
        // colour when it loses it.
        ce_account?.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            v_line?.setBackgroundResource(if (b) R.color.main_blue else R.color.new_edit_line_color)
        }
        ce_account?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {


            }

            // Runs on each account edit; for example, with password "abc" and the account cleared
            // to "", the button turns off.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mToken = s.toString()
                if (accountContent.isNotEmpty() && mToken.isNotEmpty()) {
                    cbtn_view?.setEnable(true)
                } else {
                    cbtn_view?.setEnable(false)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }


    /**
     * A shown keyboard swaps title_layout in and title_layout2 out; keyBoardHide reverses it.
     */
    override fun keyBoardShow(i: Int) {
        LogUtils.i(TAG,"keyBoardShow ->")
        title_layout.visibility= View.VISIBLE
        title_layout2.visibility= View.GONE
    }

    override fun keyBoardHide(i: Int) {
        LogUtils.i(TAG,"keyBoardHide ->")
        title_layout.visibility= View.GONE
        title_layout2.visibility= View.VISIBLE
    }

    fun setListener(){
        pws_view?.setOnTextListener(object : PwdSettingView.OnTextListener {
            // Mirrors the account watcher's check, so the button state follows whichever field
            // changed last; s is returned unchanged.
            override fun onTextChanged(s: String): String {
                accountContent = s
                if (accountContent.isNotEmpty() && mToken.isNotEmpty()) {
                    cbtn_view?.setEnable(true)
                } else {
                    cbtn_view?.setEnable(false)
                }
                return s
            }

            override fun onTextAreaClick() {

            }

            override fun onTextIndex(length: Int) {

            }

        })

        // Closes the system keyboard before finishing, so it is not left open over the previous
        // screen.
        tv_cancel?.setOnClickListener {
            KeyBoardUtils.closeKeyBoard(this@NewLoginFragament)
            finish()
        }
        // Opens registration and finishes this screen, so Back does not return here.
        tv_to_register?.setOnClickListener {
            NewRegisterActivity.enter2(this@NewLoginFragament)
            finish()
        }
        // Opens password recovery and finishes this screen in the same way.
        tv_forget_pwd?.setOnClickListener {
            NewVersionForgetPwdActivity.enter2(this@NewLoginFragament)
            finish()
        }
        cbtn_view?.setListener(object : CommonlyUsedButton.ButtonListener{
            override fun onClick() {
                LogUtils.d(TAG, "bottonOnClick# click login btn#verificationType :$verificationType")
                // The in-app keyboard is hidden before either the verification step or the sign-in
                // starts.
                safeKeyboard.hideKeyboard()
                // verificationType 2 first starts the slider check, whose pass (onSuccess) signs in;
                // any other value signs in at once.
                when(verificationType){
                    2 ->  ClipboardUtils.startGee(this@NewLoginFragament,this@NewLoginFragament)
                    else -> login()
                }
            }

        })
    }
    /**
     * The verification result is kept in gee3test, the verify session is stopped and the sign-in
     * goes out with the result.
     */
    override fun onSuccess(testResult: ArrayList<String>) {
        gee3test = testResult
        ClipboardUtils.reset()
        // Entries 0, 1 and 2 go out as challenge, validate and seccode in that order; a list
        // shorter than three throws IndexOutOfBoundsException.
        login(gee3test[0], gee3test[1], gee3test[2])
    }

    /**
     * Signs in with the account (mToken) and password (accountContent): the session's token and the
     * password, then the user the exchange describes, are kept (LoginManager) and the screen closes;
     * a refusal shows the exchange's message.
     */
    private fun login(challenge: String = "", validate: String = "", seccode: String = "") {
        // The loading state ends only in refused; on success the screen finishes instead.
        cbtn_view?.showLoading()
        // The request runs on the io scheduler and results come back on the main thread, so views
        // and finish are touched on the UI thread.
        ApiClient.instance.login(mToken, accountContent, verificationType, challenge, validate, seccode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    // Reads the "token" member of the response; userInfo is requested only after
                    // the token and password are saved.
                    LoginManager.getInstance().saveLogin(data!!.get("token").asString, accountContent)
                    ApiClient.instance.userInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResponseObserver<UserInfoData>() {
                            override fun onSuccess(data: UserInfoData?) {
                                LoginManager.getInstance().saveUserInfo(data)
                                // Closes only after the user details are stored. If userInfo
                                // fails, the saved token stays and the screen stays open with the
                                // message.
                                finish()
                            }

                            override fun onFailure(code: Int, msg: String?) = refused(msg)
                        })
                }

                override fun onFailure(code: Int, msg: String?) = refused(msg)
            })
    }

    /**
     * Both failure paths end here, clearing the button's loading state and showing msg as a
     * snackbar with the false flag.
     */
    private fun refused(msg: String?) {
        cbtn_view?.hideLoading()
        showSnackBar(msg, false)
    }
    /**
     * Each close path (cancel, register, forgot password, success) goes through here, so all of
     * them play the same exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.out_activity,R.anim.slide_top_bottom)
    }
    companion object {
        /**
         * Starts this screen (the login screen); an empty account adds no extra, so the screen
         * sees null and skips prefilling.
         */
        fun enter2(context: Context, account : String = "") {
            val intent = Intent(context, NewLoginFragament::class.java)
            if (account.isNotEmpty()) {
                intent.putExtra(Companion.ACCOUNT_CONTENT_KEY, account)
            }
            context.startActivity(intent)
        }

        /**
         * The key shared by enter2, which writes the account, and initView, which reads it.
         */
        const val ACCOUNT_CONTENT_KEY = "ACCOUNT_CONTENT"
    }

    /**
     * Being sticky, an event posted before this screen registers is still delivered on register;
     * removing it stops it showing again next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onForgetPwdSuccessEvent(showForgetPwdSuccessToastEvent: Event.ShowForgetPwdSuccessToastEvent) {
        DisplayUtil.showSnackBar(window?.decorView, this.getString(R.string.common_tip_editSuccess), true)
        EventBus.getDefault().removeStickyEvent(showForgetPwdSuccessToastEvent)

    }
    /**
     * Shows the sign-out message once and clears the sticky event the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSignOut(signOut: Event.SignOut) {

        DisplayUtil.showSnackBar(window?.decorView, this.getString(R.string.common_action_logout), true)

        EventBus.getDefault().removeStickyEvent(signOut)

    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)

    fun onCancelTouch(cancelTouchEvent: Event.cancelTouchEvent) {
         // Waits 200 ms before showing the snackbar; the sticky event is removed inside the
         // delayed block, so it stays pending until then.
         ThreadUtils.postDelayed(Runnable {
             DisplayUtil.showSnackBar(window?.decorView, this.getString(R.string.defingerprinting), false)

             EventBus.getDefault().removeStickyEvent(cancelTouchEvent) },200)

    }

}
