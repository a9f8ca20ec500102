/*
 * Sets up process-wide state when the app process starts and reacts to later configuration
 * changes. onCreate stores static context references, may run the full analytics and share setup,
 * initializes key-value storage and thread helpers, and logs the configured endpoints. It then
 * launches a background IO coroutine for the database, image loader, crash reporting, activity
 * tracking and night mode, and starts RatesService if it is not already running. Configuration
 * changes re-apply one of four locales, and buffered logs are flushed on termination and low
 * memory.
 */
package com.belnotix.fine

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.support.v7.app.AppCompatDelegate
import android.telephony.TelephonyManager
import com.belnotix.fine.manager.RatesService
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.manager.SymbolManager
import com.belnotix.fine.new_version.utils.ObjectBox
import com.belnotix.fine.utils.LocaleUtil
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.LoganHelper
import com.belnotix.fine.utils.ServiceUtil
import com.belnotix.fine.utils.LanguageUtils
import com.belnotix.fine.utils.ThreadUtils
import com.belnotix.fine.utils.ImageLoader2
import com.belnotix.fine.utils.ActivityStateUtils
import com.belnotix.fine.utils.network.api.ApiConstants
import com.sobot.chat.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChainUpApp : MultiDexApplication() {
    val TAG = ChainUpApp::class.java.simpleName

    companion object {
        /**
         * Both properties are lateinit and assigned at the top of onCreate, so reading either one
         * before onCreate runs throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context

        lateinit var application: ChainUpApp
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        application = this

        // A true status skips the full analytics init and share-platform setup, while the preInit
        // call below runs in both cases.
        if (SymbolManager.instance.getUmengViewStatus()) {
            LogUtils.i("LINJIAN", "没有走友盟的接口")
        } else {
            LogUtils.i("LINJIAN", "走了友盟的接口")
            agreeumenginits()
        }
        //友盟日志统计
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "umeng")

        // The property initializer at its declaration runs during construction, before onCreate,
        // so this assignment is the value that remains.
        startAppTime = System.currentTimeMillis()
        //初始化全局logger
        LogUtils.logLevel = 6
        MMKV.initialize(this)
        ThreadUtils.init(this)
        // config-init
        configInit()
        // The returned Job is not awaited, so onCreate and any first activity can run before the
        // image loader, crash reporting and night-mode setting are in place.
        initData()
        enter2Service()
    }

    fun agreeumenginits() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            "umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        );
        //微信,key,secret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")

        PlatformConfig.setWXFileProvider("com.belnotix.fine.fileprovider")

    }

    private fun initData(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            //初始化数据库
            val objectBox = ObjectBox(appContext)
            ImageLoader2.init(appContext)
            //crash上传服务器
            CrashReport.initCrashReport(appContext, getString(R.string.buglyId), "")
            val initInstance = ActivityStateUtils.init(appContext)
            // Only 0 and 1 change the default night mode. Any other skinType leaves the system
            // default in place.
            when (PublicInfoManager.instance.skinType) {
                0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes from secondary dex files are loadable
        // by the time onCreate starts.
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.d(TAG, "==========onConfigurationChanged==========")
        // The locale is refreshed first, then chosen by checking Chinese, Vietnamese and Korean in
        // that order. Any other language, French for example, falls through to en_US.
        LocaleUtil.refresh(applicationContext)
        // The orientation only affects logging, and both branches leave state unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                //横屏
                LogUtils.d(TAG, "========现在横屏===")
            }
            else -> {
                //竖屏
            }
        }
        if (LanguageUtils.isChinese()) {
            LogUtils.d(TAG, "====中文")
            LocaleUtil.setLocale(this, "zh_CN")
        } else if (LanguageUtils.isVietnamese()) {
            //越南
            LogUtils.d(TAG, "====越南")
            LocaleUtil.setLocale(this, "vi_VN")
        } else if (LanguageUtils.isKorean()) {
            LogUtils.d(TAG, "====韩文")
            LocaleUtil.setLocale(this, "ko_KR")
        } else {
            LogUtils.d(TAG, "=====ENGLISH")
            LocaleUtil.setLocale(this, "en_US")
        }

    }

    var startAppTime: Long = 0

    /**
     * 启动RatesService服务
     */
    private fun enter2Service() {
        // The check matches the service by this literal class name, so renaming or moving
        // RatesService without updating the string makes the check miss and startService is called
        // again.
        if (!ServiceUtil.isServiceRunning(this, "com.belnotix.fine.manager.RatesService")) {
            val serviceIntent = Intent(this, RatesService::class.java)
            // RatesService receives this action on the intent it is started with.
            serviceIntent.action = TelephonyManager.ACTION_RESPOND_VIA_MESSAGE
            startService(serviceIntent)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // On production devices the system does not call onTerminate, so the flush in onLowMemory
        // is the one that can run there.
        LoganHelper.getInstance().flush()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LoganHelper.getInstance().flush()
    }

    private fun configInit() {
        // LoganHelper must be initialized before the log below, because that log reads its log
        // path and cache path.
        LoganHelper.getInstance().init(this)
        LogUtils.w(
            TAG, "\n-----config-init-----start"
                    + " BASE_URL = " + ApiConstants.BASE_URL
                    + "\nBASE_OTC_URL = " + ApiConstants.BASE_OTC_URL
                    + "\nSOCKET_OTC_ADDRESS = " + ApiConstants.SOCKET_OTC_ADDRESS
                    + "\nSOCKET_ADDRESS = " + ApiConstants.SOCKET_ADDRESS
                    + "\nLOG_PATH = " + LoganHelper.getInstance().getLogPath()
                    + "\nLOG_CACHE_PATH = " + LoganHelper.getInstance().getCachePath()
                    + "\n-----config-init-----end "
        )
    }
}
