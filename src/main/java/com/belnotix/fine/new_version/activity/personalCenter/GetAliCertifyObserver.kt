/*
 * Logs the response of the certify-result request that fetchCertifyResult sends, and does nothing
 * else with it.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.retrofit.NetObserver

class GetAliCertifyObserver : NetObserver<Any?>() {
    override fun onHandleSuccess(t: Any?) {
        LogUtils.d("阿里认证返回为+++",t.toString())
        if (t != null){
        }
    }
}
