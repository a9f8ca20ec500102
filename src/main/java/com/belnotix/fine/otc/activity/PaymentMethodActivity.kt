/*
 * Lists the user's OTC payment methods, opens a method's details on tap, and unbinds one on
 * long-press after a confirmation and a verification dialog. onCreate requests the user's
 * verification status into mUserVerifiedData. The title's right button reads that field to decide
 * between opening OTCChangePaymentActivity and sending the user to the first missing setup step.
 * onResume reloads the payment list each time the screen is shown, filling three lists that stay
 * in step. Removal deletes by position from those lists and then refreshes the adapter.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.bean.otc.PaymentBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.activity.personalCenter.RealNameCertificationActivity
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.otc.adapter.PaymentAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.ui.newi.SafetySettingActivity
import com.belnotix.fine.ui.newi.main1.PersonalInfoActivity
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_payment_method.*

class PaymentMethodActivity : NewBaseActivity() {
    var tDialog: TDialog? = null
    // Filled asynchronously by getUserVerifiedStatus and stays null until that request succeeds;
    // every read uses safe calls.
    private var mUserVerifiedData: UserVerifiedStatus? = null
    companion object {
        //跳转的方法
        fun enter2(context: Context) {
            val intent = Intent(context, PaymentMethodActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        setContentView(R.layout.activity_payment_method)
        // Started before the title listener is set, but a tap can still arrive before it returns.
        // In that case mUserVerifiedData?.certifiedLevel != 0 evaluates null != 0, which is true.
        getUserVerifiedStatus()
        v_title.setListener(object :
            PersonalCenterView.PersonalCenterListener {
            override fun onLeftClick() {
            }

            override fun onCenterClick() {

            }

            // Opens the change-payment screen only when the nickname is set, the certification
            // level is not 0 and a second-factor condition holds. Otherwise it shows an action
            // dialog that routes to the first unmet requirement.
            override fun onRightClick() {
                val instance = LoginManager.getInstance()
                val userInfo = instance.getUserInfo()

                // When this flag is true, Google authentication is required. When it is false,
                // either mobile check or Google status equal to 1 is enough.
                val mmkv = PublicInfoManager.isNicknameCheckEnabled
                if (mmkv) {
                    if (userInfo.nickName.length != 0 && mUserVerifiedData?.certifiedLevel != 0 && userInfo.googleStatus == 1) {
                        // paymentList holds the payment strings in server order, as rebuilt by
                        // getUserPayment4OTC.
                        OTCChangePaymentActivity.enter(context, paymentList)
                    } else {
                        DialogHelper.ConfirmDialog.showActionDialog(
                            this@PaymentMethodActivity,
                            object : DialogHelper.ActionCallback {
                                override fun onAction() {
                                    // Checks run in a fixed order: nickname first, then
                                    // certification, then safety settings. If the status is still
                                    // null, certifiedLevel == 0 is false, so the user is sent to
                                    // safety settings.
                                    if (userInfo.nickName.length == 0) {
                                        PersonalInfoActivity.start(context)
                                    } else if (mUserVerifiedData?.certifiedLevel == 0) {
                                        // Only status values 0 through 3 open real-name
                                        // certification. Any other status makes the dialog action
                                        // do nothing.
                                        if (mUserVerifiedData?.status == 0 || mUserVerifiedData?.status == 1 || mUserVerifiedData?.status == 2 || mUserVerifiedData?.status == 3) {
                                            RealNameCertificationActivity.enter(context)
                                        }
                                    } else {

                                        SafetySettingActivity.enter2(context)
                                    }

                                }

                            })
                    }


                } else {
                    // Same gate as the flagged branch, except the second factor may be mobile
                    // check (isOpenMobileCheck == 1) or Google (googleStatus == 1). For example,
                    // mobile 1 and Google 0 passes here but fails above.
                    if (userInfo.nickName.length != 0 && mUserVerifiedData?.certifiedLevel != 0 && (userInfo.isOpenMobileCheck == 1 || userInfo.googleStatus == 1)) {
                        OTCChangePaymentActivity.enter(context, paymentList)
                    } else {
                        DialogHelper.ConfirmDialog.showActionDialog(
                            this@PaymentMethodActivity,
                            object : DialogHelper.ActionCallback {
                                override fun onAction() {
                                    if (userInfo.nickName.length == 0) {
                                        PersonalInfoActivity.start(context)
                                    } else if (mUserVerifiedData?.certifiedLevel == 0) {
                                        if (mUserVerifiedData?.status == 0 || mUserVerifiedData?.status == 1  || mUserVerifiedData?.status == 2  || mUserVerifiedData?.status == 3 ) {
                                            RealNameCertificationActivity.enter(context)
                                        }
                                    } else {
                                        SafetySettingActivity.enter2(context)
                                    }

                                }

                            })
                    }

                }


            }

        })
        // initView must run after setContentView, because it uses the rv_payment view from the
        // inflated layout.
        initView()
    }

    private fun getUserVerifiedStatus() {
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<UserVerifiedStatus>() {
                // On success the result is logged and stored. A null result leaves the previous
                // value unchanged.
                override fun onSuccess(t: UserVerifiedStatus?) {
                    LogUtils.d("用户认证状态为+++",t.toString())
                    t?.let {
                        mUserVerifiedData=it

                    }
                }



            })
    }
    override fun onResume() {
        super.onResume()
        val instance = LoginManager.getInstance()
        val isLogin = instance.isLogin()
        // Reloads on every resume, so changes made in OTCChangePaymentActivity or
        // PaymentInfoActivity appear when the user returns; nothing loads while logged out.
        if (isLogin)
            getUserPayment4OTC()
    }

    var deletDialog: TDialog? = null
    // Only the adapter's initial data. After each load, the adapter receives the server list
    // instead.
    var list = arrayListOf<PaymentBean>()
    var adapter = PaymentAdapter(list)
    // Kept index-aligned with paymentBeanList: entry i is paymentBeanList[i].payment, so removal
    // by position must update both lists.
    var paymentList = arrayListOf<String>()
    var paymentBeanList = arrayListOf<PaymentBean>()
    // Ids of payment methods whose isOpen is 1. It is used to block removing the last active
    // method.
    var paymentActivation = arrayListOf<Int>()
    fun initView() {
        rv_payment.layoutManager = LinearLayoutManager(context)
        rv_payment.adapter = adapter
        // Binding to the RecyclerView is needed before setEmptyView, which shows the empty layout
        // when the data is empty.
        adapter.bindToRecyclerView(rv_payment)
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        // The tap position indexes paymentBeanList, which holds the same beans the adapter
        // receives after each load.
        adapter.setOnItemClickListener { _, _, position -> PaymentInfoActivity.enter2(context, paymentBeanList[position]) }
        adapter.setOnItemLongClickListener { adapter, view, position ->
            if (paymentBeanList.size == 1) {
                DisplayUtil.showSnackBar(
                    window?.decorView,
                    this@PaymentMethodActivity.getString(R.string.otc_tip_paymentLimitError),
                    false
                )
            } else if (paymentActivation.size == 1 && paymentActivation.contains(paymentBeanList[position].id)) {
                DisplayUtil.showSnackBar(
                    window?.decorView,
                    this@PaymentMethodActivity.getString(R.string.otc_tip_paymentLimitActiveError),
                    false
                )
            } else {
                DialogHelper.ConfirmDialog.showConfirmDialog(
                    this,
                    getString(
                        R.string.payMethod_tip_reconfirmUnbinding
                    ),
                    object : DialogHelper.ActionCallback {
                        override fun onAction() {


                            // Kept in deletDialog so that both callbacks can dismiss it. Because
                            // cancelable is false, only those callbacks close it.
                            deletDialog = DialogHelper.ConfirmDialog.showVerifyDialog(
                                this@PaymentMethodActivity,
                                6,
                                object : DialogHelper.VerifyCallback {

                                    override fun onVerify(
                                        smsCode: String?,
                                        emailCode: String?,
                                        googleCode: String?,
                                        otcPayPassword: String?
                                    ) {
                                        // Only the SMS and Google codes are sent, and a null code
                                        // becomes an empty string. The email code and the pay
                                        // password are ignored.
                                        removePayment4OTC(position, smsCode ?: "", googleCode ?: "")
                                        deletDialog?.dismiss()
                                    }

                                    override fun onCancel() {
                                        deletDialog?.dismiss()
                                    }

                                },
                                cancelable = false
                            )
                        }
                    },
                    confirmText = getString(R.string.payMethod_text_unbinding)
                )

            }
            // Returning true consumes the long-press, so no item click fires after it.
            true
        }

    }

    private fun showVerifyDialogForDel(id: String) {

        tDialog = DialogHelper.ConfirmDialog.showVerifyDialog(
            this@PaymentMethodActivity,
            6,
            object : DialogHelper.VerifyCallback {
                override fun onVerify(
                    smsCode: String?,
                    emailCode: String?,
                    googleCode: String?,
                    otcPayPassword: String?
                ) {
                    deletDialog = DialogHelper.ConfirmDialog.showVerifyDialog(
                        this@PaymentMethodActivity,
                        6,
                        object : DialogHelper.VerifyCallback {

                            override fun onVerify(
                                smsCode: String?,
                                emailCode: String?,
                                googleCode: String?,
                                otcPayPassword: String?
                            ) {

                                tDialog?.dismiss()
                            }

                            override fun onCancel() {
                                deletDialog?.dismiss()
                            }

                        },
                        cancelable = false
                    )
                }

                override fun onCancel() {


                }


            }
        )
    }

    private fun removePayment4OTC(
        position: Int,
        smsAuthCode: String,
        googleCode: String
    ) {
        showProgressDialog()
        // The position captured at long-press is used to look up the id sent to the server. The
        // same position is used again on success.
        val code = paymentBeanList.get(position)
        val payId = code.id.toString()
        ApiClient.instance.removePayment4OTC(
            payId, smsAuthCode, googleCode
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ResponseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        cancelProgressDialog()
                        // The three lists are updated by position and id before the adapter
                        // refresh, which keeps paymentList aligned with paymentBeanList.
                        val removed = paymentBeanList.removeAt(position)
                        paymentList.removeAt(position)
                        // This removes the id value, not an index. For example, removing bean id 7
                        // takes 7 out of the activation list if it is there and leaves the list
                        // unchanged otherwise.
                        paymentActivation.remove(removed.id)
                        adapter.setBans(paymentBeanList)
                        adapter.setNewData(paymentBeanList)
                        DisplayUtil.showSnackBar(
                            window?.decorView,
                            this@PaymentMethodActivity.getString(R.string.otc_tip_paymentDeactiveSuccess),
                            true
                        )
                    }

                    // On failure the lists are left unchanged, and the server message is shown in
                    // a snackbar.
                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        cancelProgressDialog()
                        DisplayUtil.showSnackBar(window?.decorView, message, false)
                    }
                }

            )
    }

    // The progress dialog shown here is cancelled in both callbacks, including when the result is
    // null.
    private fun getUserPayment4OTC() {
        showProgressDialog()
        ApiClient.instance.getUserPayment4OTC()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ResponseObserver<ArrayList<PaymentBean>>() {
                    override fun onSuccess(t: ArrayList<PaymentBean>?) {
                        cancelProgressDialog()
                        t?.let {
                            // The lists are cleared before they are filled, so repeated onResume
                            // loads replace the entries instead of adding duplicates.
                            paymentBeanList.clear()
                            paymentBeanList.addAll(it)
                            paymentList.clear()
                            paymentActivation.clear()
                            paymentBeanList.forEach {
                                paymentList.add(it.payment)
                                // For example, beans with ids 4, 5 and 6 and isOpen values 1, 0
                                // and 1 give an activation list of [4, 6].
                                if (it.isOpen == 1) {
                                    paymentActivation.add(it.id)
                                }

                            }

                            // The adapter receives the server list t, while paymentBeanList holds
                            // a separate copy of the same beans.
                            adapter.setBans(t)
                            adapter.setNewData(t)

                        }

                    }

                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        cancelProgressDialog()
                        DisplayUtil.showSnackBar(window?.decorView, message, false)
                    }
                }

            )
    }


}
