/*
 * Shows the account security screen, where each row's status text, colour and click target are
 * rebuilt from the cached user info, and the gesture and fingerprint login switches ask for the
 * login password before their stored state changes. onCreate fetches the verification status and
 * wires the password, gesture and fingerprint listeners once. onResume calls initView every time
 * the screen comes back, so rows reflect changes made in the screens it launches. The server's
 * verification result is kept in userVerifiedStatus and read later by the fund-password dialog.
 * Each isChecked change is paired with setViewSelect so the drawable matches the switch.
 */
package com.belnotix.fine.ui.newi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.text.TextUtils
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.login.GesturesPasswordActivity
import com.belnotix.fine.new_version.activity.personalCenter.BindMobileOrEmailActivity
import com.belnotix.fine.new_version.activity.personalCenter.NewVerifyActivity
import com.belnotix.fine.new_version.activity.personalCenter.RealNameCertificationActivity
import com.belnotix.fine.new_version.activity.personalCenter.SetOrModifyPwdActivity
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.otc.activity.PaymentMethodActivity
import com.belnotix.fine.ui.newi.main1.PersonalInfoActivity
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_safety_setting.*

class SafetySettingActivity : NewBaseActivity() {

    // Holds the password dialog opened by showGestureVerifyDialog so its confirm callback can
    // dismiss it; replaced on each open.
    var dialog: TDialog? = null
    // Holds the password dialog opened by showFingerprintDialog so its confirm callback can
    // dismiss it; replaced on each open.
    var fingerprintFialog : TDialog? = null

    // Assigned in onCreate before initOnClickListener reads isHardwareDetected and
    // hasEnrolledFingerprints; reading it before that throws because it is lateinit.
    lateinit var fingerprintManager: FingerprintManagerCompat
    // Null until a getUserVerifiedStatus response with data arrives. The fund-password dialog
    // reads status and certifiedLevel through safe calls, so a tap before that response matches no
    // branch and opens no verification screen.
    private var userVerifiedStatus: UserVerifiedStatus? = null
    // Assigned only in initView after a non-null user info. The click lambdas attached there read
    // it at tap time, so they see the object from the latest resume.
    lateinit var userInfoData: UserInfoData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.bg_card_color))
        setContentView(R.layout.activity_safety_setting)
        StatusBarUtil.setLightMode(this)
        // The base class context is pointed at this activity before fingerprintManager is built
        // from it.
        context = this
        fingerprintManager = FingerprintManagerCompat.from(context)
        // First verification status request; the result lands in userVerifiedStatus
        // asynchronously.
        fetchUserVerifiedStatus()
        // These listeners are attached once; initView re-attaches the per-state row listeners on
        // every resume.
        initOnClickListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after onCreate, so status texts refresh after
        // returning from the bind, verify or password screens.
        initView()
    }

    //更新安全设置各项的状态
    fun initView() {
        //获取用户信息
        val userInfo = LoginManager.getInstance().userInfo
        // Without a cached user nothing is refreshed, no row listeners from initView are attached
        // and userInfoData stays unassigned.
        if (userInfo == null) return
        userInfoData = userInfo
        //更新手势密码的Switch状态
        switch_gesture_pwd.isChecked = if (TextUtils.isEmpty(LoginManager.getInstance().gesturePwd)) !TextUtils.isEmpty(userInfoData.gesturePwd)  else true
        setViewSelect(switch_gesture_pwd, if (TextUtils.isEmpty(LoginManager.getInstance().gesturePwd)) !TextUtils.isEmpty(userInfoData.gesturePwd)  else true)

        //更新手机号验证的状态文字
        if (!TextUtils.isEmpty(userInfoData.mobileNumber)) {
            // With a mobile number bound the row offers editing and opens the bind screen with
            // type 0 in change mode; the else branch uses bind mode.
            rl_phone.setStatusText(getString(R.string.common_action_edit))
            rl_phone.setStatusTextColor(ContextCompat.getColor(context, R.color.gray_06))
            rl_phone.setOnClickListener {
                BindMobileOrEmailActivity.start(
                    this@SafetySettingActivity,
                    0,
                    "VALIDATION_CHANGE"
                )
            }
        } else {
            rl_phone.setStatusText(getString(R.string.not_bound))
            rl_phone.setStatusTextColor(ContextCompat.getColor(context, R.color.error_text))
            rl_phone.setOnClickListener {
                BindMobileOrEmailActivity.start(
                    this@SafetySettingActivity,
                    0,
                    "VALIDATION_BIND"
                )
            }
        }

        //更新邮箱验证的状态文字
        if (TextUtils.isEmpty(userInfoData.email)) {
            // An unbound email opens the bind screen with type 1 in bind mode, while a bound email
            // opens NewVerifyActivity with 2 rather than a change mode.
            rl_email.setStatusText(getString(R.string.not_bound))
            rl_email.setStatusTextColor(ContextCompat.getColor(context, R.color.error_text))
            rl_email.setOnClickListener {
                BindMobileOrEmailActivity.start(
                    context,
                    1,
                    "VALIDATION_BIND"
                )
            }
        } else {
            rl_email.setStatusText(getString(R.string.common_action_edit))
            rl_email.setStatusTextColor(ContextCompat.getColor(context, R.color.gray_06))
            rl_email.setOnClickListener {
                NewVerifyActivity.start(this@SafetySettingActivity, 2)
            }
        }

        //更新Google认证的状态文字
        if (userInfoData.googleStatus == 0) {
            // Only googleStatus 0 counts as unbound; any other value shows the open text, while
            // the fund-password check below requires exactly 1.
            rl_google_verify.setStatusText(getString(R.string.not_bound))
            rl_google_verify.setStatusTextColor(ContextCompat.getColor(context, R.color.error_text))
        } else {
            rl_google_verify.setStatusText(getString(R.string.personal_text_safeSettingOpen))
            rl_google_verify.setStatusTextColor(ContextCompat.getColor(context, R.color.gray_06))
        }

        //根据是否显示资金密码选项来控制资金密码状态
        if (PublicInfoManager.isFundPwdVisible) {
            // Visibility follows the PublicInfoManager flag and is re-evaluated on each resume.
            rl_fund_pwd.visibility = View.VISIBLE
        } else {
            rl_fund_pwd.visibility = View.GONE
        }

        if (!userInfoData.isCapitalPwordSet) {
            rl_fund_pwd.setStatusText(getString(R.string.personal_text_setting))
        } else {
            rl_fund_pwd.setStatusText(getString(R.string.common_action_edit))
            // When a fund password exists, each resume requests the verification status again so
            // the dialog below can read a fresh value.
            fetchUserVerifiedStatus()
            rl_fund_pwd.setOnClickListener {
                if (userInfoData.mobileNumber.isEmpty()) {
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.unbind_verify_warn),false)
                    return@setOnClickListener
                }
            }
        }
        // Opens the payment method screen.
        rl_edit_payway.setOnClickListener {
            PaymentMethodActivity.enter2(context)
        }
        // A tap passes these gates in order: the verify dialog when the nickname check is on and
        // the profile is incomplete, then a confirm dialog when a mobile number is bound,
        // otherwise the set or reset screen directly.
        rl_fund_pwd.setOnClickListener {
            // Skipping the verify dialog needs a nickname, authLevel 1 and googleStatus 1
            // together. Example: with the check enabled, a user with a nickname, authLevel 1 and
            // googleStatus 0 still gets the dialog.
            if (PublicInfoManager.isNicknameCheckEnabled && (userInfoData.nickName.isEmpty() || userInfoData.authLevel != 1 || userInfoData.googleStatus != 1)) {
                DialogHelper.showVerifyDialog(this@SafetySettingActivity,object: DialogHelper.ActionCallback{
                    override fun onAction() {
                        // A missing nickname is handled first. Otherwise userVerifiedStatus
                        // decides: status 2 opens this settings screen via enter2, certifiedLevel
                        // 0, 1 or 3 opens real-name certification, and any other value does
                        // nothing.
                        if (userInfoData.nickName.isEmpty()){
                            PersonalInfoActivity.start(context)
                        }else{
                            if (userVerifiedStatus?.status == 2) {
                                SafetySettingActivity.enter2(context)
                            } else if (userVerifiedStatus?.certifiedLevel == 0||userVerifiedStatus?.certifiedLevel == 1||userVerifiedStatus?.certifiedLevel == 3) {
                                RealNameCertificationActivity.enter(context)
                            }
                        }
                    }
                })
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(userInfoData.mobileNumber)) {
                // The confirm text is filled with the lock hour from PublicInfoManager; the
                // callback checks the mobile number again when the user confirms.
                DialogHelper.showConfirmDialog(this@SafetySettingActivity,String.format(getString(R.string.login_tip_safeSettingChange), PublicInfoManager.getLockInfo().hour),object: DialogHelper.ActionCallback{
                    override fun onAction() {
                        if (TextUtils.isEmpty(userInfoData.mobileNumber)) {
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.unbind_verify_warn),false)
                            return
                        }
                        // SET_PWD when no fund password exists and RESET_PWD otherwise, both
                        // tagged FROM_OTC.
                        if (!userInfoData.isCapitalPwordSet) {

                            SetOrModifyPwdActivity.start(
                                this@SafetySettingActivity,
                                "SET_PWD",
                                "FROM_OTC"
                            )
                        } else {
                            SetOrModifyPwdActivity.start(
                                this@SafetySettingActivity,
                                "RESET_PWD",
                                "FROM_OTC"
                            )
                        }
                    }
                })
            } else {
                // Without a mobile number no confirm dialog appears, and the same SET_PWD or
                // RESET_PWD choice is made directly.
                when (userInfoData.isCapitalPwordSet) {
                    true -> SetOrModifyPwdActivity.start(
                        this@SafetySettingActivity,
                        "RESET_PWD",
                        "FROM_OTC"
                    )
                    false -> SetOrModifyPwdActivity.start(
                        this@SafetySettingActivity,
                        "SET_PWD",
                        "FROM_OTC"
                    )
                }
            }
        }
    }

    // Subscribes on the IO scheduler and delivers on the main thread, with bindToLifecycle tying
    // the subscription to this activity. Only non-null data replaces userVerifiedStatus, so a
    // success with null keeps the previous value; failures fall to ResponseObserver's default
    // handling.
    private fun fetchUserVerifiedStatus() {
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                override fun onSuccess(data: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++",data.toString())
                    data?.run {
                        userVerifiedStatus = this
                    }
                }
            })
    }
    private fun initOnClickListener() {

        //更改密码
        rl_change_pwd.setOnClickListener {
            // Reads user info from LoginManager at tap time rather than using userInfoData.
            val userInfo = LoginManager.getInstance().userInfo
            // Same confirm-then-open flow as the fund password, but always RESET_PWD with
            // FROM_LOGIN; without a mobile number the reset screen opens directly.
            if (!TextUtils.isEmpty(userInfo.mobileNumber)) {
                DialogHelper.showConfirmDialog(this@SafetySettingActivity,String.format(getString(R.string.login_tip_safeSettingChange), PublicInfoManager.getLockInfo().hour),object: DialogHelper.ActionCallback{
                    override fun onAction() {
                        if (TextUtils.isEmpty(userInfo.mobileNumber)) {
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.unbind_verify_warn),false)
                            return
                        }
                        SetOrModifyPwdActivity.start(
                            this@SafetySettingActivity,
                            "RESET_PWD",
                            "FROM_LOGIN"
                        )
                    }
                })
            } else {
                SetOrModifyPwdActivity.start(
                    this@SafetySettingActivity,
                    "RESET_PWD",
                    "FROM_LOGIN"
                )
            }
        }

        //手势密码监听
        switch_gesture_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView!!.isPressed) {
                // The isPressed check limits handling to user taps, so isChecked changes made in
                // initView and the dialogs do not reopen dialogs. gestureStatus 1 marks
                // fingerprint login as on, and while it is on the gesture switch is forced off
                // with a snackbar.
                if (LoginManager.getInstance().gestureStatus == 1) {
                    switch_gesture_pwd.isChecked = false
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.common_tip_activeLimit), false)
                    return@setOnCheckedChangeListener
                }
                setViewSelect(switch_gesture_pwd, isChecked)
                // Turning on asks for the login password before gesture setup; turning off asks
                // again only when a local gesture password exists, and otherwise nothing else
                // happens.
                if (isChecked) {
                    showGestureVerifyDialog(true)
                } else if (TextUtils.isEmpty(LoginManager.getInstance().gesturePwd)) {
                } else {
                    showGestureVerifyDialog(false)
                }
            }
        }
        //指纹密码监听
        if (!fingerprintManager.isHardwareDetected) {
            // Without fingerprint hardware the row is hidden. With hardware the switch reflects
            // gestureStatus 1 only when fingerprints are enrolled, and is forced off otherwise.
            rl_fingerprint.visibility = View.GONE
        } else {
            rl_fingerprint.visibility = View.VISIBLE
            if (fingerprintManager.hasEnrolledFingerprints()){
                //根据指纹设置状态设置switch
                switch_fingerprint_pwd.isChecked = LoginManager.getInstance().gestureStatus == 1
                setViewSelect(switch_fingerprint_pwd, LoginManager.getInstance().gestureStatus == 1)
            }else{
                switch_fingerprint_pwd.isChecked = false
                setViewSelect(switch_fingerprint_pwd,false)
            }

        }
        // The guards run before the isPressed check, so they also react to changes made in code.
        // Resetting isChecked to false inside them fires this listener once more, and the second
        // reset changes nothing because the switch is already off.
        switch_fingerprint_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            setViewSelect(switch_fingerprint_pwd, isChecked)
            if (fingerprintManager.isHardwareDetected && !fingerprintManager.hasEnrolledFingerprints()) {
                switch_fingerprint_pwd.isChecked = false
                setViewSelect(switch_fingerprint_pwd, false)
                DisplayUtil.showSnackBar(window?.decorView,getString(R.string.no_fingerprints_were_entered),false)
                return@setOnCheckedChangeListener
            } else if (!TextUtils.isEmpty(LoginManager.getInstance().gesturePwd)) {
                switch_fingerprint_pwd.isChecked = false
                setViewSelect(switch_fingerprint_pwd, false)
                DisplayUtil.showSnackBar(window?.decorView,getString(R.string.only_set_one_login_way),false)
                return@setOnCheckedChangeListener
            }
            // A tap to turn on opens the password dialog; a tap to turn off sets gestureStatus to
            // 0 at once, with no password.
            if (buttonView!!.isPressed) {
                if (isChecked){
                    showFingerprintDialog()
                }else{
                    LoginManager.getInstance().setGestureStatus(0)
                }
            }

        }
    }
    // A matching login password sets gestureStatus to 1. On a mismatch or a cancel the switch is
    // redrawn from the stored gestureStatus, so it returns to the previously saved state.
    private fun showFingerprintDialog() {
        fingerprintFialog = DialogHelper.showInputDialog(this,getString(R.string.login_action_fogetpwdSafety),object :
            DialogHelper.OnPasswordConfirmListener {
            override fun onConfirm(content: String) {
                fingerprintFialog?.dismiss()
                if (LoginManager.getInstance().loginInfo.matches(content)) {
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.open_touchid_suc),true)
                    LoginManager.getInstance().setGestureStatus(1)
                    // The switch is re-read from LoginManager rather than set to true, so it shows
                    // what was actually stored.
                    switch_fingerprint_pwd.isChecked = LoginManager.getInstance().gestureStatus == 1
                    setViewSelect(switch_fingerprint_pwd, LoginManager.getInstance().gestureStatus == 1)
                } else {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.gesture_pass_error),false)
                    switch_fingerprint_pwd.isChecked = LoginManager.getInstance().gestureStatus == 1
                    setViewSelect(switch_fingerprint_pwd, LoginManager.getInstance().gestureStatus == 1)
                }
            }
            override fun onCancel() {
                switch_fingerprint_pwd.isChecked =  LoginManager.getInstance().gestureStatus == 1
                setViewSelect(switch_fingerprint_pwd, LoginManager.getInstance().gestureStatus == 1)
            }
        },getString(R.string.login_pass))
    }
    // isOpen picks the flow: true checks the password and then launches GesturesPasswordActivity,
    // false checks it and then asks the server to clear the gesture password.
    private fun showGestureVerifyDialog(isOpen: Boolean) {
        dialog = DialogHelper.showInputDialog(this,getString(R.string.login_action_fogetpwdSafety),object :
            DialogHelper.OnPasswordConfirmListener {
            override fun onConfirm(content: String) {
                dialog?.dismiss()
                if (isOpen){
                    LogUtils.d("DEVTAG","拿到的phone数据：***")
                    LogUtils.d("DEVTAG","拿到的phone数据：***")
                    if(LoginManager.getInstance().loginInfo.matches(content)) {
                        // The switch shows on as soon as the setup screen starts; the initView
                        // call on return recomputes it from the stored values.
                        GesturesPasswordActivity.start(this@SafetySettingActivity,0,LoginManager.getInstance().token,false,false,true)
                        switch_gesture_pwd.isChecked = true
                        setViewSelect(switch_gesture_pwd, true)
                    }else{
                        DisplayUtil.showSnackBar(window?.decorView, getString(R.string.gesture_pass_error),false)
                        switch_gesture_pwd.isChecked = false
                        setViewSelect(switch_gesture_pwd, false)
                    }
                }else{
                    // A wrong password keeps the gesture login on and restores the switch to on.
                    if (!LoginManager.getInstance().loginInfo.matches(content)) {
                        DisplayUtil.showSnackBar(window?.decorView, getString(R.string.gesture_pass_error),false)
                        switch_gesture_pwd.isChecked = true
                        setViewSelect(switch_gesture_pwd, true)
                        return
                    }
                    // Local copies are cleared only after the server succeeds. The gesture
                    // password in LoginManager and the one inside the saved user info are both
                    // emptied, so neither check in initView finds one.
                    ApiClient.instance.clearGesturePwd("","")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResponseObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                switch_gesture_pwd.isChecked = false
                                setViewSelect(switch_gesture_pwd, false)
                                LoginManager.getInstance().saveGesturePwd("")
                                val userInfo: UserInfoData = LoginManager.getInstance().userInfo
                                userInfo.setGesturePwd("")
                                LoginManager.getInstance().saveUserInfo(userInfo)
                            }

                            // On failure the server message is shown and the switch is restored to
                            // on.
                            override fun onFailure(code: Int, msg: String?) {
                                super.onFailure(code, msg)
                                DisplayUtil.showSnackBar(window?.decorView,msg,false)
                                switch_gesture_pwd.isChecked = true
                                setViewSelect(switch_gesture_pwd, true)
                            }
                        })
                }
            }
            // Cancel sets the switch off whichever flow opened the dialog; the next initView
            // recomputes it from the stored values.
            override fun onCancel() {
                switch_gesture_pwd.isChecked = false
                setViewSelect(switch_gesture_pwd, false)
            }
        },getString(R.string.login_pass))
    }

    // Swaps the background between switcher_on and switcher_off; callers pair it with isChecked so
    // the look matches the checked state.
    fun setViewSelect(view: View, status: Boolean) {
        if (status) {
            view.setBackgroundResource(R.drawable.switcher_on)
        } else {
            view.setBackgroundResource(R.drawable.switcher_off)
        }
    }

    companion object {
        /**
         * Starts this screen from any context, with no extras.
         */
        fun enter2(context: Context) {
            val intent = Intent(context, SafetySettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
