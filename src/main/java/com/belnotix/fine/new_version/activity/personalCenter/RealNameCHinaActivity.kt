/*
 * Shows the signed-in user's real-name verification progress and routes them to the basic or
 * advanced certification screens. Two network calls, one for user info and one for verification
 * status, each store their result in a field and then call refreshCertificationStatus. That method
 * picks a view state from the stored certifiedLevel and status. Click listeners are bound once in
 * onCreate but read userVerifiedStatus only when tapped, so they follow whatever the latest fetch
 * stored. onResume refetches both, so the screen redraws after returning from a certification
 * screen.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.CountryInfo
import com.belnotix.fine.bean.FeatureBean
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.bean.versionbean.ImageTokenBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.HintFormatter
import com.meldebex.news.util.JsonUtils
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_real_name_china.*
import org.jetbrains.anko.textColor
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale

class RealNameCHinaActivity : NewBaseActivity() {

    /**
     * Null until the first successful status fetch. A null response never overwrites it, so it
     * keeps the last non-null status received.
     */
    private var userVerifiedStatus: UserVerifiedStatus? = null
    private var imageTokenBean: ImageTokenBean? = null
    var imageTool: ImageTools? = null
    /**
     * Assigned only in fetchUserInfo's onSuccess. Reading it earlier, as handleData does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserInfoData: UserInfoData

    /**
     * Set in onCreate to "zh", "en_US" or "en". The Chinese check runs first, so a Chinese locale
     * never reaches the US English test.
     */
    var language: String? = null
    private var mFeatureBean: FeatureBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_real_name_china)

        StatusBarUtil.setLightMode(this)
        imageTool = ImageTools(this)
        fetchUserVerifiedStatus()
        // Bound once here. Each handler reads userVerifiedStatus at tap time rather than capturing
        // it now.
        initClickListener()

        language = if (LanguageUtils.isChinese()) {
            "zh"
        } else if (LanguageUtils.isEnglishUS()) {
            "en_US"
        } else {
            "en"
        }
        LogUtils.d(TAG, "dwadwadwadwadwa = = = $language")

        tx_verification_statement.text = HintFormatter.format(this, getString(R.string.verification_statement))
        tx_verify_basic.text = HintFormatter.format(this, getString(R.string.basic_vertification))
        tx_advanced_basic.text = HintFormatter.format(this, getString(R.string.advanced))
    }

    override fun onResume() {
        super.onResume()
        // The two requests run independently and either may finish first. Each success redraws
        // from the stored status alone.
        fetchUserInfo()
        fetchUserVerifiedStatus()

    }

    companion object {
        /**
         * 跳转到实名认证页面
         */
        fun enter(context: Context) {
            val intent = Intent()
            intent.setClass(context, RealNameCHinaActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * 获取国家的数据
     */
    @Throws(IOException::class)
    private fun getAreaData() {
        // available() is taken as the whole asset size and a single read() fills the buffer. The
        // bytes are decoded with the platform default charset.
        val inputStream = assets.open("area.json")
        val length = inputStream.available()
        val buffer = ByteArray(length)
        inputStream.read(buffer)
        inputStream.close()
        val areaInfo = String(buffer, Charset.defaultCharset())
        val parser = JsonParser() //创建JSON解析器
        val `object` = parser.parse(areaInfo)
        // asJsonObject throws IllegalStateException if the top-level JSON value is not an object.
        val json = `object`.asJsonObject
        handleData(json)
    }


    /**
     * 处理国家的数据，根据手机的语言赋值不同的数据
     */
    private fun handleData(json: JsonObject) {
        val countryList = json["countryList"]
        if (countryList.isJsonArray) {
            val countryInfoList = JsonUtils.jsonToList(json["countryList"].toString(), CountryInfo::class.java)
            // Every entry overwrites base_country, so the last entry decides the text. For a list
            // [A, B] under a zh locale with a non-empty authCountryCode, it shows B.cnName. An
            // empty list leaves the text unchanged.
            for (countryInfo in countryInfoList) {
                    if (mUserInfoData.authCountryCode.isNotEmpty()) {
                        when {
                            // Uses Locale.getDefault().language directly rather than the language
                            // field set in onCreate.
                            Locale.getDefault().language.contentEquals("zh") -> base_country.text = countryInfo.cnName
                            else -> base_country.text = countryInfo.enName
                        }
                    } else {
                        when {
                            Locale.getDefault().language.contentEquals("zh") -> base_country.text = "中国"
                            else -> base_country.text = "CHINA"
                        }
                    }
            }
        }
    }

    /**
     * 更新认证状态的展示
     */
    @SuppressLint("CheckResult")
    private fun refreshCertificationStatus() {
        // These four texts are rewritten on every refresh before any branch is chosen, as a
        // localized label followed by a fixed amount, for example the single-limit label plus
        // "0CNY".
        base_single_max.text = getString(R.string.single_transaction_limit) + "0CNY"
        base_certification.text = getString(R.string.withdrawal_limit) + "5BTC"

        senior_day_max.text = getString(R.string.advance_transaction_limit) + "100CNY"
        senior_certification.text = getString(R.string.advance_withdrawal_limit) + "100BTC"

        /*用户证书等级为0*/
        if (userVerifiedStatus?.certifiedLevel == 0 && userVerifiedStatus != null) {
            // A known status at level 0 stops here, after only the limit texts and the cancel
            // button are set. The views keep their layout defaults.
            cancel?.setOnClickListener {
                finish()
            }
            return
        }
        /*用户证书登记为1、status为2*/else if (userVerifiedStatus != null && userVerifiedStatus?.certifiedLevel == 1 && userVerifiedStatus?.status == 2) {
        // Branch order matters. The level-2/status-2 test must stay before the bare level-2 test,
        // which catches every other level-2 status. Combinations matched by no branch, such as
        // level 1 with status 4 or level 3, change no views and only reach the cancel binding. A
        // null status skips the level-0 branch and falls to the last one.
        updateCertifiedViews(isTrue = false)
        } else if (userVerifiedStatus?.certifiedLevel == 2 && userVerifiedStatus?.status == 2) {
        /*用户证书登记为2、status为2*/
        updateCertifiedViews(isTrue = true)
        } else if (userVerifiedStatus?.certifiedLevel == 2) {
        /*用户证书登记为2*/
        updateCertifiedViews(isTrue = false)
        } else if (userVerifiedStatus?.certifiedLevel == 1 && userVerifiedStatus?.status == 1) {
            /*用户证书登记为1、status为1*/
            tx_cert?.apply {
                // Level 1 with status 1 shows a pending state in orange with every compound
                // drawable cleared.
                text = getString(R.string.noun_login_pending)
                this.textColor = ContextCompat.getColor(context, R.color.orange_06)
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // The pending state still shows the not-completed layout and keeps the advanced entry
            // greyed.
            ll_no_level.visibility = View.VISIBLE
            ll_complete_level.visibility = View.GONE
            tx_after_basic.visibility = View.VISIBLE
            tx_advanced_cert.textColor = ContextCompat.getColor(this, R.color.gray_06)
            tx_advanced_cert.text = getString(R.string.complete_basic)
        } else if (userVerifiedStatus == null || userVerifiedStatus?.certifiedLevel == 1 && (userVerifiedStatus?.status == 0 || userVerifiedStatus?.status == 3)) {
            /*没有认证状态，或用户证书登记为1、status为0或3*/
            tx_cert?.apply {
                // A null status also lands here. So if user info arrives before the first status
                // fetch, the go-certify prompt with its warning and arrow icons is shown until a
                // status arrives.
                text = getString(R.string.otc_goto_cert)
                this.textColor = ContextCompat.getColor(context, R.color.red_06)
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_exclamation_full), null, ContextCompat.getDrawable(context,R.drawable.ic_arrow_right), null)
            }
            ll_no_level.visibility = View.VISIBLE
            ll_complete_level.visibility = View.GONE
            tx_after_basic.visibility = View.VISIBLE
            tx_advanced_cert.textColor = ContextCompat.getColor(this, R.color.gray_06)
            tx_advanced_cert.text = getString(R.string.complete_basic)
        }

        // setOnClickListener replaces any earlier listener, so repeated refreshes leave a single
        // handler.
        cancel?.setOnClickListener {
            finish()
        }

    }

    /*初始化点击事件*/
    private fun initClickListener() {

        tx_verification_statement?.setOnClickListener {
            StatementActivity.enter(this@RealNameCHinaActivity)
        }
        tx_cert?.setOnClickListener {
            // With a null status, both when conditions compare null to an Int and are false, so
            // only this launch happens.
            if (userVerifiedStatus == null) {
                RealNameCertificationActivity.enter(this)
            }
            when {
                // Level 1 opens basic certification only for status 0 or 3. Status 1 or 2 does
                // nothing here, and neither does level 2.
                userVerifiedStatus?.certifiedLevel == 1 -> {
                    if (userVerifiedStatus?.status == 0 ||
                            userVerifiedStatus?.status == 3 || userVerifiedStatus == null) {
                        RealNameCertificationActivity.enter(this)
                    }
                }
                userVerifiedStatus?.certifiedLevel == 0 -> {
                    RealNameCertificationActivity.enter(this)
                }
            }
        }
        tx_advanced_cert?.setOnClickListener {
            when {
                // Level 1 opens advanced certification only once basic is at status 2. Statuses 0,
                // 1 and 3 are deliberately inert, and a null status matches neither branch.
                userVerifiedStatus?.certifiedLevel == 1 -> {
                    val status = userVerifiedStatus?.status
                    if (status != null && status == 0 || status != null && status == 1 ||
                            status != null && status == 3) {
                    } else if (status != null && status == 2) {
                        AdvanceCertificationActivity.enter(this@RealNameCHinaActivity, "")
                    }
                }
                // At level 2, statuses 0, 1 and 3 reopen advanced certification. Status 2 or any
                // other value does nothing.
                userVerifiedStatus?.certifiedLevel == 2 -> {
                    val status = userVerifiedStatus?.status
                    if (status != null && status == 0 || status != null && status == 1 ||
                            status != null && status == 3) {
                        AdvanceCertificationActivity.enter(this@RealNameCHinaActivity, "")
                    }
                }
            }
        }
    }

    /**
     * 更新证书提交基本认证后的UI状态展示
     */
    @SuppressLint("SetTextI18n")
    private fun updateCertifiedViews(isTrue: Boolean) {

        // Always marks the basic section verified and shows the completed layout. isTrue only
        // decides whether the advanced section is shown as verified too.
        tx_cert?.apply {
            text = getString(R.string.personal_text_verified)
            this.textColor = ContextCompat.getColor(context, R.color.green_06)
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_check_full), null, null, null)
        }
        ll_no_level.visibility = View.GONE
        ll_complete_level.visibility = View.VISIBLE

        // certifiedType 1 shows the ID-card label. Any other value, null included, shows the
        // passport label. The name is shown the same way either way.
        if (userVerifiedStatus?.certifiedType == 1) {
            base_type.text = getString(R.string.idcard)
            base_name.text = userVerifiedStatus?.name
        } else {
            base_type.text = getString(R.string.passport)
            base_name.text = userVerifiedStatus?.name
        }
        base_number.text = userVerifiedStatus?.idCardNumber


        when (isTrue) {
            true -> {
                // The advanced section is complete: green verified text, the follow-up hint
                // hidden, and green checks on both advanced limit lines.
                tx_advanced_cert?.apply {
                    text = getString(R.string.personal_text_verified)
                    this.textColor = ContextCompat.getColor(context, R.color.green_06)
                    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_check_full), null, null, null)
                }
                tx_after_basic.visibility = View.GONE
                senior_day_max?.apply { setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_check_green), null, null, null) }
                senior_certification?.apply { setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_check_green), null, null, null) }
            }
            else -> {
                // refreshCertificationStatus only reaches this path at level 1 with status 2. The
                // status == 1 test is therefore false there, and the text is the go-certify prompt
                // in red with arrow icons.
                if (userVerifiedStatus?.certifiedLevel == 1) {//基本认证
                    tx_advanced_cert?.apply {
                        text = when (userVerifiedStatus?.status == 1) {
                            true -> getString(R.string.noun_login_pending)
                            else -> getString(R.string.otc_goto_cert)

                        }
                        this.textColor = ContextCompat.getColor(context, R.color.red_06)
                        setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_exclamation_full), null, ContextCompat.getDrawable(context,R.drawable.ic_arrow_right), null)
                    }
                } else if (userVerifiedStatus?.certifiedLevel == 2) {//高级认证
                    tx_advanced_cert?.apply {
                        // Status 1 sets orange pending text but leaves the compound drawables as
                        // they were. Any other status sets red text with warning and arrow icons.
                        // The colour and icons are applied inside each branch before the text is
                        // assigned.
                        text = when (userVerifiedStatus?.status == 1) {
                            true -> {
                                this.textColor = ContextCompat.getColor(context, R.color.orange_06)
                                getString(R.string.noun_login_pending)
                            }
                            else -> {
                                this.textColor = ContextCompat.getColor(context, R.color.red_06)
                                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_exclamation_full), null, ContextCompat.getDrawable(context,R.drawable.ic_arrow_right), null)
                                getString(R.string.otc_goto_cert)
                            }
                        }
                    }
                }
                // On every not-yet-advanced path the hint is shown and both advanced limit lines
                // get the plain check icon instead of the green one.
                tx_after_basic.visibility = View.VISIBLE
                senior_day_max?.apply { setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_check), null, null, null) }
                senior_certification?.apply { setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.ic_check), null, null, null) }
            }
        }
    }


    /**
     * 获取用户个人信息
     */
    private fun fetchUserInfo() {
        // bindToLifecycle ties the subscription to this activity. Work runs on the io scheduler
        // and results arrive on the main thread, so onSuccess can touch views directly.
        ApiClient.instance.userInfo().bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<UserInfoData>() {

                    override fun onSuccess(data: UserInfoData?) {
                        // A null body keeps any earlier mUserInfoData and skips both the save and
                        // the redraw.
                        if (data == null) return

                        this@RealNameCHinaActivity.mUserInfoData = data
                        LoginManager.getInstance().saveUserInfo(data)
                        refreshCertificationStatus()
                    }
                })
    }


    /**
     * 获取用户实名认证等状态
     */
    private fun fetchUserVerifiedStatus() {
        // Same threading and lifecycle binding as fetchUserInfo. This is the only place
        // userVerifiedStatus is assigned.
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<UserVerifiedStatus>() {

                    override fun onSuccess(status: UserVerifiedStatus?) {
                        // The log runs before the null check, so a null status logs the text
                        // "null" and then returns with the old status kept.
                        LogUtils.d("用户认证状态为+++", status.toString())
                        if (status == null) return
                        this@RealNameCHinaActivity.userVerifiedStatus = status
                        refreshCertificationStatus()
                    }

                })
    }

    /**
     * 获取功能配置信息
     */
    @SuppressLint("SetTextI18n")
    private fun fetchFeature() {
        ApiClient.instance.feature().bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<FeatureBean>() {

                    override fun onSuccess(bean: FeatureBean?) {
                        // A null response leaves the stored FeatureBean unchanged.
                        if (bean == null) return

                        this@RealNameCHinaActivity.mFeatureBean = bean
                    }
                })
    }

    /**
     * Each (level, type) pair appears in exactly one constant, so at most one entry can match a
     * lookup.
     */
    enum class RealStatus(val level: Int, val type: Int, val status: Int) {
        FIRST(3, -1, 0), SECOND(1, 0, 1), THIRD(2, 0, 0), FOURTH(0, 0, 2), FIFTH(1, 1, 4),
        SIXTH(2, 1, 1), SEVENTH(1, 2, 3), EIGHTH(2, 2, 4);
        companion object {
            /**
             * 根据等级和类型获取状态码，没有匹配时返回0
             */
            fun getStatus(level: Int, type: Int): Int? {
                // Linear scan in declaration order. For example, getStatus(2, 1) matches SIXTH and
                // returns 1.
                for (statusEnum in values()) {
                    if (statusEnum.level == level && statusEnum.type == type) {
                        return statusEnum.status
                    }
                }
                // No match returns 0, which is also FIRST's status. So getStatus(3, 0) and
                // getStatus(3, -1) both give 0, and the result never carries null even though the
                // return type allows it.
                return 0
            }
        }
    }
}
