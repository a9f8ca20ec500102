/*
 * Runs a sign-up screen where the user registers with either a phone number or an email address, a
 * password typed twice, an optional invite code and a verification code. The flag isEmailRegister
 * selects the mode: hidden() rebuilds the form for it, and every validation branch reads it. Text
 * listeners copy what is typed into the fields numberCode, pwdContent and pwdAgainContent, and
 * those fields drive the register button's enabled state. The code button starts a 60-second
 * countdown (Timer thread to mHandler to the button label) and asks the server to send a code,
 * while the register button runs the client checks in a fixed order before reg4Step1 calls the
 * server. The country chosen in SelectAreaActivity comes back as an EventBus event, so onCreate
 * registers with EventBus and onDestroy unregisters.
 */
package com.belnotix.fine.new_version.activity.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.CountryInfo
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.NetConfig
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.KeyBoardUtils
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.belnotix.fine.new_version.view.PwdSettingView
import com.belnotix.fine.new_version.view.RegisterPwdView
import com.belnotix.fine.new_version.view.Gt3GeeListener
import com.belnotix.fine.ui.activity.InnerBrowserActivity
import com.belnotix.fine.ui.activity.SelectAreaActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.wedegit.SafeKeyboard.Keyboard
import com.belnotix.fine.wedegit.SafeKeyboard.SoftKeyBoardListener
import com.belnotix.fine.wedegit.StrokeTextView
import com.belnotix.fine.wedegit.HintFormatter
import com.dhh.rxlife2.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own captcha listener (onSuccess) and its own safe-keyboard listener
 * (keyBoardShow/keyBoardHide), and initView passes this to the Keyboard.
 */
class NewRegisterActivity: NewBaseActivity(), Gt3GeeListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * mTimer and mTask exist only while a countdown runs. stopTimer cancels both and sets both to
     * null, and startTimer creates a new pair.
     */
    private var mTimer: Timer? = null
    private var mTask: TimerTask? = null
    /**
     * Holds the seconds left on the countdown. startTimer and endtime set it to 60, and each timer
     * tick sends the current value and then decrements it.
     */
    private var count = 0
    private var index = 0
    /**
     * Read once when the activity is built. onSuccess validates the phone number only when this
     * value equals 2.
     */
    private var verificationType = PublicInfoManager.instance.verifyType
    /**
     * false means phone mode and true means email mode. It starts as false, so initView shows the
     * phone form.
     */
    private var isEmailRegister: Boolean = false
    private var account = ""
    private var pwdContent = ""
    private var pwdAgainContent = ""
    private var accountContent = ""
    private var token = ""
    /**
     * Holds the raw phone number or email from cet_view. The TextWatcher updates it on every edit,
     * and the mode toggle clears it.
     */
    private var numberCode = ""
    /**
     * Starts as "+86". onEvent4Area replaces it with the selected area's dialingCode. The
     * China-mobile checks and the 11-character limit apply only while it equals "+86" exactly.
     */
    private var country = "+86"

    /**
     * Holds the list delivered by the captcha callback onSuccess. It is stored here but not sent
     * with either request.
     */
    private var gee3test = ArrayList<String>()
    override var TAG: String = "UserLogin#NewVersionRegister"


    /**
     * The Handler is created while the activity is constructed, so it posts to the main looper,
     * and the timer thread may therefore change the button through it. msg.what carries the
     * remaining seconds.
     */
    private val mHandler:Handler = @SuppressLint("HandlerLeak")
    object :Handler(){
        override fun handleMessage(msg: Message) {
            // Each tick disables the code button, so it cannot be pressed again while the
            // countdown shows.
            if (findViewById<Button>(R.id.register_getcode).isEnabled) {
                findViewById<Button>(R.id.register_getcode).isEnabled = false
            }
            // Example: the first tick sends 60, then 59, and so on. The 61st tick sends 0, which
            // stops the timer, resets count to 60 and puts back the fixed label about 60 seconds
            // after the start.
            if (msg.what == 0){
                stopTimer()
                count = 60
                findViewById<Button>(R.id.register_getcode).isEnabled = true
                findViewById<Button>(R.id.register_getcode).text = "获取验证码"
            } else {
                findViewById<Button>(R.id.register_getcode).text = msg.what.toString()
            }
        }
    }


    /**
     * Plain accessors for the private state. Inside this class the click handlers use
     * getNumberCode() and getCountry(), and the other code reads the fields directly.
     */
    fun getAccount(): String {
        return account
    }

    fun setAccount(account: String) {
        this.account = account
    }

    fun getPwdContent(): String {
        return pwdContent
    }

    fun setPwdContent(pwdContent: String) {
        this.pwdContent = pwdContent
    }

    fun getPwdAgainContent(): String {
        return pwdAgainContent
    }

    fun setPwdAgainContent(pwdAgainContent: String) {
        this.pwdAgainContent = pwdAgainContent
    }

    fun getCount(): Int {
        return count
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun getIndex(): Int {
        return index
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun getAccountContent(): String {
        return accountContent
    }

    fun setAccountContent(accountContent: String) {
        this.accountContent = accountContent
    }

    fun getToken(): String {
        return token
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun getCountry(): String {
        return country
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun getGee3test(): ArrayList<String> {
        return gee3test
    }

    fun setGee3test(gee3test: ArrayList<String>) {
        this.gee3test = gee3test
    }

    fun getVerificationType(): Int {
        return verificationType
    }

    fun setVerificationType(verificationType: Int) {
        this.verificationType = verificationType
    }

    fun getMTimer(): Timer? {
        return mTimer
    }

    fun setMTimer(mTimer: Timer?) {
        this.mTimer = mTimer
    }

    fun getMTask(): TimerTask? {
        return mTask
    }

    fun setMTask(mTask: TimerTask?) {
        this.mTask = mTask
    }

    /**
     * Captcha success callback. It stores the result and, in phone mode with verificationType 2,
     * only shows a snackbar when the number looks invalid. Nothing is sent and no flow is blocked
     * here.
     */
    override fun onSuccess(result: ArrayList<String>) {
        this.gee3test = result
        if (verificationType == 2){
            if (!isEmailRegister){
                val state: Boolean = StringUtils.isPhone(numberCode)
                if (state){
                    LogUtils.i(TAG, "gee3test#onSuccess country = $country")
                    // This compares against "86" without the plus sign, while the click handlers
                    // compare against "+86".
                    if (country == "86") {
                        if (!StringUtils.isChinaMobile(numberCode)) {
                            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.phone_num_wrong),false)
                        }
                    }
                }else{
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.phone_num_wrong),false)
                }
            }
        }
    }

    fun isEmailRegister(): Boolean {
        return isEmailRegister
    }

    fun setEmailRegister(emailRegister: Boolean) {
        isEmailRegister = emailRegister
    }

    fun getNumberCode(): String {
        return numberCode
    }

    fun setNumberCode(numberCode: String) {
        this.numberCode = numberCode
    }

    /**
     * The layout must be set before initView and setOnClick, because both look up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_register)
        // The isRegistered guard keeps a repeated registration from happening, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        setOnClick()

    }

    /**
     * Attaches every click and text listener. It depends on initView having already created the
     * views and the safe keyboard.
     */
    fun setOnClick(){
        findViewById<ImageView>(R.id.tv_cancel)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                KeyBoardUtils.closeKeyBoard(this@NewRegisterActivity)
                finish()
            }

        })

        // The order of checks is: number format, then the China-mobile rule for "+86", then a
        // non-empty field. Each failure shows a message and returns before any timer or request
        // starts.
        findViewById<Button>(R.id.register_getcode)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isEmailRegister) {
                    val state: Boolean = StringUtils.isPhone(getNumberCode())
                    if (state){
                        // Example: with country "+86", a number that passes isPhone but fails
                        // isChinaMobile is refused here, and no code is requested.
                        if (getCountry() == "+86") {
                            if (!StringUtils.isChinaMobile(getNumberCode())) {
                                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.phone_num_wrong),false)
                                return
                            }
                        }
                    }else{
                        DisplayUtil.showSnackBar(window?.decorView,getString(R.string.phone_num_wrong),false)
                        return
                    }
                    val editable: Editable = findViewById<CustomizeEditText>(R.id.cet_view).text
                    if (TextUtils.isEmpty(editable.trim())) {
                        DisplayUtil.showSnackBar(window?.decorView,getString(R.string.userinfo_tip_inputPhone),false)
                        return
                    }
                    // The countdown starts before the request is sent, and the request's error
                    // callback does not reset it. The button therefore stays disabled until the
                    // countdown ends, even if sending fails.
                    startTimer()
                    // The operation type passed to the server is 0. The email branch passes the
                    // same value.
                    findnewMobilecode(getCountry(), getNumberCode(), 0)
                } else {
                    // In email mode a badly formed address shows the inline error under the field
                    // instead of a snackbar.
                    val isEmail = StringUtils.isEmail(getNumberCode())
                    if (!isEmail) {
                        changeLine(2.0f)
                        findViewById<TextView>(R.id.tv_error_msg2).setText(R.string.toast_email_error)
                        findViewById<TextView>(R.id.tv_error_msg2).setVisibility(View.VISIBLE)
                        LogUtils.d(TAG, "tv_error_msg.text = " + findViewById<TextView>(R.id.tv_error_msg2).getText())
                        return
                    }
                    startTimer()
                    findnewemailecode(getNumberCode(), 0)
                }
            }

        })

        findViewById<PwdSettingView>(R.id.cet_pwd_view)?.setOnTextListener(object :
                PwdSettingView.OnTextListener {
            override fun onTextIndex(index: Int) {

            }

            // Stores the first password. The register button is enabled only when both password
            // fields are non-empty, and this listener decides the state only when it runs last,
            // because the account watcher also sets it.
            override fun onTextChanged(text: String): String {
                pwdContent = text
                if (pwdContent.length>0 && pwdAgainContent.length>0){
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(true)
                }else{
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(false)
                }
                return text

            }

            override fun onTextAreaClick() {

            }

        })




        findViewById<PwdSettingView>(R.id.cet_pwd_again_view)?.setOnTextListener(object :
                PwdSettingView.OnTextListener {
            override fun onTextIndex(index: Int) {

            }

            // Mirror of the first password listener, run for the confirmation field.
            override fun onTextChanged(text: String): String {
                pwdAgainContent = text
                if (pwdAgainContent.length>0 && pwdContent.length>0){
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(true)
                }else{
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(false)
                }
                return text

            }

            override fun onTextAreaClick() {

            }

        })

        findViewById<PwdSettingView>(R.id.cet_pwd_view)?.setCheckContentListener(object :
                PwdSettingView.CheckContentListener {
            // Returns an empty string for a valid password and the hint text otherwise.
            // PwdSettingView receives the result.
            override fun checkContent(pwdSettingView: PwdSettingView): String {
                val b =
                    StringUtils.isPasswordValid(pwdSettingView.getText())
                if (!b) {
                    return getString(R.string.hint_new_pass_code)
                }
                return ""
            }

        })

        findViewById<CustomizeEditText>(R.id.cet_view)?.addTextChangedListener(object :
                TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            // Copies the account text into numberCode on every change and also clears any inline
            // error shown under the field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                numberCode = s.toString()
                if (numberCode.isNotEmpty()) {
                    // Phone mode with "+86" keeps at most 11 characters. Typing a 12th character
                    // calls setText with the first 11, which runs this watcher again with length
                    // 11, and the cursor is then moved to the end.
                    if (getCountry() == "+86" && !isEmailRegister && numberCode.length > 11) {
                        findViewById<CustomizeEditText>(R.id.cet_view).setText(numberCode.subSequence(0, 11))
                        val text = findViewById<CustomizeEditText>(R.id.cet_view).text
                        if (text is Spannable) {
                            Selection.setSelection(text, 11)
                        }
                    }
                    // A non-empty account enables the register button even if the password fields
                    // are empty. The full checks run again in the button's click handler.
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(true)
                } else {
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(false)
                }
                // Any edit clears the inline error that the email check may have shown, so stale
                // messages do not stay after the input changes.
                if (findViewById<TextView>(R.id.tv_error_msg2).visibility== View.VISIBLE) {
                    changeLine(2.0f)
                    findViewById<TextView>(R.id.tv_error_msg2).setText("")
                    findViewById<TextView>(R.id.tv_error_msg2).setVisibility(View.INVISIBLE)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        findViewById<RegisterPwdView>(R.id.pws_view)?.setOnTextListener(
                object : RegisterPwdView.OnPwdViewListener {
                    // Opens the area picker. The chosen CountryInfo comes back through EventBus to
                    // onEvent4Area, not as an activity result.
                    override fun onCountryClick() {
                        startActivity(
                                Intent(
                                        this@NewRegisterActivity,
                                        SelectAreaActivity::class.java
                                )
                        )
                    }

                    override fun onTextIndex(index: Int) {
                    }

                    override fun onTextChanged(text: String): String {
                        return text
                    }
                })

        // Both links open the login screen and close this one, so the register screen is not left
        // on the back stack.
        findViewById<TextView>(R.id.tv_go_login)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                NewLoginFragament.enter2(this@NewRegisterActivity)
                finish()
            }

        })

        findViewById<TextView>(R.id.tv_existing_account)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                NewLoginFragament.enter2(this@NewRegisterActivity)
                finish()
            }

        })

        // Switches between phone and email mode. hidden() reshapes the form, and the clears below
        // reset the account, the code and the countdown, so values from the previous mode are not
        // carried over.
        findViewById<TextView>(R.id.tv_mail_or_phone_register)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                setEmailRegister(!isEmailRegister)
                hidden(isEmailRegister)
                // Clearing the text runs the TextWatcher, which empties numberCode and disables
                // the register button. The next line sets numberCode again for the same result.
                findViewById<CustomizeEditText>(R.id.cet_view)?.setText("")
                numberCode = ""
                findViewById<PwdSettingView>(R.id.register_code).setText("")
                endtime()
            }

        })

        // Client checks run in this order: password rule, matching confirmation, email format,
        // phone format with the "+86" China-mobile rule, code present (phone mode only), then the
        // agreement checkbox. The first failure shows a message and stops.
        findViewById<CommonlyUsedButton>(R.id.cub_view)?.setListener(object :CommonlyUsedButton.ButtonListener{
            override fun onClick() {
                // The safe keyboard is hidden first, so error messages and the loading state are
                // not covered.
                safeKeyboard?.hideKeyboard()
                val b: Boolean =
                    StringUtils.isPasswordValid(pwdContent)
                if (!b) {
                    findViewById<PwdSettingView>(R.id.cet_pwd_view)?.setError(
                        getString(R.string.login_tip_passwordRequire)
                    )
                    return
                }
                // The two passwords are compared as exact strings, so extra spaces count as a
                // difference.
                if (pwdContent != pwdAgainContent) {
                    findViewById<PwdSettingView>(R.id.cet_pwd_again_view)?.setError(
                        getString(R.string.login_tip_passwordNotMatch)
                    )
                    return
                }
                // This check applies only in email mode. The phone checks below apply only in
                // phone mode.
                if (isEmailRegister && !StringUtils.isEmail(numberCode)) {
                    changeLine(2.0f)
                    findViewById<TextView>(R.id.tv_error_msg2).setText(R.string.toast_email_error)
                    findViewById<TextView>(R.id.tv_error_msg2).setVisibility(View.VISIBLE)
                    LogUtils.d(TAG, "tv_error_msg.text = " + findViewById<TextView>(R.id.tv_error_msg2).getText())
                    return
                }
                changeLine(2.0f)
                findViewById<TextView>(R.id.tv_error_msg2).text = ""
                if (!isEmailRegister) {
                    val state = StringUtils.isPhone(numberCode)
                    if (state==false){
                        DisplayUtil.showSnackBar(window?.decorView,getString(R.string.phone_num_wrong),false)
                        return
                    } else {
                        if (getCountry() == "+86") {
                            if (!StringUtils.isChinaMobile(numberCode)) {
                                DisplayUtil.showSnackBar(window?.decorView,getString(R.string.phone_num_wrong),false)
                                return
                            }
                        }
                    }
                }
                // A non-empty verification code is required only in phone mode. In email mode the
                // code field is passed to the server as it is, even if empty.
                if (!isEmailRegister) {
                    val verifyCode = findViewById<PwdSettingView>(R.id.register_code).text
                    if (TextUtils.isEmpty(verifyCode.trim().toString())) {
                        DisplayUtil.showSnackBar(window?.decorView,getString(R.string.login_tip_inputCode),false)
                        return
                    }
                }
                // Registration stops until the agreement checkbox is ticked.
                if (!findViewById<CheckBox>(R.id.cb_register_agree).isChecked) {
                    DisplayUtil.showSnackBar(
                        window?.decorView,
                        getString(R.string.register_please_check_Privacy_Policy),
                        false
                    )
                    return
                }
                // The invite code is passed as the raw field text, and the verification code is
                // passed converted to a String.
                reg4Step1(
                    getCountry(),
                    numberCode,
                    pwdContent,
                    findViewById<PwdSettingView>(R.id.cet_pwd_invite_code_view).text,
                    findViewById<PwdSettingView>(R.id.register_code).text.toString()
                )
            }

        })

    }
    /**
     * Sets up the agreement links, creates the safe keyboard, disables the register button and
     * applies the initial phone-mode form.
     */
    fun initView(){
        // The currency is read once here, and the click handlers below capture it. A later change
        // to the currency does not change which page opens.
        val currency = NetConfig.getCurrency()
        findViewById<TextView>(R.id.tv_main_protocol).setTextColor(Color.BLUE)
        findViewById<TextView>(R.id.tv_main_protocol).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each currency maps to its own agreement page. Any currency other than CNY, USD
                // or KRW falls through to the same page as USD.
                if (currency == "CNY") {
                    InnerBrowserActivity.open(
                        context,
                        getString(R.string.register_User_Agreement),
                        "https://help.example/hc/zh-cn/articles/360052853574"
                    )
                } else if (currency == "USD") {
                    InnerBrowserActivity.open(
                        context,
                        getString(R.string.register_User_Agreement),
                        "https://help.example/hc/zh-cn/articles/1500006433221-User-Agreement-"
                    )
                } else if (currency == "KRW") {
                    InnerBrowserActivity.open(
                        context,
                        getString(R.string.register_User_Agreement),
                        "https://help.example/hc/zh-cn/articles/1500007302102-"
                    )
                } else {
                    InnerBrowserActivity.open(
                        context,
                        getString(R.string.register_User_Agreement),
                        "https://help.example/hc/zh-cn/articles/1500006433221-User-Agreement-"
                    )
                }
            }

        })

        findViewById<TextView>(R.id.tv_main_protocol_text).setTextColor(Color.BLUE)
        findViewById<TextView>(R.id.tv_main_protocol_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (currency == "CNY") {
                    InnerBrowserActivity.open(
                        context, getString(R.string.register_Privacy_Policy_main),
                        "https://help.example/hc/zh-cn/articles/360053632533"
                    )
                } else if (currency == "USD") {
                    InnerBrowserActivity.open(
                        context, getString(R.string.register_Privacy_Policy_main),
                        "https://help.example/hc/zh-cn/articles/1500006433141-Privacy-Policy"
                    )
                } else if (currency == "KRW") {
                    InnerBrowserActivity.open(
                        context,
                        getString(R.string.register_Privacy_Policy_main),
                        "https://help.example/hc/zh-cn/articles/1500007301882-"
                    )
                } else {
                    InnerBrowserActivity.open(
                        context, getString(R.string.register_Privacy_Policy_main),
                        "https://help.example/hc/zh-cn/articles/1500006433141-Privacy-Policy"
                    )
                }
            }

        })
        // Builds the custom keyboard around the keyboard placeholder and the two containers it
        // adjusts. safeKeyboard is the field declared in the base activity and must exist before
        // the register click handler calls hideKeyboard on it.
        safeKeyboard = (
            Keyboard(
                applicationContext,
                findViewById<LinearLayout>(R.id.keyboardPlace),
                R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter,
                findViewById<RelativeLayout>(R.id.v_container),findViewById<RelativeLayout>(R.id.re_login)
            )
        )
        safeKeyboard.setKeyboardListener(this)
        // Only the account field uses the safe keyboard. The password and code views are not added
        // here.
        safeKeyboard.addEditText(findViewById<CustomizeEditText>(R.id.cet_view))

        findViewById<RegisterPwdView>(R.id.pws_view)?.setvalidationStatus(false)
        findViewById<CustomizeEditText>(R.id.cet_view)?.setShowLine(false)
        findViewById<CustomizeEditText>(R.id.cet_view)?.setFocusableInTouchMode(true)

        // The button stays disabled until a listener enables it.
        findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(false)

        // Applies the phone-mode form, because isEmailRegister is still false at this point.
        hidden(isEmailRegister)



        // While the account field has focus, the large title and the mode-switch link are hidden.
        // They come back when the field loses focus.
        findViewById<CustomizeEditText>(R.id.cet_view)?.setOnFocusChangeListener(
                object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        if (hasFocus) {
                            changeLine(2.0f)
                            findViewById<StrokeTextView>(R.id.tv_title2).setVisibility(View.GONE)
                            findViewById<TextView>(R.id.tv_mail_or_phone_register)
                                    .setVisibility(View.GONE)
                        } else {
                            changeLine(1.0f)
                            findViewById<StrokeTextView>(R.id.tv_title2).setVisibility(View.VISIBLE)
                            findViewById<TextView>(R.id.tv_mail_or_phone_register)
                                    .setVisibility(View.VISIBLE)
                        }
                    }
                })
    }


    /**
     * Receives the area chosen in SelectAreaActivity on the main thread. It updates country, shows
     * the area's name with its dialing code, and clears the account, because the number rules
     * depend on the country.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent4Area(area: CountryInfo) {
        country = area.dialingCode
        // The !! makes a null language fail here with an exception. Only "zh_CN" gets the Chinese
        // name, and every other language gets the English name.
        val language = LanguageUtils.getLanguage()!!
        if (language == "zh_CN") {
            findViewById<RegisterPwdView>(R.id.pws_view)
                    ?.setEditText(area.cnName + " " + area.dialingCode)
        } else {
            findViewById<RegisterPwdView>(R.id.pws_view)
                    ?.setEditText(area.enName + " " + area.dialingCode)
        }
        // Clearing the text runs the TextWatcher, which also empties numberCode and disables the
        // register button.
        findViewById<CustomizeEditText>(R.id.cet_view)?.setText("")
    }

    /**
     * Puts a flag drawable named "ic_flag_" plus the given flag at the start of the et_pwd field.
     */
    private fun setFlagIcon(flag: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        }
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        val flagIcon = context.getDrawable(
            ThreadUtils.getResources()
                .getIdentifier("ic_flag_$flag", "drawable", packageName)
        )
        findViewById<CustomizeEditText>(R.id.et_pwd)?.setCompoundDrawablesWithIntrinsicBounds(
            flagIcon, null, null, null
        )
        findViewById<CustomizeEditText>(R.id.et_pwd)?.setCompoundDrawablePadding(10)
    }


    /**
     * Asks the server to send a code to the phone. The call runs on the io scheduler and the
     * result comes back on the main thread, where the progress dialog is closed on both paths.
     */
    private fun findnewMobilecode(countryCode: String, mobile: String="", otype: Int) {
        showProgressDialog(getString(R.string.loading))
        ApiClient.instance.sendMobileCode(
            countryCode,
            mobile, otype
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetObserver<String>() {
                override fun onHandleSuccess(t: String?) {
                    cancelProgressDialog()
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.login_tip_didSendCode),true)
                }

                // The base handler runs first, and the server's message is then shown as a toast.
                override fun onHandleError(code: Int, msg: String?) {
                    super.onHandleError(code, msg)
                    cancelProgressDialog()
                    ToastUtils.show(msg)
                }
            })
    }


    /**
     * Same flow as findnewMobilecode, for an email address.
     */
    private fun findnewemailecode(email: String="", otype: Int) {
        showProgressDialog(getString(R.string.loading))
        ApiClient.instance.sendEmailCode(
            email,
            otype
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetObserver<String>() {
                override fun onHandleSuccess(t: String?) {
                    cancelProgressDialog()
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.login_tip_didSendCode),true)
                }

                override fun onHandleError(code: Int, msg: String?) {
                    super.onHandleError(code, msg)
                    cancelProgressDialog()
                    ToastUtils.show(msg)
                }
            })
    }

    /**
     * Sends the registration and controls the button's loading state. The mobile parameter holds
     * either a phone number or an email, depending on the mode.
     */
    private fun reg4Step1(
        country: String,
        mobile: String,
        pwdContent: String,
        invitation_code: String,
        verifyCode: String
    ) {
        // Loading is shown here and hidden in both the success and the error callbacks.
        findViewById<CommonlyUsedButton>(R.id.cub_view).showLoading()

        LogUtils.d(TAG, "start - > user/register")
        // The third register parameter keeps its default value.
        (
            ApiClient.instance.register(
                country,
                mobile,
                pwdContent = pwdContent,
                invitation_code = invitation_code,
                verifyCode = verifyCode
            ).bindToLifecycle(this@NewRegisterActivity
        ))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : NetObserver<Any>(), DialogUtil.ConfirmListener {
                    // bindToLifecycle ties the request to this activity, so its callbacks are not
                    // delivered after the activity is destroyed. On success the activity shows the
                    // success dialog and a mode-specific snackbar, then closes.
                    override fun onHandleSuccess(t: Any?) {
                        showSuccessDialog()
                        findViewById<CommonlyUsedButton>(R.id.cub_view).hideLoading()
                        LogUtils.d(TAG, "reg4Step1#onHandleSuccess ->")
                        if (isEmailRegister) {
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.register_email_success),false)

                        } else {
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.register_phone_success),false)
                        }
                        finish()
                    }

                    // The observer also implements ConfirmListener and passes itself to
                    // showConfirm, so confirm() below is the dialog's callback.
                    override fun onHandleError(code: Int, msg: String?) {
                        super.onHandleError(code, msg)
                        LogUtils.d(TAG, "reg4Step1#onHandleError -> code = $code msg=$msg")
                        findViewById<CommonlyUsedButton>(R.id.cub_view).hideLoading()
                        // Error code 10013 opens a confirm dialog with an empty message, and 10023
                        // opens one with the registered-email message. Any other code shows the
                        // server's message in a snackbar.
                        if (10013 == code) {
                            DialogUtil.showConfirm(this@NewRegisterActivity, "", this)
                        } else {
                            if (10023 == code) {
                                DialogUtil.showConfirm(
                                this@NewRegisterActivity,
                                getString(R.string.registered_dialog_email_msg),
                                this
                            )
                            }else{
                                DisplayUtil.showSnackBar(window?.decorView,msg,false)
                            }

                        }
                    }

                    // Opens the login screen with the submitted account filled in, then closes
                    // registration.
                    override fun confirm() {
                        NewLoginFragament.enter2(this@NewRegisterActivity, mobile)
                        finish()
                    }
                }
            )
    }

    /**
     * Switches the form between email mode (area picker hidden, plain text input, email hint) and
     * phone mode (area picker shown, phone input, phone hint). The titles and the mode-switch link
     * change to match.
     */
    fun hidden(isEmailRegister: Boolean) {
        if (isEmailRegister) {
            findViewById<RegisterPwdView>(R.id.pws_view)?.visibility = View.GONE
            findViewById<CustomizeEditText>(R.id.cet_view)?.setHint(
                HintFormatter.format(
                    context,
                    getString(R.string.toast_no_email)
                )
            )

            findViewById<TextView>(R.id.tv_title)?.setText(getString(R.string.register_action_mail))
            findViewById<StrokeTextView>(R.id.tv_title2)?.setText(getString(R.string.register_action_mail))
            findViewById<TextView>(R.id.tv_mail_or_phone_register)?.setText(getString(R.string.register_action_phone))
            findViewById<CustomizeEditText>(R.id.cet_view)?.setInputType(InputType.TYPE_CLASS_TEXT)

        } else {
            findViewById<RegisterPwdView>(R.id.pws_view)?.visibility = View.VISIBLE
            findViewById<CustomizeEditText>(R.id.cet_view)?.setHint(
                HintFormatter.format(
                    context,
                    getString(R.string.userinfo_tip_inputPhone)
                )
            )

            findViewById<TextView>(R.id.tv_title)?.setText(getString(R.string.register_action_phone))
            findViewById<StrokeTextView>(R.id.tv_title2)?.setText(getString(R.string.register_action_phone))
            findViewById<TextView>(R.id.tv_mail_or_phone_register)?.setText(getString(R.string.register_action_mail))
            findViewById<CustomizeEditText>(R.id.cet_view)?.setInputType(InputType.TYPE_CLASS_PHONE)
        }
    }

    /**
     * When the safe keyboard opens, the small title replaces the large title and the mode-switch
     * link is hidden. The title and the form container fade from 0.1 to full opacity over one
     * second.
     */
    override fun keyBoardShow(height: Int) {
        findViewById<TextView>(R.id.tv_title).setVisibility(View.VISIBLE)
        findViewById<StrokeTextView>(R.id.tv_title2).setVisibility(View.GONE)
        findViewById<TextView>(R.id.tv_mail_or_phone_register).setVisibility(View.GONE)

        findViewById<TextView>(R.id.tv_title).setAlpha(0.1f)
        findViewById<TextView>(R.id.tv_title).animate().alpha(1f)
                .setDuration(1000)
                .start()

        findViewById<RelativeLayout>(R.id.re_login).setAlpha(0.1f)
        findViewById<RelativeLayout>(R.id.re_login).animate().alpha(1f)
            .setDuration(1000)
            .start()
    }

    /**
     * The reverse of keyBoardShow, with the same one-second fade.
     */
    override fun keyBoardHide(height: Int) {
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<StrokeTextView>(R.id.tv_title2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_mail_or_phone_register).visibility = View.VISIBLE

        findViewById<StrokeTextView>(R.id.tv_title2).setAlpha(0.1f)
        findViewById<StrokeTextView>(R.id.tv_title2).animate().alpha(1f)
                .setDuration(1000)
                .start()

        findViewById<RelativeLayout>(R.id.re_login).setAlpha(0.1f)
        findViewById<RelativeLayout>(R.id.re_login).animate().alpha(1f)
            .setDuration(1000)
            .start()
    }

    /**
     * closeSuccessDialog runs before super.onDestroy, while the activity is still valid for
     * dismissing the dialog. EventBus unregistration matches the registration in onCreate.
     */
    override fun onDestroy() {
        closeSuccessDialog()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()

    }

    /**
     * Resets count to 60 and schedules a tick every 1000 ms with no initial delay. The tick sends
     * the value and decrements count on the timer thread, and mHandler updates the UI.
     */
    private fun startTimer() {
        count = 60
        mTimer = Timer()
        mTask = @SuppressLint("HandlerLeak")
        object : TimerTask() {
            override fun run() {
                val message = Message()
                message.what = count--
                mHandler.sendMessage(message)
            }
        }
        // The !! cannot fail here, because mTimer was assigned two lines earlier.
        mTimer!!.schedule(mTask, 0, 1000)
    }

    /**
     * Ends the countdown at once (used by the mode toggle), with the same final state as the
     * handler's zero tick.
     */
    private fun endtime() {
        stopTimer()
        count = 60
        findViewById<Button>(R.id.register_getcode).isEnabled = true
        findViewById<Button>(R.id.register_getcode).text = "获取验证码"
    }

    /**
     * Does nothing for each member that is already null, so it can be called whether or not a
     * countdown is running.
     */
    private fun stopTimer() {
        if (mTask != null) {
            mTask!!.cancel()
            mTask = null
        }
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    fun changeLine(float: Float) {
    }

    /**
     * Opens the register screen with a plain Intent and no extras, so it always starts in phone
     * mode with country "+86".
     */
    companion object {
        fun enter2(context: Context) {
            context.startActivity(Intent(context, NewRegisterActivity::class.java))
        }
    }
}
