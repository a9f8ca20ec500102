/*
 * Base screen that later activities extend: on creation it stores itself as context, turns a
 * translucent window opaque on Android 8.0 and up, locks portrait and sets a light status bar. It
 * keeps one progress dialog and one success dialog, each created on first use and reused by later
 * calls, and onDestroy closes both before the superclass runs. The base context is wrapped by
 * LocaleUtil before attachment, resume and pause are reported to ActivityStateUtils, and vertical
 * drags seen in onTouchEvent are passed to an optional TitleShowListener.
 */
package com.belnotix.fine.ui.newi

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

import com.belnotix.fine.R
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.ui.dialog.SuccessDialog
import com.belnotix.fine.utils.ActivityStateUtils
import com.belnotix.fine.utils.LocaleUtil
import com.belnotix.fine.utils.LoganHelper
import com.belnotix.fine.utils.StatusBarHelper
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.WindowUtils
import com.belnotix.fine.wedegit.SafeKeyboard.SafeKeyboard
import com.jaeger.library.StatusBarUtil
import org.greenrobot.eventbus.EventBus

open class NewBaseActivity : AppCompatActivity() {

    /**
     * Read from the runtime class, so each subclass logs under its own simple name.
     */
    open var TAG: String = javaClass.simpleName

    /**
     * 上下文
     */
    open lateinit var context: Context
    /**
     * Activity 是否被销毁
     */
    open var isDestroy: Boolean = false

    /**
     * 安全键盘
     */
    open lateinit var safeKeyboard: SafeKeyboard

    /**
     * Built on first access and bound to the main looper, so posted work runs on the UI thread.
     */
    protected val mMainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * The success dialog, created once by showSuccessDialog and closed either by
     * closeSuccessDialog or by MyCountDownTimer.
     */
    private var mLoadingDialog: SuccessDialog? = null
    private var mProgressDialog: ProgressDialog? = null

    /**
     * The progress dialog that showProgressDialog creates once and reuses, and that
     * cancelProgressDialog closes.
     */
    private var mProgressSuccesscode: ProgressDialog? = null

    var listener: TitleShowListener? = null

    /**
     * y1 holds the y of the last ACTION_DOWN and y2 the latest ACTION_MOVE; onTouchEvent compares
     * them to decide the swipe direction.
     */
    var y1: Float = 0F
    var y2: Float = 0F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so subclasses can use context as soon as super.onCreate
        // returns.
        context = this
        // Android 8.0 及以上取消透明主题
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            convertActivityFromTranslucent(this)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        StatusBarUtil.setLightMode(this);
    }


    /**
     * 设置状态栏
     */
    fun setStatusBar() {
        StatusBarUtil.setLightMode(this);
    }

    /**
     * 通过反射调用 Activity#convertFromTranslucent
     */
    private fun convertActivityFromTranslucent(activity: Activity) {
        try {
            // The method is looked up and made accessible by reflection; any throwable is ignored,
            // leaving the window as it was.
            val method = Activity::class.java.getDeclaredMethod("convertFromTranslucent")
            method.isAccessible = true
            method.invoke(activity)
        } catch (throwable: Throwable) {

        }

    }

    fun printLogcat(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg)
        }
    }

    fun showToast(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg)
        }
    }

    fun showProgressDialog(msg: String = "") {
        // Returns without showing anything while the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }
        if (mProgressSuccesscode == null) {
            mProgressSuccesscode = ProgressDialog(this, R.style.progressDialog)
            mProgressSuccesscode?.setCancelable(true)
        }

        // A new view is inflated on every call and set after show(), replacing the dialog's
        // content; an empty msg falls back to R.string.loading, so showProgressDialog() prompts
        // with that string.
        val v = LayoutInflater.from(baseContext)
                .inflate(R.layout.ly_progress_dialog, null);
        var prompt: String = when {
            TextUtils.isEmpty(msg) -> getString(R.string.loading)
            else -> msg
        }
        mProgressSuccesscode?.setMessage(prompt)
        mProgressSuccesscode?.show()

        mProgressSuccesscode?.setContentView(v);
    }

    /**
     * 关闭对话框
     */
    fun cancelProgressDialog() {
        // Only acts while the activity is neither destroyed nor finishing, and only on a dialog
        // that is currently showing.
        if (!isDestroyed && !isFinishing) {
            if (mProgressSuccesscode != null && mProgressSuccesscode!!.isShowing) {
                mProgressSuccesscode?.cancel()
                mProgressSuccesscode?.dismiss()
            }
        }
    }

    /**
     * 显示成功提示框
     */
    protected open fun showSuccessDialog() {
        // Created lazily once, then the same instance is shown on later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = SuccessDialog(this, R.style.LoadingDialogStyle)
        }
        mLoadingDialog?.show()
    }

    /**
     * 关闭成功提示框
     */
    protected open fun closeSuccessDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog?.cancel()
                mLoadingDialog?.dismiss()

            }
        }
    }

    protected open fun closelongSuccessDialog() {
        // Interval equals the total of 1000 ms, so onTick is irrelevant and onFinish closes the
        // success dialog about one second later.
        val myCountDownTimer = MyCountDownTimer(1000, 1000)
        myCountDownTimer.start()

    }

    fun showSnackBar(msg: String?, isSuc: Boolean = true) {
        DisplayUtil.showSnackBar(window?.decorView, msg, isSuc)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The locale-wrapped context becomes the base, so resources resolved later follow
        // LocaleUtil's locale.
        super.attachBaseContext(LocaleUtil.wrapContext(newBase))
    }

    open fun setFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            val attributes = window.attributes
            // Bitwise or adds FLAG_FULLSCREEN, and the else branch masks it out with inv(),
            // leaving every other window flag untouched.
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attributes
        } else {
            val attributes = window.attributes
            attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attributes
        }

        // From Android 9 the cutout mode is set and the three system UI flags are added or cleared
        // together to match fullScreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowUtils.setCutoutMode(window, 1)
            if (fullScreen) {
                var uiVisibility = window.decorView.systemUiVisibility
                uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                uiVisibility = uiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
                window.decorView.systemUiVisibility = uiVisibility
            } else {
                val uiVisibility = window.decorView.systemUiVisibility
                val newVisibility = uiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv() and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
                window.decorView.systemUiVisibility = newVisibility
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityStateUtils.onResume(this@NewBaseActivity)
        //修改状态栏字体颜色
        StatusBarHelper.init(this@NewBaseActivity)
    }

    override fun onPause() {
        super.onPause()
        // Pending Logan output is flushed whenever the screen leaves the foreground.
        LoganHelper.getInstance().flush()
        ActivityStateUtils.onPause(this@NewBaseActivity)
    }

    override fun onDestroy() {
        // Dialogs are closed before super.onDestroy; EventBus is unregistered only if this was
        // registered, and isDestroy is set last.
        closeSuccessDialog()
        cancelProgressDialog()
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        isDestroy = true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                y1 = event.y
            }
        }

        if (event != null) {
            if (event.action == MotionEvent.ACTION_MOVE) {
                y2 = event.y

                // Example: down at y1=400, move to y2=320 gives 80>50, so topAndBottom(false);
                // moving to 470 gives 70>50, so true; moves within 50 px call nothing. Each
                // qualifying move event calls the listener again.
                if (y1 - y2 > 50) {

                    listener?.topAndBottom(false)

                } else if (y2 - y1 > 50) {

                    listener?.topAndBottom(true)

                }
            }
        }

        // The superclass result is always returned, so the swipe tracking never consumes the
        // event.
        return super.onTouchEvent(event)
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
        override fun onFinish() {
            // Same check as closeSuccessDialog, so nothing happens if the dialog was never created
            // or is already closed.
            if (mLoadingDialog != null) {
                if (mLoadingDialog!!.isShowing) {
                    mLoadingDialog?.cancel()
                    mLoadingDialog?.dismiss()

                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {

        }
    }

}
