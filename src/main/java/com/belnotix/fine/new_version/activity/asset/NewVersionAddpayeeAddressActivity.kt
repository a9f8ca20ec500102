/*
 * Lets the user enter a fiat payee and sends it to the exchange, either as a new payee or as
 * changes to an existing one. launch puts an edit flag and an optional UserSenderBean into the
 * Intent. onCreate reads them back and, when a bean came, copies its ten values into the matching
 * EditTexts in the order of fields. The confirm button calls save, which builds a name-to-text map
 * from fields, requires the first name and the account number, and calls updatePayee or addPayee
 * depending on isEdit. On success a snackbar shows and the screen closes; on failure the server's
 * message shows and the form stays open.
 */
package com.belnotix.fine.new_version.activity.asset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserSenderBean
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Adds a payee of fiat withdrawals, or changes one: the payee's name, account and phone, and the agent and
 * receiving banks.
 */
class NewVersionAddpayeeAddressActivity : NewBaseActivity() {
    var isEdit = false
    var bean: UserSenderBean? = null

    /** The payee's fields: the view each is typed in and the name the exchange gives it. */
    private val fields = listOf(
        R.id.et_first_name to "payeeFirstName", R.id.et_last_name to "payeeLastName",
        R.id.et_account_number to "accountNumber", R.id.et_payee_phone to "payeePhone",
        R.id.et_agent_bank_name to "agentBankName", R.id.et_agent_bank_address to "agentBankAddress",
        R.id.et_agent_swift_code to "agentSwiftCode", R.id.et_due_bank_name to "dueBankName",
        R.id.et_due_bank_address to "dueBankAddress", R.id.et_due_swift_code to "dueSwiftCode"
    )

    /**
     * IS_EDIT and PAYEE are the Intent extra keys shared by launch and onCreate, so a change to
     * one must be made for both.
     */
    companion object launcher {
        const val IS_EDIT = "is_edit"
        const val PAYEE = "payee"

        /** Opens the screen: a new payee, or (isEdit) the given one to change. */
        fun launch(activity: Activity, isEdit: Boolean, bean: UserSenderBean? = null) {
            activity.startActivity(Intent(activity, NewVersionAddpayeeAddressActivity::class.java)
                .putExtra(IS_EDIT, isEdit).putExtra(PAYEE, bean))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_payee)
        isEdit = intent.getBooleanExtra(IS_EDIT, false)
        bean = intent.getSerializableExtra(PAYEE) as UserSenderBean?
        bean?.let {
            // values must list the bean's properties in the same order as fields, because the loop
            // below pairs them by index. For example, index 2 puts accountNumber into
            // et_account_number. A new field has to be added to both lists at the same position.
            val values = listOf(it.payeeFirstName, it.payeeLastName, it.accountNumber, it.payeePhone, it.agentBankName,
                it.agentBankAddress, it.agentSwiftCode, it.dueBankName, it.dueBankAddress, it.dueSwiftCode)
            fields.forEachIndexed { i, (id, _) -> findViewById<EditText>(id).setText(values[i]) }
        }
        findViewById<CommonlyUsedButton>(R.id.cbtn_confirm).setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                save()
            }
        })
    }

    private fun save() {
        // Each field's text is trimmed, so a field holding only spaces counts as empty. For
        // example, "  " as the first name becomes "" and fails the check below. Only the first
        // name and the account number are required; the other eight fields may be sent empty.
        val payee = fields.associate { (id, name) -> name to findViewById<EditText>(id).text.toString().trim() }
        if (payee["payeeFirstName"].isNullOrEmpty() || payee["accountNumber"].isNullOrEmpty()) {
            DisplayUtil.showSnackBar(window?.decorView, getString(R.string.payee_tip_required), false)
            return
        }
        // When editing, the bean's id is added to the same map as text under "id"; otherwise the
        // map is sent unchanged as a new payee.
        val request = if (isEdit) ApiClient.instance.updatePayee(payee + ("id" to bean?.id.toString()))
        else ApiClient.instance.addPayee(payee)
        // bindToLifecycle ties the request to this activity. The call runs on the io scheduler and
        // its callbacks run on the main thread, where the snackbar and finish can touch the views.
        request.bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    DisplayUtil.showSnackBar(window?.decorView, getString(R.string.add_address_suc), true)
                    finish()
                }

                // super.onFailure runs first, then the server's message is shown. The screen stays
                // open so the user can correct the form and confirm again.
                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }
}
