package com.belnotix.fine.new_version.activity.personalCenter

import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the signed-in user again and saves it, so the screens that read the saved user (security settings, personal
 * information) show a change just made; then runs the rest.
 */
fun NewBaseActivity.refreshUserInfo(then: () -> Unit = {}) {
    // The call is bound to the activity's lifecycle, so once the activity ends neither callback
    // runs, and then doesn't either.
    ApiClient.instance.userInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .bindToLifecycle(this).subscribe(object : ResponseObserver<UserInfoData>() {
            override fun onSuccess(data: UserInfoData?) {
                data?.let { LoginManager.getInstance().saveUserInfo(it) }
                // then runs after a success even when the data is null; in that case nothing is
                // saved.
                then()
            }

            override fun onFailure(code: Int, msg: String?) {
                // This keeps the observer's usual failure handling; then still runs, so the caller
                // goes on with the saved user unchanged.
                super.onFailure(code, msg)
                then()
            }
        })
}
