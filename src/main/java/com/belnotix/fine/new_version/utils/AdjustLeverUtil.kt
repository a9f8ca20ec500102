/*
 * Shows a choice dialog of the levers allowed for a contract and, once one is picked, sends it to
 * the server and reports the result through AdjustLeverListener. Everything starts in the
 * constructor: init builds and shows the dialog, the choice callback dismisses it and calls
 * changeLevel, and the network reply is handled on the main thread.
 */
package com.belnotix.fine.new_version.utils

import android.app.Activity
import android.content.Context
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AdjustLeverUtil(context:Context,contractId:Int,currentLever:String,listener: AdjustLeverListener) {

    var listener: AdjustLeverListener? = null
    var leverDialog:TDialog?=null

    init {
        var leverData = CoinManager.getLevers(contractId);
        for (index in leverData.indices) {
            leverData[index] = leverData[index] + "Record";
        }
        // The current lever gets the same suffix as the labels so it can be found; if it is not
        // among them, indexOf yields -1.
        leverDialog= DialogHelper.showChoice(context, leverData, leverData.indexOf((currentLever + "Record")), object :DialogHelper.ChoiceListener{
            override fun onChoice(data: ArrayList<String>, item: Int) {
                leverDialog?.dismissAllowingStateLoss()
                // The value sent is looked up by position in a fresh getLevers result, so it
                // carries no suffix; for example, with levers 10 and 20, item 1 sends 20.
                val newLever = CoinManager.getLevers(contractId)[item];
                changeLevel(context,contractId,newLever,listener)
            }
        });
    }
    private fun changeLevel(context:Context,contractId:Int,newLever:String,listener: AdjustLeverListener){
         ApiClient.instance.adjustLever(contractId.toString(),newLever)
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread()).subscribe(object : NetObserver<Any>(){
                 override fun onHandleSuccess(bean: Any?) {
                     listener.adjustSuccess(newLever)
                 }

                 override fun onHandleError(code: Int, msg: String?) {
                     // A null message is passed on as an empty string, and the context must be an
                     // Activity or the cast below throws.
                     listener.adjustFailed(msg?:"")
                     DisplayUtil.showSnackBar((context as Activity).window?.decorView,msg,false)
                 }
             })
    }

    interface AdjustLeverListener {
        /**
         * 杠杆调整成功
         */
        fun adjustSuccess(value: String)
        /**
         * 杠杆调整失败
         */
        fun adjustFailed(msg: String)
    }
}
