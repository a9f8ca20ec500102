/*
 * Shows the user's real-name verification screen: a basic tier and an advanced tier, each with
 * limit texts, identity details and a button leading to a certification flow. onCreate and
 * onResume start two asynchronous requests, one for user info and one for verification status.
 * Each successful response stores its result in a field and calls initView, which chooses view
 * states from certifiedLevel and status and hands fully or partly verified states to
 * completeStatus. Click listeners are attached once in onCreate but read mUserVerifiedData when
 * tapped, so they act on the most recently loaded status. Until the status response arrives, that
 * field is null, and both initView and the tx_cert listener treat null as not yet certified.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.CountryInfo
import com.belnotix.fine.bean.FeatureBean
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.bean.versionbean.ImageTokenBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.wedegit.HintFormatter
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.meldebex.news.util.JsonUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaeger.library.StatusBarUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.nio.charset.Charset
import java.util.Locale

/**
 * 实名认证列表页
 */
class RealNameActivity : NewBaseActivity() {

    companion object {
        /**
         * 进入实名认证页
         */
        fun enter(context: Context) {
            // Builds an explicit intent with no extras, so the system resolves this activity
            // directly from the caller's context.
            val intent = Intent()
            intent.setClass(context, RealNameActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onCreate to "zh", "zh_TW" or "en"; within this class it is only written and
     * logged.
     */
    var language: String? = null
    private var imageTokenBean: ImageTokenBean? = null
    /**
     * Null until the status request succeeds, and a null response never overwrites it. initView
     * and the click handlers branch on its certifiedLevel (0, 1 or 2) and status (0 to 3).
     */
    private var mUserVerifiedData: UserVerifiedStatus? = null
    var imageTool: ImageTools? = null
    /**
     * Assigned only in getUserInfo's success callback; reading it before that throws
     * UninitializedPropertyAccessException, which is what handleData would do if run first.
     */
    private lateinit var mUserInfoData: UserInfoData
    /**
     * Set by getFeature's success callback; a null response leaves the previous value.
     */
    private var mFeatureBean: FeatureBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call here or in the listeners; the status
        // request is asynchronous, so its initView runs after the views exist.
        setContentView(R.layout.activity_new_real_name)
        StatusBarUtil.setLightMode(this)
        imageTool = ImageTools(this)
        // onResume runs right after onCreate, so on first launch the status is requested twice and
        // initView can run up to three times; each run redraws from the same fields.
        getUserVerifiedStatus()
        initClickListener()
        // Checked in order: isChinese gives "zh", otherwise isTraditional gives "zh_TW", otherwise
        // "en".
        language = if (LanguageUtils.isChinese()) "zh" else if (LanguageUtils.isTraditional()) "zh_TW" else "en"
        LogUtils.d(TAG, "dwadwadwadwadwa = = = $language")
        findViewById<TextView>(R.id.tx_verification_statement).text = HintFormatter.format(context, getString(R.string.verification_statement))
        findViewById<TextView>(R.id.tx_verify_basic).text = HintFormatter.format(this, getString(R.string.basic_vertification))
        findViewById<TextView>(R.id.tx_advanced_basic).text = HintFormatter.format(this, getString(R.string.advanced))

    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume lets the screen show a new status after the user returns from
        // a certification activity that the click handlers opened.
        getUserInfo()
        getUserVerifiedStatus()
    }

    private fun getAreaData() {
        val assetManager = assets
        // Reads the whole asset into a buffer sized by available() and decodes it with the
        // platform default charset. JsonParser requires the top level to be a JSON object, or
        // asJsonObject throws IllegalStateException.
        val inputStream = assetManager.open("area.json")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        val json = String(buffer, Charset.defaultCharset())
        val jsonElement = JsonParser().parse(json)
        handleData(jsonElement.asJsonObject)
    }

    private fun handleData(data: JsonObject) {
        val countryListJsonObject = data.get("countryList")
        // Only an array under countryList is converted; any other JSON type leaves base_country
        // unchanged.
        if (countryListJsonObject.isJsonArray) {
            val toString = data.get("countryList").toString()
            val countryList = JsonUtils.jsonToList(toString, CountryInfo::class.java)
            for (item in countryList) {
                val language = Locale.getDefault().language
                // Every item writes the same base_country view, so after the loop it holds the
                // value set for the final item, or the China label when authCountryCode is empty.
                if (mUserInfoData.authCountryCode.isNotEmpty()) {
                    findViewById<TextView>(R.id.base_country).text = if (language == "zh_CN") item.cnName else item.enName
                } else {
                    findViewById<TextView>(R.id.base_country).text = if (language == "zh_CN") "中国" else "CHINA"
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    private fun initView() {
        // These four limit texts are fixed and are rewritten with the same values on every
        // initView call.
        findViewById<TextView>(R.id.base_single_max).text = getString(R.string.single_transaction_limit) + "0CNY"
        findViewById<TextView>(R.id.base_certification).text = getString(R.string.withdrawal_limit) + "5BTC"
        findViewById<TextView>(R.id.senior_day_max).text = getString(R.string.advance_transaction_limit) + "100CNY"
        findViewById<TextView>(R.id.senior_certification).text = getString(R.string.advance_withdrawal_limit) + "100BTC"
        // Any level other than 0, including a status that has not loaded yet (null), falls into
        // this block. When the level is 0, initView leaves every view as the layout set it; the close
        // button below closes the screen at any level.
        if (mUserVerifiedData == null || mUserVerifiedData!!.certifiedLevel != 0) {
            // First branch: status not loaded yet, or level 1 with status 0 or 3. Example: level
            // 1, status 3 shows the red "go to cert" label with warning and arrow icons, shows
            // ll_no_level, and greys out the advanced row.
            if (mUserVerifiedData == null || (mUserVerifiedData!!.certifiedLevel == 1 && (mUserVerifiedData?.status == 0 || mUserVerifiedData?.status == 3))) {
                findViewById<TextView>(R.id.tx_cert)?.apply {
                    text = getString(R.string.otc_goto_cert)
                    setTextColor(ContextCompat.getColor(context, R.color.red_06))
                    setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.ic_exclamation_full),
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_right),
                        null
                    )
                }
                findViewById<LinearLayout>(R.id.ll_no_level).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ll_complete_level).visibility = View.GONE
                findViewById<TextView>(R.id.tx_after_basic).visibility = View.VISIBLE
                // The advanced row reads as "complete basic first"; its click handler does nothing
                // at level 1 with status 0, 1 or 3.
                findViewById<TextView>(R.id.tx_advanced_cert).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.gray_06))
                    text = getString(R.string.complete_basic)
                }
            } else if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 1 && mUserVerifiedData?.status == 2) {
                // Level 1, status 2: basic is verified and advanced is not, so the advanced row
                // shows go-to-cert.
                completeStatus(false)
            } else if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 2 && mUserVerifiedData?.status == 2) {
                // Level 2, status 2: the only combination that marks both tiers verified.
                completeStatus(true)
            } else if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 2) {
                // Any other level-2 status (0, 1, 3 or other values) lands here; completeStatus
                // then shows pending for status 1 and go-to-cert otherwise.
                completeStatus(false)
            } else if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 1 && mUserVerifiedData?.status == 1) {
                // Level 1, status 1: review pending, shown in orange with all compound drawables
                // cleared. A combination no branch matches, such as level 1 with status 4 or level
                // 3, leaves every view except the limit texts untouched.
                findViewById<TextView>(R.id.tx_cert)?.apply {
                    text = getString(R.string.noun_login_pending)
                    setTextColor(ContextCompat.getColor(context, R.color.orange_06))
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                }
                findViewById<LinearLayout>(R.id.ll_no_level).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ll_complete_level).visibility = View.GONE
                findViewById<TextView>(R.id.tx_after_basic).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_advanced_cert).setTextColor(ContextCompat.getColor(context, R.color.gray_06))
                findViewById<TextView>(R.id.tx_advanced_cert).text = getString(R.string.complete_basic)
            }
        }
        // The listener is replaced on each initView call, so repeated calls leave only one click
        // action.
        findViewById<ImageView>(R.id.cancel)?.setOnClickListener {
            finish()
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListener() {
        // Opens the verification statement page regardless of the current status.
        findViewById<TextView>(R.id.tx_verification_statement)?.setOnClickListener {
            /***
             * 进入实名认证须知页
             */
            StatementActivity.enter(this)
        }
        findViewById<TextView>(R.id.tx_cert)?.setOnClickListener {
            // When the status is null, this opens certification; the chain below then reaches its
            // else branch and returns, so only one activity starts.
            if(mUserVerifiedData == null){
                RealNameCertificationActivity.enter(this)
            }
            // Certification opens for level 0, or for level 1 with status 0 or 3. Pending or
            // verified states ignore the tap.
            if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 1 && (mUserVerifiedData?.status == 0 || mUserVerifiedData?.status == 3)) {
                RealNameCertificationActivity.enter(this)
            } else if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 0) {
                RealNameCertificationActivity.enter(this)
            } else {
                return@setOnClickListener
            }
        }

        findViewById<TextView>(R.id.tx_advanced_cert)?.setOnClickListener {

            when {
                // Level 1: taps are ignored for status 0, 1 or 3, and status 2 opens advanced
                // certification with an empty argument. A null status matches neither check and
                // does nothing.
                mUserVerifiedData?.let { it.certifiedLevel == 1 } == true -> {
                    val status = mUserVerifiedData?.status
                    if ((status?.let { it == 0 }) ?: false ||
                        (status?.let { it == 1 }) ?: false ||
                        (status?.let { it == 3 }) ?: false) {
                        return@setOnClickListener
                    }
                    if (status?.let { it == 2 } == true) {
                        AdvanceCertificationActivity.enter(this,"")
                    }
                }
                // Level 2: status 0, 1 or 3 opens advanced certification, so a pending review (1)
                // can still be opened. Status 2 and a null status do nothing, and a null
                // mUserVerifiedData matches no branch.
                mUserVerifiedData?.let { it.certifiedLevel == 2 } ?: false -> {
                    val status = mUserVerifiedData?.status
                    if ((status?.let { it == 0 }) ?: false ||
                        (status?.let { it == 1 }) ?: false ||
                        (status?.let { it == 3 }) ?:false) {
                        AdvanceCertificationActivity.enter(this,"")
                    }
                }
            }
        }
    }

    /**
     * Maps a (level, type) pair to a status code. All eight pairs are distinct, so at most one
     * entry matches.
     */
    enum class RealStatus(val level: Int, val type: Int, val status: Int) {
        FIRST(3, -1, 0),
        SECOND(1, 0, 1),
        THIRD(2, 0, 0),
        FOURTH(0, 0, 2),
        FIFTH(1, 1, 4),
        SIXTH(2, 1, 1),
        SEVENTH(1, 2, 3),
        EIGHTH(2, 2, 4);


        companion object {
            /**
             * Returns the first matching entry's status, or 0 when none matches, so the result is
             * never null. Example: getStatus(2, 1) gives 1 (SIXTH), getStatus(0, 0) gives 2
             * (FOURTH), and getStatus(5, 0) gives 0, the same value FIRST yields.
             */
            fun getStatus(level: Int, type: Int): Int? {
                for (status in values()) {
                    if (status.level == level && status.type == type) {
                        return status.status
                    }
                }
                return 0
            }
        }
    }

    /**
     * 设置认证状态
     */
    @SuppressLint("SetTextI18n")
    private fun completeStatus(isTrue: Boolean) {
        // The basic tier is always shown as verified here, in green with a check icon, and the
        // completed-detail block replaces ll_no_level.
        findViewById<TextView>(R.id.tx_cert)?.apply {
            text = getString(R.string.personal_text_verified)
            setTextColor(ContextCompat.getColor(context, R.color.green_06))
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_check_full),
                null,
                null,
                null
            )
        }
        findViewById<LinearLayout>(R.id.ll_no_level).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ll_complete_level).visibility = View.VISIBLE
        // certifiedType 1 is labelled as an ID card; every other value, including a null status
        // object, is labelled as a passport.
        if (mUserVerifiedData != null && mUserVerifiedData!!.certifiedType == 1) {
            findViewById<TextView>(R.id.base_type).text = getString(R.string.idcard)
            findViewById<TextView>(R.id.base_name).text = mUserVerifiedData?.name
        } else {
            findViewById<TextView>(R.id.base_type).text = getString(R.string.passport)
            findViewById<TextView>(R.id.base_name).text = mUserVerifiedData?.name
        }
        findViewById<TextView>(R.id.base_number).text = mUserVerifiedData?.idCardNumber
        // isTrue is passed only for level 2 with status 2; it marks the advanced tier verified and
        // hides the tx_after_basic hint.
        if (isTrue) {
            findViewById<TextView>(R.id.tx_advanced_cert)?.apply {
                text = getString(R.string.personal_text_verified)
                setTextColor(ContextCompat.getColor(context, R.color.green_06))
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_check_full),
                    null,
                    null,
                    null
                )
            }
            findViewById<TextView>(R.id.tx_after_basic).visibility = View.GONE
            findViewById<TextView>(R.id.senior_day_max)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_check_green),
                    null,
                    null,
                    null
                )
            }
            findViewById<TextView>(R.id.senior_certification)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_check_green),
                    null,
                    null,
                    null
                )
            }
        } else {
            // initView calls this with false at level 1 only when status is 2, so the text here
            // resolves to otc_goto_cert in red.
            if(mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 1){
                findViewById<TextView>(R.id.tx_advanced_cert)?.apply {
                    text = if(mUserVerifiedData?.status == 1) getString(R.string.noun_login_pending) else getString(R.string.otc_goto_cert)
                    setTextColor(ContextCompat.getColor(context, R.color.red_06))
                    setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.ic_exclamation_full),
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ic_arrow_right),
                        null
                    )
                }
            }else if(mUserVerifiedData != null && mUserVerifiedData!!.certifiedLevel == 2){
                findViewById<TextView>(R.id.tx_advanced_cert)?.apply {
                    //待审核  Orange GO TO AUTHENTICATION
                    if(mUserVerifiedData?.status == 1){
                       setTextColor(ContextCompat.getColor(context, R.color.orange_06))
                       text = getString(R.string.noun_login_pending)
                    }else{
                        setTextColor(ContextCompat.getColor(context, R.color.red_06))
                        setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, R.drawable.ic_exclamation_full),
                            null,
                            ContextCompat.getDrawable(context, R.drawable.ic_arrow_right),
                            null
                        )
                        text = getString(R.string.otc_goto_cert)
                    }

                }
            }
            // In the not-fully-verified case, the advanced limit rows get the plain check icon
            // instead of the green one.
            findViewById<TextView>(R.id.tx_after_basic).visibility = View.VISIBLE
            findViewById<TextView>(R.id.senior_day_max)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_check),
                    null,
                    null,
                    null
                )
            }
            findViewById<TextView>(R.id.senior_certification)?.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_check),
                    null,
                    null,
                    null
                )
            }
        }
    }


    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        // Runs the request on the io scheduler and delivers it on the main thread, so the view
        // updates happen on the UI thread. bindToLifecycle ties the subscription to this
        // activity's lifecycle.
        ApiClient.instance.userInfo().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserInfoData?>() {
                override fun onSuccess(userInfoData: UserInfoData?) {
                    if (userInfoData != null) {
                        mUserInfoData = userInfoData
                        LoginManager.getInstance().saveUserInfo(userInfoData)
                        // initView does not read mUserInfoData; it redraws from mUserVerifiedData.
                        // If this response arrives before the status response, it draws the null
                        // (go-to-cert) state.
                        initView()
                    }
                }
            })
    }

    /**
     * 获取用户身份认证状态
     */
    private fun getUserVerifiedStatus() {
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserVerifiedStatus?>() {
                override fun onSuccess(verifiedStatus: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++", verifiedStatus.toString())
                    if (verifiedStatus != null) {
                        // A null response is ignored, so the last loaded status and the views stay
                        // as they were.
                        mUserVerifiedData = verifiedStatus
                        initView()
                    }
                }
            })
    }

    /**
     * Fetches system parameters and stores them in mFeatureBean; nothing else in this class reads
     * that field.
     */
    @SuppressLint("SetTextI18n")
    private fun getFeature() {
        // 系统参数
        ApiClient.instance.feature().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<FeatureBean?>() {
                override fun onSuccess(featureBean: FeatureBean?) {
                    if (featureBean != null) {
                        mFeatureBean = featureBean
                    }
                }
            })
    }
}
