/*
 * Lets the user set or reset the OTC funds password, with the mode taken from an int extra.
 * onCreate reads the flag, wires the click handlers, then initView adjusts rows, hints and titles
 * for that mode. Submit checks the two password fields locally and then opens ConfirmVerifyDialog.
 * The dialog's confirm callback either saves a nickname first and then the password, or saves the
 * password directly. A separate send-code button runs a 90-second countdown; a successful password
 * save marks the cached user info and closes the screen.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.dialog.ConfirmVerifyDialog
import com.belnotix.fine.ui.newi.ComTitleView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class OTCFundsPwdActivity : NewBaseActivity() {
    /**
     * Defaults to SET and is overwritten in onCreate, before initView and any dialog callback read
     * it.
     */
    var flag: Int = 1

    companion object {
        const val FLAG = "flag"

        //重置
        const val RESET = 0

        //设置
        const val SET = 1

        /**
         * @param context
         * @param flag RESET/SET
         */
        fun enter2(context: Context, flag: Int) {
            // The extra is read back in onCreate; a value other than RESET or SET matches no
            // branch in initView or in the dialog callback.
            val intent = Intent(context, OTCFundsPwdActivity::class.java).apply {
                putExtra(FLAG, flag)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_reset_funds_pass)
        // When the extra is absent, getIntExtra falls back to SET.
        flag = intent?.getIntExtra(FLAG, SET)!!
        setSelectOnclick()
        initView()
    }

    // 根据flag来填充内容
    fun initView() {
        // 隐藏谷歌验证码
        findViewById<TextView>(R.id.activity_otc_google_msg_title).visibility = View.GONE
        // The Google and SMS code rows are hidden in both modes; those codes come from
        // ConfirmVerifyDialog's onConfirm instead.
        findViewById<RelativeLayout>(R.id.activity_otc_google_msg_layout).visibility = View.GONE
        findViewById<TextView>(R.id.activity_otc_msg_title).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.activity_otc_msg_layout).visibility = View.GONE

        when (flag) {
            RESET -> {
                // RESET never shows the nickname row, and its confirm path never sends a nickname.
                findViewById<TextView>(R.id.activity_otc_nick_title).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.activity_otc_nick_layout).visibility =
                    View.GONE

                findViewById<EditText>(R.id.activity_otc_reset_pass).hint =
                    getString(R.string.hint_input_new_pwd)
                findViewById<TextView>(R.id.activity_otc_reset_pass_title).text =
                    getString(R.string.otc_set_pwd)
                findViewById<ComTitleView>(R.id.toolbar).title=getString(R.string.otc_reset_pwd_title)
            }
            SET -> {
                // The nickname row stays visible when userInfo is null or the nickname is empty.
                // Of those two cases, only an empty nickname with non-null userInfo makes
                // showVerifyDialog call setNickName4OTC; with null userInfo the row shows but only
                // the password is sent.
                if (LoginManager.getInstance().userInfo != null
                        && !TextUtils.isEmpty(LoginManager.getInstance().userInfo.nickName)) {
                    findViewById<TextView>(R.id.activity_otc_nick_title).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.activity_otc_nick_layout).visibility =
                        View.GONE
                }
                findViewById<EditText>(R.id.activity_otc_reset_pass).hint =
                    getString(R.string.register_tip_inputPassword)
                findViewById<TextView>(R.id.activity_otc_reset_pass_title).text =
                    getText(R.string.funds_pass)
                findViewById<ComTitleView>(R.id.toolbar).title=getString(R.string.otc_set_pwd_title)
            }
        }
    }

    fun setSelectOnclick() {
        // 验证码倒计时
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            // Only starts the local countdown; no code request is made in this handler.
            handleGetCodeState(this)
        }

        //提交
        findViewById<Button>(R.id.activity_otc_submit_btn).setOnClickListener {
            // Checks run in order: first field empty, second field empty, first field format,
            // second field format, then mismatch. The first failure shows a snackbar and stops, so
            // at most one message appears per tap.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.activity_otc_reset_pass).text)) {
                DisplayUtil.showSnackBar(findViewById<CoordinatorLayout>(R.id.activity_otc_container),
                    getString(R.string.register_tip_inputPassword), false)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.activity_otc_reset_pass_again).text)) {
                DisplayUtil.showSnackBar(findViewById<CoordinatorLayout>(R.id.activity_otc_container),
                    getString(R.string.register_tip_inputPassword), false)
                return@setOnClickListener
            }
            if (!StringUtils.isPasswordValid(findViewById<EditText>(R.id.activity_otc_reset_pass).text.toString())) {
                DisplayUtil.showSnackBar(findViewById<CoordinatorLayout>(R.id.activity_otc_container),
                    getString(R.string.hint_new_pass_code), false)
                return@setOnClickListener
            }
            if (!StringUtils.isPasswordValid(findViewById<EditText>(R.id.activity_otc_reset_pass_again).text.toString())) {
                DisplayUtil.showSnackBar(findViewById<CoordinatorLayout>(R.id.activity_otc_container),
                    getString(R.string.hint_new_pass_code), false)
                return@setOnClickListener
            }
            // Both fields already passed isPasswordValid, so this only catches two valid but
            // different entries.
            if (findViewById<EditText>(R.id.activity_otc_reset_pass).text.toString()
                != findViewById<EditText>(R.id.activity_otc_reset_pass_again).text.toString()) {
                DisplayUtil.showSnackBar(findViewById<CoordinatorLayout>(R.id.activity_otc_container),
                    getString(R.string.toast_pass_inconsistent), false)
                return@setOnClickListener
            }
            // Reached only after every check above passes; the server calls happen later, from the
            // dialog's confirm callback.
            showVerifyDialog()
        }
    }

    private fun handleGetCodeState(context: Context) {
        // interval starts at 0 and take(count + 1) keeps 91 ticks. The map turns tick 0 into 90
        // and tick 90 into 0, so the label runs "90s", "89s" … "0s" over about 90 seconds before
        // onComplete.
        val count = 90L
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(count + 1).map { along ->
                Log.d("====apply=====", "====count:" + count + "===along:" + along)
                count - along
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    Log.d("=========", "====onSubscribe====")
                }

                override fun onNext(value: Any) {
                    // The map emits count - along as a Long, so this cast matches every emitted
                    // value.
                    showCount(value as Long)
                }

                override fun onError(e: Throwable) {
                    // onError does not call initSendState, so the button keeps its last disabled
                    // countdown state.
                    Log.d("========", "===onError")
                }

                override fun onComplete() {
                    Log.d("========", "===onComplete")
                    // Runs once after the final "0s" tick and restores the tappable button.
                    initSendState()
                }

                fun showCount(along: Long) {
                    Log.d("====onNext=====", "=====count:" + count + "===along:" + along)
                    findViewById<TextView>(R.id.tv_send_code).text = "${along}s"
                    findViewById<TextView>(R.id.tv_send_code).setTextColor(
                        ContextCompat.getColor(context, R.color.gray)
                    )
                    // Disabling on each tick keeps taps from starting a second countdown while
                    // this one runs.
                    findViewById<TextView>(R.id.tv_send_code).isEnabled = false
                }
            })
    }

    fun initSendState() {
        // Undoes showCount: enables the view and restores the original label and main colour.
        findViewById<TextView>(R.id.tv_send_code).isEnabled = true
        findViewById<TextView>(R.id.tv_send_code).text =
            resources.getString(R.string.click_here)
        findViewById<TextView>(R.id.tv_send_code).setTextColor(
            ContextCompat.getColor(ChainUpApp.appContext, R.color.main_color)
        )
    }

    /**资金密码
     *
     */
    fun capitalPassword4OTC(capitalPwd: String, smsAuthCode: String, googleCode: String) {
        // On success the cached user info is marked as having a funds password, then saved. If
        // userInfo is null, the save is skipped but the activity still finishes. On failure the
        // server message is toasted and the screen stays open.
        ApiClient.instance.capitalPassword(capitalPwd, smsAuthCode, googleCode)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(response: Any?) {
                    val userInfo = LoginManager.getInstance().userInfo
                    userInfo?.let {
                        it.setCapitalPwordSet(true)
                        LoginManager.getInstance().saveUserInfo(it)
                    }
                    finish()
                }

                override fun onFailure(code: Int, errorMsg: String?) {
                    super.onFailure(code, errorMsg)
                    ToastUtils.show(errorMsg)
                }
            })
    }

    /**nick_name
     *
     */
    fun setNickName4OTC(nickname: String, smsCode: String, googleCode: String,
        emailCode: String) {
        // Only the nickname goes to this request. smsCode and googleCode are held for the
        // capitalPassword4OTC call that follows a successful save.
        ApiClient.instance.setNickName(nickname)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(response: Any?) {
                    // The field is refilled with the saved nickname, and the cached user info is
                    // updated so later checks see a non-empty nickname.
                    findViewById<EditText>(R.id.activity_otc_nick).setText(nickname)
                    val userInfo = LoginManager.getInstance().userInfo
                    userInfo?.let {
                        it.nickName = nickname
                        LoginManager.getInstance().saveUserInfo(it)
                    }
                    //成功设置nickname后 设置资金密码
                    capitalPassword4OTC(
                        findViewById<EditText>(R.id.activity_otc_reset_pass).text.toString(),
                        smsCode,
                        googleCode)
                }

                // When the nickname save fails, the funds password request is never sent.
                override fun onFailure(code: Int, errorMsg: String?) {
                    super.onFailure(code, errorMsg)
                    ToastUtils.show(errorMsg)
                }
            })
    }

    private fun showVerifyDialog() {
        val dialog = ConfirmVerifyDialog()
        // The dialog cannot be dismissed by back or outside taps, so the user must finish it to
        // continue.
        dialog.isCancelable = false
        val arg = Bundle()
        // The dialog reads this argument under the key "operationType".
        arg.putInt("operationType", 6)
        dialog.arguments = arg
        dialog.show(supportFragmentManager, "test")
        // The listener is attached after show(); onConfirm can only fire from a user action, which
        // comes after this line.
        dialog.setConfirmListener(object : ConfirmVerifyDialog.ConfirmListener {
            override fun onConfirm(pwd: String, smscode: String, google: String, emailcode: String) {
                // In SET mode the nickname step runs only when userInfo exists and has an empty
                // nickname, which mirrors the row shown in initView. Every other SET case and
                // RESET go straight to the password request.
                when (flag) {
                    RESET -> {
                        capitalPassword4OTC(findViewById<EditText>(R.id.activity_otc_reset_pass).text.toString(), smscode, google)
                    }
                    SET -> {
                        if (LoginManager.getInstance().userInfo != null && TextUtils.isEmpty(LoginManager.getInstance().userInfo.nickName)) {
                            setNickName4OTC(findViewById<EditText>(R.id.activity_otc_nick).text.toString(), smscode, google, emailcode)
                        } else {
                            capitalPassword4OTC(findViewById<EditText>(R.id.activity_otc_reset_pass).text.toString(), smscode, google)
                        }
                    }
                }
            }
        })
    }
}
