/*
 * Drives a settings screen that shows and changes the display language, the rise-and-fall colour
 * mode and the day or night skin, links to the security, about and block-list screens, and handles
 * logout. onCreate loads the label strings and binds the click handlers once. onResume calls
 * initView each time, so status texts and icon tints follow PublicInfoManager and LanguageUtils
 * after returning from other screens. The choice dialogs write the chosen index into
 * PublicInfoManager, post it to its LiveData and update the row text, and a skin change also
 * rebuilds the app from NewMainActivity. Logout calls the server first and clears local login
 * state only on success.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.webkit.WebStorage
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.otc.activity.BlackListActivity
import com.belnotix.fine.otc.activity.OTCChooseLanguageActivity
import com.belnotix.fine.ui.newi.AboutActivity
import com.belnotix.fine.ui.newi.AccountItemView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.ui.newi.SafetySettingActivity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.Event
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class NewSettingActivity : NewBaseActivity() {
    /**
     * Holds the skin choice dialog opened from aiv_skin_is_set, so its onChoice can dismiss it.
     */
    var riseAndFallDialog: TDialog? = null
    /**
     * Holds the colour choice dialog opened from aiv_rise_and_fall_color, so its onChoice can
     * dismiss it.
     */
    var setSkinTDialog: TDialog? = null
    /**
     * Labels for colour types 1 and 0. They stay empty until onCreate fills them, so initView and
     * the dialogs must run after that.
     */
    var china = ""
    var global = ""
    /**
     * Labels for skin types 0 and 1, used in the row and in the skin choice dialog in that order.
     */
    private var themeDay = ""
    private var themeNight = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_setting)
        global = getString(R.string.customSetting_action_global)
        china = getString(R.string.customSetting_action_china)
        themeDay = getString(R.string.customSetting_action_themeDay)
        themeNight = getString(R.string.customSetting_action_themeNight)
        // Click handlers are bound once per creation, so the login_out visibility is decided here
        // and not on each resume.
        setOnClick()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so row texts refresh after returning from the language screen,
        // which may have changed the locale.
        initView()
    }

    fun initView() {
        StatusBarUtil.setLightMode(this)
        // The checks run in order and the first match wins. Any language not matched falls through
        // to English.
        val static_setting = if (LanguageUtils.isChinese()) "简体中文" else if (LanguageUtils.isMongolian()) "蒙语" else if (LanguageUtils.isRussian()) "俄语" else if (LanguageUtils.isKorean()) "한국어" else if (LanguageUtils.isJapanese()) "日语" else if (LanguageUtils.isTraditional()) "繁体中文" else if (LanguageUtils.isVietnamese()) "Tieng Viet" else "English"
        findViewById<AccountItemView>(R.id.aiv_change_language)
            .setStatusText(static_setting)

        // Colour type 0 shows the global label. Any other stored value shows the china label,
        // matching the index order of the choice dialog.
        if (PublicInfoManager.instance.colorType == 0) {
            findViewById<AccountItemView>(R.id.aiv_rise_and_fall_color)
                ?.setStatusText(global)
        } else {
            findViewById<AccountItemView>(R.id.aiv_rise_and_fall_color)
                ?.setStatusText(china)
        }
        // Skin type 0 keeps the layout's own icons. Any other value shows the night label and
        // tints six row icons white.
        if (PublicInfoManager.instance.skinType == 0) {
            findViewById<AccountItemView>(R.id.aiv_skin_is_set)
                ?.setStatusText(themeDay)
        } else {
            findViewById<AccountItemView>(R.id.aiv_skin_is_set)
                ?.setStatusText(themeNight)
            // Each icon is wrapped and mutated so the white tint stays on this copy and not on the
            // drawable shared from resources. If any getDrawable returns null, initView returns,
            // and the icons after it keep their untinted look.
            var drawable = ContextCompat.getDrawable(context, R.drawable.ic_security) ?: return
            drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white))
            findViewById<AccountItemView>(R.id.aiv_security).setIcon(drawable)
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_language) ?: return
            drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white))
            findViewById<AccountItemView>(R.id.aiv_change_language).setIcon(drawable)
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_color) ?: return
            drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white))
            findViewById<AccountItemView>(R.id.aiv_rise_and_fall_color).setIcon(drawable)
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_theme) ?: return
            drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white))
            findViewById<AccountItemView>(R.id.aiv_skin_is_set).setIcon(drawable)
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_about) ?: return
            drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white))
            findViewById<AccountItemView>(R.id.aiv_about).setIcon(drawable)

            drawable = ContextCompat.getDrawable(context, R.drawable.ic_blacklist) ?: return
            drawable = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.white))
            findViewById<AccountItemView>(R.id.aiv_black_list).setIcon(drawable)
        }
    }

    fun setOnClick() {
        if (LoginManager.getInstance().isLogin) {
            findViewById<TextView>(R.id.login_out)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.login_out)?.visibility = View.GONE
        }
        // The language screen is opened without a result. The new language only shows when
        // onResume calls initView again.
        findViewById<AccountItemView>(R.id.aiv_change_language)?.setOnClickListener {
            OTCChooseLanguageActivity.enter(this@NewSettingActivity)
        }
        // Offers global then china, with the stored colorType preselected. Choosing china, index
        // 1, sets colorType to 1 and the row text to the china label.
        findViewById<AccountItemView>(R.id.aiv_rise_and_fall_color)?.setOnClickListener { v ->
            setSkinTDialog = DialogHelper.showChoice(
                this@NewSettingActivity,
                arrayListOf(global, china),
                PublicInfoManager.instance.colorType,
                object : DialogHelper.ChoiceListener {
                    // The index is persisted first, then posted to LiveData so observers elsewhere
                    // pick up the new colour mode. Index 0 maps to the global label, like the
                    // dialog list order.
                    override fun onChoice(data: ArrayList<String>, index: Int) {
                        PublicInfoManager.instance.colorType = index
                        PublicInfoManager.liveData4Color.postValue(index)
                        if (index == 0) {
                            findViewById<AccountItemView>(R.id.aiv_rise_and_fall_color)
                                ?.setStatusText(global)
                        } else {
                            findViewById<AccountItemView>(R.id.aiv_rise_and_fall_color)
                                ?.setStatusText(china)
                        }
                        setSkinTDialog?.dismiss()
                    }
                }
            )

        }

        // Same pattern for the skin, but the choice restarts the app so every screen is rebuilt
        // with the new skin.
        findViewById<AccountItemView>(R.id.aiv_skin_is_set)?.setOnClickListener { v ->
            riseAndFallDialog = DialogHelper.showChoice(
                this@NewSettingActivity,
                arrayListOf(themeDay, themeNight),
                PublicInfoManager.instance.skinType,
                object : DialogHelper.ChoiceListener {
                    override fun onChoice(data: ArrayList<String>, index: Int) {
                        PublicInfoManager.instance.skinType = index
                        PublicInfoManager.liveDataSkin.postValue(index)
                        riseAndFallDialog?.dismiss()
                        if (index == 0) {
                            findViewById<AccountItemView>(R.id.aiv_skin_is_set)
                                ?.setStatusText(themeDay)
                        } else {
                            findViewById<AccountItemView>(R.id.aiv_skin_is_set)
                                ?.setStatusText(themeNight)
                        }
                        // After the row text is set, the status bar is restyled and this activity
                        // is recreated. Starting NewMainActivity with NEW_TASK and CLEAR_TASK then
                        // clears the whole back stack and makes the main screen the new root.
                        setStatusBar()
                        recreate()
                        val intent = Intent(this@NewSettingActivity, NewMainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }
                }
            )
        }
        findViewById<AccountItemView>(R.id.aiv_about)?.setOnClickListener {
            startActivity(Intent(this@NewSettingActivity, AboutActivity::class.java))
        }
        findViewById<TextView>(R.id.login_out)?.setOnClickListener {
            showLogoutDialog()
        }
        // Security and block list both require login. checkLogin is called with true, and when it
        // returns false neither screen is opened.
        findViewById<AccountItemView>(R.id.aiv_security).setOnClickListener {
            if (LoginManager.checkLogin(context, true)) {
                startActivity(
                    Intent(this@NewSettingActivity, SafetySettingActivity::class.java)
                )
            }
        }
        findViewById<AccountItemView>(R.id.aiv_black_list).setOnClickListener {
            if (!LoginManager.checkLogin(context, true)) {
                return@setOnClickListener
            }
            BlackListActivity.enter(this@NewSettingActivity)
        }
    }

    /**
     * Logout runs only when the user confirms the dialog. Cancelling it leaves the session
     * untouched.
     */
    private fun showLogoutDialog() {
        DialogHelper.showConfirmDialog(
            this@NewSettingActivity,
            getString(R.string.common_tip_logoutDesc),
            object : DialogHelper.ActionCallback {
                override fun onAction() {
                    logout()
                }
            }
        )
    }

    fun logout() {
        // The progress dialog stays up until either callback runs. The request runs on the IO
        // scheduler and its result is handled on the main thread, so the UI calls inside are
        // allowed.
        showProgressDialog()
        ApiClient.instance.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any?>() {
                override fun onSuccess(o: Any?) {
                    // On success the main screen is started with a cleared task first. Then
                    // pending requests are cancelled, the SignOut event is posted for subscribers,
                    // the stored user and login cache are cleared, and web storage is wiped, so no
                    // page keeps data from the old session. This activity then finishes, and the
                    // login screen is opened over the fresh main task.
                    val intent = Intent(context, NewMainActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    context.startActivity(intent)
                    ApiClient.instance.cancelAll()
                    cancelProgressDialog()
                    EventBus.getDefault().post(Event.SignOut())
                    LoginManager.getInstance().logoutLocal()
                    LoginManager.getInstance().clearUser()
                    LoginManager.getInstance()
                        .clearLoginCache()
                    WebStorage.getInstance().deleteAllData()
                    finish()
                    NewLoginFragament.enter2(
                        this@NewSettingActivity
                    )
                }

                // On failure only the progress dialog is closed and the message is shown in a
                // snackbar. Local login state is kept, so the user stays signed in.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    cancelProgressDialog()
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }

    companion object {
        /**
         * Starts this screen from any caller with an explicit intent and no extra flags or data.
         */
        fun enter2(context: Context) {
            val intent = Intent()
            intent.setClass(context, NewSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
