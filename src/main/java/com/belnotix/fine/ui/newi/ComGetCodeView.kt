/*
 * Compound view that pairs a verification-code input with a send button, which asks the server for
 * an SMS or email code and then locks itself in a 90-second countdown. Styled attributes set up
 * the view. The setters for phone, country, email, otype and geetest only store values that the
 * click handler and the send methods read later, so they must be called before the user taps. A
 * tap validates the stored values, picks the phone or email path, and calls sendMobileVerifyCode
 * or sendEmailVerifyCode with or without the three geetest values. A successful response starts
 * initSendState, whose completion calls handleGetCodeState to restore the button, while a failed
 * response shows the server message and re-enables the button.
 */
package com.belnotix.fine.ui.newi

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.utils.NetworkUtils
import com.belnotix.fine.utils.StringUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ComGetCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in initView; the private setter lets callers read or style the field but not
     * replace it.
     */
    var etCode: EditText? = null
        private set
    var btnSendCode: TextView? = null
    /**
     * Picks the SMS path (true) or the email path (false) in the click handler, and decides which
     * hint handleGetCodeState restores.
     */
    private var isPhone: Boolean = false
    private var hintText: String? = null
    private val showIcon: Boolean
    private val textSize: Float
    /**
     * Controls whether llGetCode is shown; initView applies the styled value and setIsGetCode
     * applies later changes.
     */
    private var isGetCode: Boolean = false
    private var llGetCode: LinearLayout? = null
    /**
     * Mirrors the field's text on every change through the TextWatcher in initView, so it stays
     * empty until the user types.
     */
    var code: String = ""
    /**
     * When a send uses it, indices 0, 1 and 2 become the three extra request arguments, so the
     * list must hold at least three entries.
     */
    private var geetest: ArrayList<String>? = null
    private var phoneNumber: String? = null
    private var email: String? = null
    /**
     * Sent to the server with every request; only the value 1 makes the click handler consult
     * verifyType and require geetest.
     */
    private var otype: Int = 0
    private var country: String? = null
    /**
     * When true, a tap with an empty phone number or email shows a toast and sends nothing; when
     * false, that check is skipped.
     */
    var isNeedAccount: Boolean = false

    fun setHintText(hint: String) {
        this.hintText = hint
        etCode!!.hint = hint
    }

    fun isPhone(phone: Boolean) {
        this.isPhone = phone
    }

    /**
     * Unlike the plain setters below, this changes the layout at once instead of waiting for the
     * next tap.
     */
    fun setIsGetCode(isGetCode: Boolean) {
        this.isGetCode = isGetCode
        llGetCode!!.visibility = if (this.isGetCode) View.VISIBLE else View.GONE
    }

    fun setGeetest(geetest: ArrayList<String>) {
        this.geetest = geetest
    }

    /**
     * These setters only store values; each one takes effect on the next tap or send call.
     */
    fun setCountry(country: String) {
        this.country = country
    }

    fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    fun setOtype(otype: Int) {
        this.otype = otype
    }

    fun setEmail(email: String) {
        this.email = email
    }

    /**
     * Attributes are read by index from the ComGetCodeView styleable before initView runs, because
     * initView applies hintText, textSize, isGetCode and showIcon. When an attribute is absent,
     * isPhone, showIcon and isGetCode default to true, the text size to sp_13, and the hint to
     * null.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ComGetCodeView)
        hintText = ta.getString(0)
        isPhone = ta.getBoolean(3, true)
        showIcon = ta.getBoolean(4, true)
        textSize = ta.getDimension(1, this.resources.getDimension(R.dimen.sp_13))
        isGetCode = ta.getBoolean(2, true)
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.com_get_code_view, this, true)
        val llContainer = view.findViewById<LinearLayout>(R.id.ll_container)
        val ivCode = view.findViewById<ImageView>(R.id.iv_code)
        etCode = view.findViewById(R.id.et_code)
        btnSendCode = view.findViewById(R.id.btn_send_code)
        llGetCode = view.findViewById(R.id.ll_get_code)
        llGetCode!!.visibility = if (isGetCode) View.VISIBLE else View.GONE
        etCode!!.hint = hintText

        // getDimension returns pixels, and the value goes straight to the paint rather than
        // through setTextSize.
        etCode!!.paint.textSize = textSize
        ivCode.visibility = if (showIcon) View.VISIBLE else View.GONE
        etCode!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                code = charSequence.toString()
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        // marks the input container while the code field has focus
        etCode!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            llContainer.isSelected = hasFocus
        }
        // Both branches follow the same order: the account check, then, only for otype 1 with
        // verifyType 2, a non-empty geetest check, then a send with isVerifyTest true. Every other
        // combination sends without the extra values.
        btnSendCode!!.setOnClickListener {
            if (isPhone) {
                if (isNeedAccount && TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(getContext().applicationContext.getString(R.string.toast_no_mobile))
                    return@setOnClickListener
                }
                // For example, otype 1 with verifyType 2 and an empty geetest list shows the
                // sliding-block toast and returns without a request, while otype 0 always sends
                // with empty strings.
                if (otype == 1) {
                    if (PublicInfoManager.instance.verifyType == 2) {
                        if (geetest.isNullOrEmpty()) {
                            ToastUtils.show(context.getString(R.string.toast_no_sliding_block))
                            return@setOnClickListener
                        }
                        sendMobileVerifyCode(context, true)
                    } else {
                        sendMobileVerifyCode(context, false)
                    }
                } else {
                    sendMobileVerifyCode(context, false)
                }
            } else {
                if (isNeedAccount && TextUtils.isEmpty(email)) {
                    ToastUtils.show(getContext().applicationContext.getString(R.string.toast_no_email))
                    return@setOnClickListener
                }
                if (otype == 1) {
                    if (PublicInfoManager.instance.verifyType == 2) {
                        if (geetest.isNullOrEmpty()) {
                            ToastUtils.show(context.getString(R.string.toast_no_sliding_block))
                            return@setOnClickListener
                        }
                        sendEmailVerifyCode(context, true)
                    } else {
                        sendEmailVerifyCode(context, false)
                    }
                } else {
                    sendEmailVerifyCode(context, false)
                }
            }
        }
    }

    /**
     * Public, so callers can trigger a send directly. country and phoneNumber are dereferenced
     * with !!, so both must be set or the call throws NullPointerException. isVerifyTest true
     * passes geetest entries 0 to 2, and false passes three empty strings.
     */
    fun sendMobileVerifyCode(context: Context, isVerifyTest: Boolean) {
        Log.d(TAG, "=====c:=$country:ph:$phoneNumber" + "oty:" + otype)
        if (isVerifyTest) {
            // The request runs on the io scheduler and the flatMap body on the main thread, which
            // the body needs because it changes the button and shows toasts.
            ApiClient.instance.sendMobileCode(country!!, phoneNumber!!, otype, geetest!![0], geetest!![1], geetest!![2]).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(io.reactivex.functions.Function<com.belnotix.fine.bean.HttpResult<String>, io.reactivex.ObservableSource<Any>> { stringHttpResult ->
                if (stringHttpResult.isSuccess) {
                    Log.d(TAG, "=======apply()====" + stringHttpResult.data)
                    initSendState(context)
                } else {
                    ToastUtils.show(stringHttpResult.msg)
                    btnSendCode!!.isEnabled = true
                }
                // Returning an empty Observable ends the stream with onComplete and no onNext, so
                // all result handling happens in this flatMap rather than in the observer.
                Observable.empty<Any>()
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(o: Any) {}
                        // Covers transport failures. A toast appears only when the device has no
                        // network; other errors end silently and leave the button as it was.
                        override fun onError(e: Throwable) {
                            if (!NetworkUtils.isNetworkAvailable(ChainUpApp.appContext)) {
                                ToastUtils.show(ChainUpApp.appContext.getString(R.string.warn_net_disconnect))
                            }
                        }

                        // A successful send has started the countdown in flatMap already.
                        override fun onComplete() {
                            Log.d(TAG, "=======Complete====")
                        }
                    })
        } else {
            ApiClient.instance.sendMobileCode(country!!, phoneNumber!!, otype, "", "", "").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(io.reactivex.functions.Function<com.belnotix.fine.bean.HttpResult<String>, io.reactivex.ObservableSource<Any>> { stringHttpResult ->
                if (stringHttpResult.isSuccess) {
                    Log.d(TAG, "=======apply()====" + stringHttpResult.data)
                    initSendState(context)
                } else {
                    ToastUtils.show(stringHttpResult.msg)
                    btnSendCode!!.isEnabled = true

                }
                Observable.empty<Any>()
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(o: Any) {}
                        override fun onError(e: Throwable) {
                            if (!NetworkUtils.isNetworkAvailable(ChainUpApp.appContext)) {
                                ToastUtils.show(ChainUpApp.appContext.getString(R.string.warn_net_disconnect))
                            }
                        }

                        override fun onComplete() {
                            Log.d(TAG, "=======Complete====")
                        }
                    })
        }
    }

    /**
     * Same flow as sendMobileVerifyCode but keyed on email, which must be non-null; no country or
     * phone number is sent.
     */
    fun sendEmailVerifyCode(context: Context, isVerifyTest: Boolean) {
        Log.d(TAG, "==========email:=$email,ot:$otype")
        if (isVerifyTest) {
            ApiClient.instance.sendEmailCode(email!!, otype, geetest!![0], geetest!![1], geetest!![2]).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(io.reactivex.functions.Function<com.belnotix.fine.bean.HttpResult<String>, io.reactivex.ObservableSource<Any>> { stringHttpResult ->
                if (stringHttpResult.isSuccess) {
                    Log.d(TAG, "=======apply()====" + stringHttpResult.data)
                    initSendState(context)
                } else {
                    ToastUtils.show(stringHttpResult.msg)
                    btnSendCode!!.isEnabled = true

                }
                Observable.empty<Any>()
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(o: Any) {

                        }

                        override fun onError(e: Throwable) {
                            if (!NetworkUtils.isNetworkAvailable(ChainUpApp.appContext)) {
                                ToastUtils.show(ChainUpApp.appContext.getString(R.string.warn_net_disconnect))
                            }
                        }

                        override fun onComplete() {
                            Log.d(TAG, "=======Complete====")
                        }
                    })
        } else {
            // Without the geetest check, the three extra request arguments are empty strings.
            ApiClient.instance.sendEmailCode(email!!, otype, "", "", "").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap(io.reactivex.functions.Function<com.belnotix.fine.bean.HttpResult<String>, io.reactivex.ObservableSource<Any>> { stringHttpResult ->
                if (stringHttpResult.isSuccess) {
                    Log.d(TAG, "=======apply()====" + stringHttpResult.data)
                    initSendState(context)
                } else {
                    ToastUtils.show(stringHttpResult.msg)
                    btnSendCode!!.isEnabled = true

                }
                Observable.empty<Any>()
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                    subscribe(object : Observer<Any> {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(o: Any) {}
                        override fun onError(e: Throwable) {
                            if (!NetworkUtils.isNetworkAvailable(ChainUpApp.appContext)) {
                                ToastUtils.show(ChainUpApp.appContext.getString(R.string.warn_net_disconnect))
                            }
                        }

                        override fun onComplete() {
                            Log.d(TAG, "=======Complete====")
                        }
                    })
        }
    }

    /**
     * Starts at once and emits 91 values one second apart. interval gives 0 to 90 and the map
     * turns them into 90 to 0, so the button reads 90s first and 0s about ninety seconds later,
     * before onComplete restores it.
     */
    private fun initSendState(context: Context) {
        Observable.interval(0, 1, TimeUnit.SECONDS).take(91)
                // counts the remaining seconds down from 90
                .map { elapsed -> 90 - elapsed }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        Log.d("=========", "====onSubscribe====")
                    }


                    // Runs on the main thread because of the observeOn above, so onTick can change
                    // the button directly.
                    override fun onNext(along: Long) {
                        onTick(along)

                    }

                    override fun onError(e: Throwable) {
                        Log.d("========", "===onError")

                    }

                    // Reached only after the last tick (0s), so the button stays locked for the
                    // whole countdown.
                    override fun onComplete() {
                        Log.d("========", "===onComplete")
                        handleGetCodeState()
                    }

                    // Sets the gray color and disabled state again on every tick, so the button
                    // stays locked even if something re-enables it mid-countdown.
                    fun onTick(along: Long) {
                        Log.d("====onNext=====", "=====count:" + 90 + "===along:" + along)
                        btnSendCode!!.text = along.toString() + "s"
                        btnSendCode!!.setTextColor(ContextCompat.getColor(context, R.color.gray))
                        btnSendCode!!.isEnabled = false
                    }
                })
    }


    /**
     * Public. Restores the idle label, the main_color text color and the enabled state, and sets
     * the field hint to the SMS or email code text chosen by isPhone, which replaces any hint set
     * through setHintText.
     */
    fun handleGetCodeState() {
        btnSendCode!!.isEnabled = true
        btnSendCode!!.text = resources.getString(R.string.click_here)
        if (isPhone) {
            etCode!!.hint = StringUtils.getString(R.string.personal_text_smsCode)

        } else {
            etCode!!.hint = StringUtils.getString(R.string.personal_text_mailCode)
        }
        btnSendCode!!.setTextColor(ContextCompat.getColor(ChainUpApp.appContext, R.color.main_color))
    }

    companion object {

        /**
         * Tag used by the Log calls in the send methods.
         */
        val TAG: String = ComGetCodeView::class.java.simpleName
    }
}
