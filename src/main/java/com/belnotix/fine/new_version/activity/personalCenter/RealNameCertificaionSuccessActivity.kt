/*
 * Asks for the user's verification status once on creation. When a non-null result arrives it
 * shows the status text and the name; until then the layout's own content is displayed. The cancel
 * view only closes the screen.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_real_name_certificaion_success.*

/**
 * Where the identity check sent stands: under review, passed or refused, with the name it was sent for.
 */
class RealNameCertificaionSuccessActivity : NewBaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RealNameCertificaionSuccessActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_certificaion_success)
        cancel.setOnClickListener { finish() }
        // Results come back on the main thread so the text views can be set directly.
        ApiClient.instance.getUserVerifiedStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                override fun onSuccess(data: UserVerifiedStatus?) {
                    // A null body leaves the views unchanged.
                    data ?: return
                    tv_status.setText(
                        when (data.status) {
                            2 -> R.string.personal_text_verified
                            3 -> R.string.personal_text_refused
                            else -> R.string.noun_login_pending
                        }
                    )
                    tv_name.text = data.name
                }
            })
    }
}
