/*
 * Runs a fingerprint check screen: on start it confirms sensor hardware and enrolled fingerprints,
 * then builds the authentication callback around a handler. A button tap starts authentication
 * with a crypto object and one shared cancellation signal, and another tap cancels it. The handler
 * receives messages keyed by the four result constants, writes a status text into tv_result and
 * may show a toast for the code in arg1. The signal field is shared between the tap, the handler
 * and onDestroy, and a null value means no attempt is pending.
 */
package com.belnotix.fine.ui.newi.revision

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.CryptoHelper
import com.belnotix.fine.utils.ToastUtils
import java.lang.ref.WeakReference

class FingerprintActivity: NewBaseActivity() {

    /**
     * 用于保存 FingerprintManagerCompat 对象
     */
    lateinit var fingerprintManager: FingerprintManagerCompat

    /**
     * 用于取消 指纹识别 行为
     */
    var cancellationSignal: CancellationSignal? = null

    /**
     * 验证指纹 回调
     */
    var authCallBack: AuthCallBack?=null

    /**
     * Created during field initialisation on the thread building the activity, so its messages run
     * there; it must exist before initFingerPrintManager passes it to the callback.
     */
    var handler: FingerPrintHandler=FingerPrintHandler(this)

    companion object{
        const val MSG_AUTH_SUCCESS = 100
        const val MSG_AUTH_FAILED = 101
        const val MSG_AUTH_ERROR = 102
        const val MSG_AUTH_HELP = 103

        // Holds the activity only weakly, so a message still queued does not keep a finished
        // screen in memory.
        class FingerPrintHandler: Handler{
            private val weakReference: WeakReference<FingerprintActivity>
            constructor(activity: FingerprintActivity) {
                weakReference=WeakReference(activity)
            }

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Drops the message when the activity has already been collected.
                val activity = weakReference.get()?:return
                when(msg.what){
                    MSG_AUTH_SUCCESS -> {
                        val tv_result = activity.findViewById<TextView>(R.id.tv_result)
                        tv_result.text=activity.getString(R.string.open_suc)
                        activity.cancellationSignal = null
                    }
                    // A failed match leaves the signal in place, so the attempt stays pending and
                    // the cancel button can still stop it.
                    MSG_AUTH_FAILED -> {
                        val tv_result = activity.findViewById<TextView>(R.id.tv_result)
                        tv_result.setText(activity.getString(R.string.open_failure))
                    }
                    // An error ends the session, so the signal is dropped and the next attempt
                    // gets a fresh one.
                    MSG_AUTH_ERROR -> {
                        val tv_result = activity.findViewById<TextView>(R.id.tv_result)
                        tv_result.setText(activity.getString(R.string.authorization_suc))
                        activity.cancellationSignal = null
                        // The error code travels in arg1.
                        activity.handlerErrorCode(msg.arg1)
                    }
                    MSG_AUTH_HELP -> {
                        val tv_result = activity.findViewById<TextView>(R.id.tv_result)
                        tv_result.text = activity.getString(R.string.authorization_help)
                        // The help code likewise travels in arg1; the signal is kept because the
                        // attempt continues.
                        activity.handleHelpCode(msg.arg1);
                    }
                }
            }
        }
    }



    /**
     * Manager setup runs before the click listeners so that fingerprintManager is initialised
     * before any tap uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint)
        setStatusBar()

        // 初始化
        initFingerPrintManager()
        // 添加点击事件
        initClicker();
    }

    fun initClicker() {
        findViewById<TextView>(R.id.btn_open_fingerprint).setOnClickListener {
            try {
                val cryptoHelper = CryptoHelper()
                // Reuses a pending signal so a second tap does not orphan the first; the handler
                // branches for success and error set the field back to null so the next attempt
                // gets a fresh one.
                cancellationSignal ?: (CancellationSignal()).apply { cancellationSignal=this }
                // If setup stopped early, authCallBack is still null and the !! throws, which the
                // catch below turns into the initialization-failed toast.
                fingerprintManager.authenticate(cryptoHelper.createCryptoObject(), 0, cancellationSignal, authCallBack!!, null)
                ToastUtils.show(getString(com.belnotix.fine.R.string.authorization_error))
            } catch (e: Exception) {
                // 做异常处理
                ToastUtils.show(getString(com.belnotix.fine.R.string.fingerprint_initialization_failed))
            }
        }


        // Does nothing when no attempt has started or the last one already succeeded or ended with an error.
        findViewById<TextView>(com.belnotix.fine.R.id.btn_cancel_fingerprint).setOnClickListener { cancellationSignal?.cancel() }

        // Leads to the next screen regardless of whether authentication ran.
        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            TouchIDFaceIDActivity.start(context,0,false)
        }
    }

    /**
     * 初始化FingerprintManager
     */
    private fun initFingerPrintManager() {
        //得到 FingerprintManagerCompat 对象
        fingerprintManager = FingerprintManagerCompat.from(context)
        // Each failed check returns before the callback is built, so authCallBack stays null.
        if (!fingerprintManager.isHardwareDetected) {//判断是否支持指纹识别
            ToastUtils.show(getString(R.string.hardware_not_recognition))
            return
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {//判断是否有录入指纹
            ToastUtils.show(getString(R.string.no_fingerprints_were_entered))
            return
        }
        // Exceptions from building the callback are only printed, leaving authCallBack null as in
        // the early returns.
        try {
            authCallBack = AuthCallBack(handler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理帮助码
     *
     * @param code
     */
    private fun handleHelpCode(code: Int) {
        // Codes outside 0 to 5 show no toast; only the help text already written to tv_result
        // remains.
        when (code) {
            0 -> ToastUtils.show(getString(R.string.fingerprint_complete))
            1 -> ToastUtils.show(getString(R.string.Incomplete_fingerprint))
            2 -> ToastUtils.show(getString(R.string.fingerprint_blur_or_sensor_blur))
            3 -> ToastUtils.show(getString(R.string.fingerprints_too_fuzzy))
            4 -> ToastUtils.show(getString(R.string.cannot_read_fingerprint))
            5 -> ToastUtils.show(getString(R.string.moving_too_fast))
        }
    }

    /**
     * 处理错误码
     */
    fun handlerErrorCode(code: Int) {
        // Codes without a branch here, such as 6, show no toast; only the text set by the handler
        // appears.
        when (code) {
            1 -> ToastUtils.show(getString(R.string.hardware_error))
            2 -> ToastUtils.show(getString(R.string.cannot_handle_the_current_fingerprint))
            3 -> ToastUtils.show(getString(R.string.fingerprint_identification_timeout))
            4 -> ToastUtils.show(getString(R.string.fingerprint_incomplete))
            5 -> ToastUtils.show(getString(R.string.defingerprinting))
            7 -> ToastUtils.show(getString(R.string.error_more_5))
        }
    }

    /**
     * Stops any attempt still pending once the screen is destroyed; with no pending attempt the
     * field is null and nothing happens.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancellationSignal?.cancel()
    }

}
