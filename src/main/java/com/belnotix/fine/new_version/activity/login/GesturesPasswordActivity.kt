package com.belnotix.fine.new_version.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.gesture.GestureContentView
import com.belnotix.fine.wedegit.gesture.GestureDrawline
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_gestures_password.*

/**
 * The gesture password on the 3 x 3 grid. Setting it (type 0): drawn twice alike, it is saved with the exchange
 * under the session's token and kept with the user and on the device, in the form GestureDrawline checks. Unlocking
 * (type 1, isVerify): drawn as kept, the screen closes; otherwise it says the password is wrong.
 */
class GesturesPasswordActivity : NewBaseActivity(), GestureDrawline.GestureCallback {
    companion object {
        /** isVerify: the drawing is checked against the user's gesture password; the last two flags are the callers' own. */
        @JvmStatic
        fun start(context: Context, type: Int, token: String, isVerify: Boolean, isLoginAndSet: Boolean, isFromSetting: Boolean) {
            context.startActivity(
                Intent(context, GesturesPasswordActivity::class.java).putExtra("type", type).putExtra("token", token)
                    .putExtra("isVerify", isVerify)
            )
        }
    }

    /** The first drawing while setting, "" before it. */
    private var firstPattern = ""
    private lateinit var gestureView: GestureContentView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestures_password)
        // Only type 1 (unlocking) shows the user's account as the title. Any other type, or none,
        // shows the "set" title.
        tv_title.text = if (intent.getIntExtra("type", 0) == 1) LoginManager.getInstance().userAccount
        else getString(R.string.safety_action_setGesturePassword)
        iv_cancel.setOnClickListener { finish() }
        // A missing isVerify extra means false, so by default the grid takes a new password.
        gestureView = GestureContentView(this, intent.getBooleanExtra("isVerify", false), "", this)
        gestureView.setParentView(fl_gesture)
    }

    override fun onSuccess() = finish()

    override fun onError() = refuse(getString(R.string.gesture_pass_error))

    override fun onPatternEntered(password: String) {
        // The first drawing is kept and the grid is cleared at once (0 ms). The next drawing must
        // match it.
        if (firstPattern.isEmpty()) {
            firstPattern = password
            tv_tip.setText(R.string.safety_action_confrimGesturePassword)
            gestureView.resetAfter(0)
            return
        }
        // On a mismatch, refuse empties firstPattern, so setting starts over from the first
        // drawing.
        if (password != firstPattern) return refuse(getString(R.string.login_tip_gestureNotMatch))
        val user = LoginManager.getInstance().userInfo
        // The kept form is made from the user's id as well as the drawing.
        val gesturePwd = GestureDrawline.encryptPassword(user.id, password)
        ApiClient.instance.clearGesturePwd(gesturePwd, intent.getStringExtra("token") ?: "")
            .bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // The gesture is kept with the user and on the device only after the exchange
                    // accepts it. A failure leaves what was kept before.
                    user.gesturePwd = gesturePwd
                    LoginManager.getInstance().saveUserInfo(user)
                    LoginManager.getInstance().saveGesturePwd(gesturePwd)
                    finish()
                }

                // A refusal from the exchange shows its message and starts setting over.
                override fun onFailure(code: Int, msg: String?) = refuse(msg)
            })
    }

    /** Shows why the drawing is refused and clears it after a second; setting starts over. */
    private fun refuse(message: String?) {
        // Emptied so the next drawing counts as the first again.
        firstPattern = ""
        tv_tip.text = message
        gestureView.resetAfter(1000)
    }
}
