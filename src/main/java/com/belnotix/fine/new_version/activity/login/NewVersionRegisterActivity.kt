/*
 * Runs a registration screen where the user enters either a phone number or an email address and
 * asks the server to start registration. Every edit of the account field is copied into
 * accountContent and decides whether the submit button is enabled, while the mode toggle restyles
 * the screen through hidden(). On submit, when verificationType is 2 the activity hands itself to
 * ClipboardUtils.startGee and continues in onSuccess with the returned strings; otherwise it
 * validates and calls reg4Step1 directly with empty verification fields. reg4Step1 sends the
 * request off the main thread, then opens NewPhoneVerificationActivity on success or offers a way
 * to login for two error codes. The dialing code arrives as a CountryInfo event on EventBus,
 * registered in onCreate and unregistered in onDestroy.
 */
package com.belnotix.fine.new_version.activity.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.CountryInfo
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.KeyBoardUtils
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.belnotix.fine.new_version.view.Gt3GeeListener
import com.belnotix.fine.new_version.view.RegisterPwdView
import com.belnotix.fine.ui.activity.SelectAreaActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.wedegit.HintFormatter
import com.belnotix.fine.wedegit.SafeKeyboard.Keyboard
import com.belnotix.fine.wedegit.SafeKeyboard.SoftKeyBoardListener
import com.belnotix.fine.wedegit.StrokeTextView
import com.dhh.rxlife2.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements Gt3GeeListener so startGee can call back onSuccess, and the soft keyboard listener so
 * keyBoardShow and keyBoardHide can swap the two title views.
 */
class NewVersionRegisterActivity : NewBaseActivity(), Gt3GeeListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {



    /**
     * False means phone mode; only the mode toggle flips it, and it is read by validation, by the
     * 11-digit cap and by the choice of argument passed to the verification screen after success.
     */
    var isEmailRegister = false
    /**
     * Kept in step with the account field by the TextWatcher and cleared when the mode toggles;
     * this value, not a fresh read of the field, is what gets validated and sent.
     */
    var accountContent = ""
    /**
     * Sent as areaCode. It starts at "+86" and changes only in onEvent4Area; the 11-digit cap and
     * the isChinaMobile check apply only while it equals "+86".
     */
    var country = "+86"
    /**
     * Holds the list last passed to onSuccess; reg4Step1 reads indexes 0, 1 and 2 from it, so the
     * list needs at least three entries.
     */
    var gee3test = ArrayList<String>()
    /**
     * Read once from PublicInfoManager when the activity is constructed; 2 routes submit through
     * startGee, any other value submits directly with type 0.
     */
    var verificationType = PublicInfoManager.instance.verifyType

    /**
     * Receives the verification result after startGee and repeats the phone checks from the direct
     * path, because for mode 2 the submit handler checks only the email format. Email mode goes
     * straight to reg4Step1. Example: country "+86" with accountContent "12345" fails isPhone and
     * shows the phone error instead of sending.
     */
    override fun onSuccess(result: ArrayList<String>) {
        gee3test = result
        // A result arriving while verificationType is not 2 is stored but sends nothing.
        if (verificationType == 2) {
            if (!isEmailRegister) {
                val isValidPhone = StringUtils.isPhone(accountContent)
                if (!isValidPhone) {
                    DisplayUtil.showSnackBar(
                        window?.decorView,
                        getString(R.string.phone_num_wrong),
                        false
                    )
                    return
                }
                LogUtils.d(TAG, "gee3test#onSuccess country = $country")
                if (country == "+86") {
                    // 目前只支持手机号86区号验证
                    if (!StringUtils.isChinaMobile(accountContent)) {
                        DisplayUtil.showSnackBar(
                            window?.decorView,
                            getString(R.string.phone_num_wrong),
                            false
                        )
                        return
                    }
                }
            }

            // Passes verificationType itself rather than 0, together with the first three strings
            // of the result.
            reg4Step1(
                country,
                accountContent,
                verificationType,
                gee3test[0],
                gee3test[1],
                gee3test[2]
            )
        }
    }

    override var TAG = "UserLogin#NewVersionRegister"


    /**
     * Registers with EventBus before the views are wired so CountryInfo events reach onEvent4Area;
     * the isRegistered check prevents a second registration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_new_version_register)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView must run before setOnClick's handlers fire, since it creates safeKeyboard,
        // which the submit handler hides.
        initView()
        setOnClick()
        
    }

    fun setOnClick() {
        findViewById<ImageView>(R.id.tv_cancel)?.setOnClickListener {
            KeyBoardUtils.closeKeyBoard(this)
            finish()
        }
        findViewById<CustomizeEditText>(R.id.cet_view)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, including the setText calls made here, by the mode toggle and by
            // onEvent4Area, so accountContent follows the field and the button is enabled exactly
            // when the text is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                accountContent = s.toString()
                if (accountContent.isNotEmpty()) {
                    //拦截，国内的手机号，长度不可以超过11位数
                    if (country == "+86" && !isEmailRegister) {
                        // Trimming calls setText, which re-enters this method with the
                        // 11-character text; that pass finds length 11 and stops. Example: pasting
                        // 13 digits keeps the first 11 and moves the cursor to the end.
                        if (accountContent.length > 11) {
                            findViewById<CustomizeEditText>(R.id.cet_view).setText(accountContent.subSequence(0, 11))
                            Selection.setSelection(findViewById<CustomizeEditText>(R.id.cet_view).text as Spannable, 11)
                        }
                    }
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(true)

                } else {
                    findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(false)
                }
                // Any edit removes a shown email-format error so the message does not stay while
                // the user corrects the address.
                if(findViewById<TextView>(R.id.tv_error_msg2).visibility == View.VISIBLE){
                    changeLine(2f)
                    findViewById<TextView>(R.id.tv_error_msg2).text = ""
                    findViewById<TextView>(R.id.tv_error_msg2).visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        findViewById<RegisterPwdView>(R.id.pws_view)?.setOnTextListener(object :
            RegisterPwdView.OnPwdViewListener {
            // Opens the area picker without requesting a result; the chosen code reaches this
            // activity through onEvent4Area.
            override fun onCountryClick() {
                startActivity(Intent(this@NewVersionRegisterActivity, SelectAreaActivity::class.java))
            }

            override fun onTextIndex(status: Int) {

            }

            // Returns the text unchanged, so the view keeps what was typed.
            override fun onTextChanged(text: String): String {
            return text
            }
        })

        // Both links open the login screen and close this one.
        findViewById<TextView>(R.id.tv_go_login)?.setOnClickListener {
            NewLoginFragament.enter2(this)
            finish()
        }
        findViewById<TextView>(R.id.tv_existing_account)?.setOnClickListener {
            NewLoginFragament.enter2(this)
            finish()
        }

        // Flips the mode, restyles the screen and empties the field; clearing the field also fires
        // the TextWatcher, which disables the button.
        findViewById<TextView>(R.id.tv_mail_or_phone_register)?.setOnClickListener {
            isEmailRegister = !isEmailRegister
            hidden(isEmailRegister)
            findViewById<CustomizeEditText>(R.id.cet_view)?.setText("")
            accountContent = ""
        }
        findViewById<CommonlyUsedButton>(R.id.cub_view)?.setListener(object :
            CommonlyUsedButton.ButtonListener {
            // The email format is checked here for both verification types, so a bad address never
            // reaches startGee or the request.
            override fun onClick() {
                safeKeyboard?.hideKeyboard()
                if (isEmailRegister && !StringUtils.isEmail(accountContent)) {
                    changeLine(2f)
                    findViewById<TextView>(R.id.tv_error_msg2).setText(R.string.toast_email_error)
                    findViewById<TextView>(R.id.tv_error_msg2).setVisibility(View.VISIBLE)
                    LogUtils.i(TAG, "tv_error_msg.text = ${findViewById<TextView>(R.id.tv_error_msg2).text}")
                    return
                }
                changeLine(2f)
                findViewById<TextView>(R.id.tv_error_msg2).setText("")

                // With verificationType 2 no request is sent here; the flow resumes in onSuccess
                // once startGee reports back.
                if (verificationType == 2) {
                    ClipboardUtils.startGee(this@NewVersionRegisterActivity, this@NewVersionRegisterActivity)
                } else {
                    if (!isEmailRegister) {
                        val isValidPhone = StringUtils.isPhone(accountContent)
                        if (!isValidPhone) {
                            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.phone_num_wrong), false)
                            return
                        }

                        if (country == "+86") {
                            // 目前只支持手机号86区号验证
                            if (!StringUtils.isChinaMobile(accountContent)) {
                                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.phone_num_wrong), false)
                                return
                            }
                        }
                    }



                    // The direct path sends type 0 and empty strings for the three verification
                    // fields.
                    reg4Step1(country, accountContent, 0, "", "", "")
                }
            }

        })
    }

    /**
     * Builds the custom keyboard around the account field and sets the start state: button
     * disabled until text is entered, and phone mode, since isEmailRegister starts false.
     */
    fun initView() {
        safeKeyboard = Keyboard(
            applicationContext, findViewById(R.id.keyboardPlace),
            R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter,
            findViewById(R.id.v_container), findViewById(R.id.re_login)
        )
        safeKeyboard.setKeyboardListener(this)
        safeKeyboard.addEditText(findViewById<CustomizeEditText>(R.id.cet_view))
        findViewById<RegisterPwdView>(R.id.pws_view)?.setvalidationStatus(false)
        findViewById<CustomizeEditText>(R.id.cet_view)?.setShowLine(false)
        findViewById<CustomizeEditText>(R.id.cet_view)?.setFocusableInTouchMode(true)
        findViewById<CommonlyUsedButton>(R.id.cub_view)?.setEnable(false)
        hidden(isEmailRegister)
        // Focus swaps the titles: tv_title2 is hidden while the field has focus and shown again
        // when focus leaves.
        findViewById<CustomizeEditText>(R.id.cet_view)?.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if(hasFocus){
                    changeLine(2f)
                    findViewById<StrokeTextView>(R.id.tv_title2).visibility = View.GONE
                }else{
                    changeLine(1f)
                    findViewById<StrokeTextView>(R.id.tv_title2).visibility = View.VISIBLE
                }
            }

        }
    }

    fun changeLine(lineWidth:Float){
    }
    /**
     * Receives the chosen country on the main thread. The label is the Chinese name only when the
     * language is exactly "zh_CN", otherwise the English name, followed by a space and the dialing
     * code. The account field is cleared because the old number may break the new code's rules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent4Area(area: CountryInfo) {
        country = area.dialingCode
        val language = LanguageUtils.getLanguage()!!
        if (language.contentEquals("zh_CN")) {
            findViewById<RegisterPwdView>(R.id.pws_view)?.setEditText(area.cnName + " " + area.dialingCode)
        } else {
            findViewById<RegisterPwdView>(R.id.pws_view)?.setEditText(area.enName + " " + area.dialingCode)
        }

        findViewById<CustomizeEditText>(R.id.cet_view)?.setText("")
    }

    /**
     * Resolves the flag drawable by resource name at run time, so the drawable must be named
     * ic_flag_ followed by flag; it is placed left of et_pwd with 10 px padding.
     */
    private fun setFlagIcon(flag: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TODO("VERSION.SDK_INT < LOLLIPOP")
        }
        var drawable = context.getDrawable(ThreadUtils.getResources().getIdentifier("ic_flag_$flag", "drawable", packageName))


                //设置 EditText 左侧图片
        findViewById<CustomizeEditText>(R.id.et_pwd)?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        findViewById<CustomizeEditText>(R.id.et_pwd)?.setCompoundDrawablePadding(10)
    }

    /**
     * Sends the register request; the button shows loading until either callback hides it.
     * bindToLifecycle ties the subscription to this activity, and observeOn delivers results on
     * the main thread, where the callbacks touch views.
     */
    private fun reg4Step1(
        areaCode: String,
        mobile: String,
        type: Int,
        challenge: String,
        validate: String,
        seccode: String
    ) {
        findViewById<CommonlyUsedButton>(R.id.cub_view).showLoading()
        LogUtils.i(TAG, "start - > user/register")
        (
            ApiClient.instance.register(
                areaCode,
                mobile,
                verificationType = type,
                geetest_challenge = challenge,
                geetest_validate = validate,
                geetest_seccode = seccode
            ).bindToLifecycle(
            this
        )).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetObserver<Any>(), DialogUtil.ConfirmListener {
                // The verification screen receives 2 in email mode and 1 in phone mode as its
                // third argument; all other arguments match. This activity then finishes.
                override fun onHandleSuccess(t: Any?) {
                    findViewById<CommonlyUsedButton>(R.id.cub_view).hideLoading()
                    LogUtils.i(TAG, "reg4Step1#onHandleSuccess ->")
                    if (isEmailRegister) {
                        NewPhoneVerificationActivity.enter(
                            this@NewVersionRegisterActivity,
                            accountContent,
                            2,
                            "",
                            1,
                            areaCode
                        )
                    } else {
                        NewPhoneVerificationActivity.enter(
                            this@NewVersionRegisterActivity,
                            accountContent,
                            1,
                            "",
                            1,
                            areaCode
                        )
                    }
                    finish()
                }

                // Loading is cleared after super.onHandleError runs. Codes 10013 and 10023 open a
                // confirm dialog, the first with an empty message, using this observer as listener
                // so confirming goes through confirm(); any other code shows msg in a snackbar.
                override fun onHandleError(code: Int, msg: String?) {

                    super.onHandleError(code, msg)
                    LogUtils.i(
                        TAG,
                        "reg4Step1#onHandleError -> code = $code msg=$msg"
                    )
                    findViewById<CommonlyUsedButton>(R.id.cub_view).hideLoading()
                    if (10013 == code) {
                        //手机号注册成功，需要跳转登录页面
                        DialogUtil.showConfirm(this@NewVersionRegisterActivity, "", this)
                    } else if (10023 == code) {
                        //邮箱已经注册成功，需要跳转登录页面
                        DialogUtil.showConfirm(
                            this@NewVersionRegisterActivity,
                            getString(R.string.registered_dialog_email_msg),
                            this
                        )
                    } else {
                        DisplayUtil.showSnackBar(window?.decorView, msg, false)
                    }
                }

                // Passes mobile, the account value sent with this request, so in email mode the
                // login screen receives the email text.
                override fun confirm() {
                    NewLoginFragament.enter2(this@NewVersionRegisterActivity,  mobile)
                    finish()
                }

            }
            )
    }

    /**
     * Applies one mode to the screen: email mode hides the country row, uses the email hint and
     * plain text input; phone mode shows it and uses phone input. Both titles show the current
     * mode and the toggle shows the other mode.
     */
    fun hidden(isEmail: Boolean) {
        if (isEmail) {
            findViewById<RegisterPwdView>(R.id.pws_view)?.visibility = View.GONE
            findViewById<CustomizeEditText>(R.id.cet_view)?.setHint(
                HintFormatter.format(
                    context,
                    getString(
                        R.string.toast_no_email
                    )
                )
            )
            findViewById<TextView>(R.id.tv_title)?.text = getString(
                R.string.register_action_mail
            )
            findViewById<StrokeTextView>(R.id.tv_title2)?.text = getString(
                R.string.register_action_mail
            )
            findViewById<TextView>(R.id.tv_mail_or_phone_register)?.text =
                (getString(R.string.register_action_phone))
            findViewById<CustomizeEditText>(R.id.cet_view)?.inputType =
                InputType.TYPE_CLASS_TEXT
        } else {
            findViewById<RegisterPwdView>(R.id.pws_view)?.visibility = View.VISIBLE
            findViewById<CustomizeEditText>(R.id.cet_view)?.setHint(
                HintFormatter.format(context, getString(R.string.userinfo_tip_inputPhone))
            )
            findViewById<TextView>(R.id.tv_title)?.text = getString(
                R.string.register_action_phone
            )
            findViewById<StrokeTextView>(R.id.tv_title2)?.text = getString(
                R.string.register_action_phone
            )
            findViewById<TextView>(R.id.tv_mail_or_phone_register)?.text =
                (getString(R.string.register_action_mail))
            findViewById<CustomizeEditText>(R.id.cet_view)?.inputType =
                InputType.TYPE_CLASS_PHONE
        }
    }

    /**
     * While the keyboard is up, tv_title replaces tv_title2 and fades from 0.1 to full alpha over
     * 1000 ms, as does re_login.
     */
    override fun keyBoardShow(height: Int) {
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<StrokeTextView>(R.id.tv_title2).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).alpha = 0.1f
        findViewById<TextView>(R.id.tv_title).animate().alpha(1f).setDuration(1000).start()
        findViewById<RelativeLayout>(R.id.re_login).alpha = 0.1f
        findViewById<RelativeLayout>(R.id.re_login).animate().alpha(1f).setDuration(1000).start()
    }

    /**
     * Mirrors keyBoardShow: tv_title is hidden and tv_title2 fades in from 0.1 alpha over 1000 ms
     * together with re_login.
     */
    override fun keyBoardHide(height: Int) {
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<StrokeTextView>(R.id.tv_title2).visibility = View.VISIBLE
        findViewById<StrokeTextView>(R.id.tv_title2).alpha = 0.1f
        findViewById<StrokeTextView>(R.id.tv_title2).animate().alpha(1f).setDuration(1000).start()
        findViewById<RelativeLayout>(R.id.re_login).alpha = 0.1f
        findViewById<RelativeLayout>(R.id.re_login).animate().alpha(1f).setDuration(1000).start()
    }

    /**
     * Unregisters from EventBus, pairing the registration made in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()
    }

    companion object {
        /**
         * Starts the screen with no extras, so each launch begins in phone mode with "+86".
         */
        fun enter2(context: Context) {
            context.startActivity(Intent(context, NewVersionRegisterActivity::class.java))
        }
    }
}
