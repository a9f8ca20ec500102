/*
 * Fetches the user's verification status on creation, reduces its certifiedLevel and status pair
 * to a single step code in isstatus, and only then binds the screen's buttons. The domestic-user
 * button starts the Aliyun basic certification flow when the code is 0 and opens
 * RealNameCHinaActivity otherwise. The overseas button opens RealNameActivity. Coming back from a
 * started activity rebinds the buttons using the stored code without fetching again.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChooseVerifyActivity : NewBaseActivity() {
    /**
     * Set only when the response is non-null.
     */
    private var mUserVerifiedData: UserVerifiedStatus? = null
    // -1 until loaded, then 0..4 derived from certifiedLevel and status in getUserVerifiedStatus()
    private var isstatus = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_verification_method)
        StatusBarUtil.setLightMode(this)
        // This class attaches click listeners only in initView, which first runs after this
        // request succeeds, so until then the buttons have no handlers from here.
        getUserVerifiedStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rebinds the listeners with the existing isstatus; no new status request is made.
        initView()
    }

    private fun initView(){
        val btReturn = findViewById<ImageView>(R.id.bt_return)
        // Starts NewMainActivity instead of finishing, so this screen stays on the back stack.
        btReturn.setOnClickListener {
            val ii = Intent()
            ii.setClass(applicationContext, NewMainActivity::class.java)
            startActivity(ii)
        }

        val chinaUser = findViewById<TextView>(R.id.chinese_user)
        chinaUser.text = getString(R.string.domestic_users)
        chinaUser.setOnClickListener {
            // Code 0 enters basic certification; codes 1 through 4 all open RealNameCHinaActivity;
            // any other value ignores the tap.
            if (isstatus == 0){
               AliyunBasicCertification.enter(this)
            } else if (isstatus == 1){
                val ii = Intent()
                ii.setClass(applicationContext, RealNameCHinaActivity::class.java)
                startActivity(ii)
            } else if(isstatus == 2){
                val ii = Intent()
                ii.setClass(applicationContext, RealNameCHinaActivity::class.java)
                startActivity(ii)
            } else if(isstatus == 3){
                val ii = Intent()
                ii.setClass(applicationContext, RealNameCHinaActivity::class.java)
                startActivity(ii)
            }else if(isstatus == 4){
                val ii = Intent()
                ii.setClass(applicationContext, RealNameCHinaActivity::class.java)
                startActivity(ii)
            }
        }

        val osUser = findViewById<TextView>(R.id.oversea_user)
        osUser.text = getString(R.string.foreign_users)
        osUser.setOnClickListener {
            val ii = Intent()
            ii.setClass(applicationContext, RealNameActivity::class.java)
            startActivity(ii)
        }
    }

    private fun getUserVerifiedStatus() {
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                override fun onSuccess(cd: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++", cd.toString())
                    // A null body is treated like an unverified user: code 0, the basic
                    // certification path.
                    if (cd == null) {
                        isstatus = 0
                    } else {
                        mUserVerifiedData = cd
                        // && binds tighter than ||, so this reads (level 1, status 2) or (level 2,
                        // status 3); e.g. level 2 with status 3 gives 3.
                        if(cd?.certifiedLevel == 1 && cd?.status == 2 || cd?.certifiedLevel == 2 && cd?.status ==3){
                            isstatus = 3
                        }else if(cd?.certifiedLevel == 2 && cd?.status == 2){
                            isstatus = 4
                        }else if(cd?.certifiedLevel == 1 && cd?.status == 1) {
                            // Example: level 1 with status 1 gives 1.
                            isstatus = 1
                        }else if(cd?.certifiedLevel == 2 && cd?.status == 1) {
                            isstatus = 2
                        }else{
                            // Any unmatched pair, including unknown levels, falls back to 0.
                            isstatus = 0
                        }
                    }
                    // Runs after isstatus is assigned, so the domestic button's listener sees the
                    // mapped code.
                    initView()
                }
            })
    }
}
