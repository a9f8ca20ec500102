/*
 * Runs the forgot-password screen: the user types an account and, on pressing next, the account is
 * sent to the search_step_one request. The next button stays disabled until the field holds text,
 * and every edit is copied into accountText. When verificationType is 2 the press first starts an
 * external check whose result comes back through onSuccess, which then makes the request with the
 * challenge, validate and seccode values. Otherwise the request goes out at once with empty check
 * values. A successful reply yields a token, opens the phone or email verification page, and
 * closes this screen.
 */
package com.belnotix.fine.new_version.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.belnotix.fine.R
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.KeyBoardUtils
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.belnotix.fine.new_version.view.Gt3GeeListener
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.belnotix.fine.wedegit.HintFormatter
import com.belnotix.fine.wedegit.SafeKeyboard.Keyboard
import com.google.gson.JsonObject
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements Gt3GeeListener so it can pass itself to ClipboardUtils.startGee and receive the check
 * result in onSuccess.
 */
class NewVersionForgetPwdActivity : NewBaseActivity(), Gt3GeeListener {

    companion object {
        /**
         * 启动方法
         */
        fun enter2(context: Context) {
            // Uses an explicit intent aimed at this class and passes no extras, so the screen
            // always starts with an empty account.
            val intent = Intent()
            LogUtils.i("UserLogin#", " start NewVersionForgetPwdActivity -> 忘记密码页启动")
            intent.setClass(context, NewVersionForgetPwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    override var TAG = "UserLogin#NewVersionForgetPwd"

    /**
     * 保存已输入的账号
     */
    var accountText = ""

    /**
     * Filled by onSuccess, which reads indexes 0, 1 and 2 as challenge, validate and seccode.
     */
    var gee3test: ArrayList<String> = ArrayList()
    //设置验证方式
    var verificationType = PublicInfoManager.instance.verifyType
    /**
     * Set from the search reply and passed on to the verification page.
     */
    var token = ""

    /**
     * The layout must be set before initView and setOnClick, since both look up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        setContentView(R.layout.activity_new_version_forget_pwd)
        LogUtils.d(TAG, "onCreate -> ")
        getData()
        initView()
        setOnClick()
    }


    fun getData() {
    }

    fun initView() {
        // The custom keyboard is built around the keyboard placeholder, the container and the
        // login area, and only cet_view1 is registered with it.
        safeKeyboard = Keyboard(applicationContext, findViewById<LinearLayout>(R.id.keyboardPlace),
                R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, findViewById<ConstraintLayout>(R.id.v_container),
                findViewById<RelativeLayout>(R.id.re_login))

        safeKeyboard.addEditText(findViewById<CustomizeEditText>(R.id.cet_view1))
        findViewById<CustomizeEditText>(R.id.cet_view1)?.showLine = false
        findViewById<CustomizeEditText>(R.id.cet_view1)?.isFocusable = true
        findViewById<CustomizeEditText>(R.id.cet_view1)?.isFocusableInTouchMode = true
        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.setEnable(false)
        findViewById<CustomizeEditText>(R.id.cet_view1).hint =
                HintFormatter.format(context, getString(R.string.toast_no_account))
        // Focus thickens the underline to 2dp and turns it blue; losing focus restores 1dp and the
        // normal line colour.
        findViewById<CustomizeEditText>(R.id.cet_view1)?.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        changeLine(2f)
                        findViewById<View>(R.id.view_line1)?.setBackgroundResource(R.color.main_blue)
                    } else {
                        changeLine(1f)
                        findViewById<View>(R.id.view_line1)
                                ?.setBackgroundResource(R.color.new_edit_line_color)
                    }
                }
        //启用/禁用 下一步按钮
        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.setEnable(false)
        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.setEnable(false)
    }

    //设置分割线高度
    fun changeLine(float: Float) {

        // The cast needs view_line1's parent to be a RelativeLayout. The dp value becomes pixels
        // by screen density, so 2dp at density 3.0 gives 6px, with fractions dropped by toInt.
        val linearParams = findViewById<View>(R.id.view_line1).layoutParams as RelativeLayout.LayoutParams
        linearParams.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                float, resources.displayMetrics).toInt()
        // Assigning the params back is what makes the view lay out again at the new height.
        findViewById<View>(R.id.view_line1).layoutParams = linearParams
    }


    fun setOnClick() {
        findViewById<CustomizeEditText>(R.id.cet_view1)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text enables the button, including text that is only spaces;
                // deleting everything disables it again.
                accountText = s.toString()
                //启用/禁用 下一步按钮
                findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.setEnable(accountText.isNotEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // The keyboard is closed before finish so it does not stay open over the screen below.
        findViewById<ImageView>(R.id.iv_cancel)?.setOnClickListener {
            KeyBoardUtils.closeKeyBoard(this)
            finish()
        }
        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.setListener(object :
                CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                LogUtils.i(TAG, "on click next btn -> verificationType:$verificationType")
                // Hides the custom keyboard before either path runs.
                safeKeyboard?.hideKeyboard()
                // Only type 2 takes the external check, whose result resumes in onSuccess. Every
                // other value sends verificationType 0 and empty strings through the defaults.
                if (verificationType == 2) {
                    ClipboardUtils.startGee(this@NewVersionForgetPwdActivity, this@NewVersionForgetPwdActivity)
                } else
                    findPwdStep1(accountText)
            }
        })
    }

    /**
     * The result must hold at least three entries. ClipboardUtils.reset runs before the request is
     * made.
     */
    override fun onSuccess(result: ArrayList<String>) {
        gee3test = result
        ClipboardUtils.reset()
        findPwdStep1(accountText, verificationType, gee3test[0], gee3test[1], gee3test[2])
    }

    /**
     * 找回密码
     */
    private fun findPwdStep1(registerCode: String,
                              verificationType: Int = 0,
                              geetest_challenge: String = "",
                              geetest_validate: String = "",
                              geetest_seccode: String = "") {
        LogUtils.i(TAG, "findPwdStep1#  start -> user/search_step_one ")
        // The loading state is cleared in both the success and the error callback.
        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.showLoading()
        // The request runs on the io scheduler and its callbacks come back on the main thread,
        // where they update views.
        ApiClient.instance.searchStepOne(registerCode, verificationType, geetest_challenge, geetest_validate, geetest_seccode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<JsonObject>() {
                    override fun onHandleSuccess(result: JsonObject?) {
                        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.hideLoading()
                        LogUtils.i(TAG, "onHandleSuccess#")
                        // The account text picks the page mode: a phone number opens mode 1 and an
                        // email opens mode 2. The token and the value 2 go along in both cases.
                        token = result?.get("token")?.asString!!
                        //校验成功跳转验证手机页
                        if (StringUtils.isPhone(registerCode)) {
                            //跳转验证手机页
                            NewPhoneVerificationActivity.enter(this@NewVersionForgetPwdActivity, accountText,
                                    1, token, 2, "")
                        } else if (StringUtils.isEmail(registerCode)) {
                            //跳转邮箱验证页
                            NewPhoneVerificationActivity.enter(this@NewVersionForgetPwdActivity, accountText,
                                    2, token, 2, "")
                        }
                        // Closes this screen after the success path, so going back does not return
                        // to it.
                        finish()
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        super.onHandleError(code, msg)
                        LogUtils.i(TAG, "onHandleError#  code=$code msg=$msg")
                        findViewById<CommonlyUsedButton>(R.id.cubtn_view)?.hideLoading()
                        // Shows the server message in a snackbar on the window's decor view. The
                        // button is enabled again by hideLoading, so the user can retry.
                        DisplayUtil.showSnackBar(window?.decorView, msg, false)
                    }
                })
    }

}
