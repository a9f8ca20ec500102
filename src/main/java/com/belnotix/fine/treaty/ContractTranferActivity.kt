/*
 * Lets the user move an amount of one coin between a wallet account and a contract account. Each
 * time the screen resumes it loads the contract account list, keeps the first entry in
 * beanContract and fills two rows, each with a title and a balance. The swap button flips
 * changeSymbol and exchanges the two rows. That flag then decides which balance the all button
 * copies and which account types are sent as from and to. A successful transfer reloads the
 * account, so the balances shown follow the server.
 */
package com.belnotix.fine.treaty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.belnotix.fine.R
import com.belnotix.fine.bean.treaty.ContractAccountInfoBean
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_contract_tranfer.*

/**
 * 合约划转账户
 */
class ContractTranferActivity : NewBaseActivity() {

    // False means a wallet-to-contract transfer and true means contract-to-wallet; the transfer
    // click, the all button and initContractAccount all branch on it.
    var changeSymbol = false;

    companion object {
        /**
         * Starts the screen with the coin in the "coin" extra; onCreate keeps "BTC" if that extra
         * is absent.
         */
        fun enter2(context: Context, coin:String) {
            val intent = Intent()
            intent.setClass(context, ContractTranferActivity::class.java)

            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }

    // Stays null until the first account load with a non-empty list; until then a transfer sends
    // empty strings as both account types.
    var beanContract: ContractAccountInfoBean? = null
    var coin = "BTC"
    var symbolNum="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_tranfer)
        coin = intent.getStringExtra("coin") ?: coin


        // The titles start in wallet-then-contract order to match changeSymbol being false;
        // changeAccount later swaps these texts rather than setting them again.
        changeContractAccount()
        setSelectOnclick()
    }

    override fun onResume() {
        super.onResume()
        // Loading here instead of in onCreate refreshes the balances every time the screen comes
        // back to the foreground.
        getAccount4Contract()
    }

    fun changeContractAccount() {

        fragment_otc_transfer_first_title.text = getString(R.string.otc_bibi_account)
        fragment_otc_transfer_second_title.text = getString(R.string.contract_account)
    }

    /**
     * 划转和前后台划转
     */
    fun setSelectOnclick() {
        //划转
        fragment_otc_transfer_btn.setOnClickListener {

            // A blank or whitespace-only amount returns without sending any request.
            val count = fragment_otc_transfer_edittext.text.toString().trim()
            if (TextUtils.isEmpty(count)) {
                return@setOnClickListener
            }

            // The first row is always the source, so with changeSymbol true from is
            // contractAccountType and to is walletAccountType.
            if (changeSymbol){
                accountCapitalTransfer(
                    beanContract?.contractAccountType ?: "",
                    beanContract?.walletAccountType ?: "",
                    count,
                    coin
                )
            }else{
                accountCapitalTransfer(
                    beanContract?.walletAccountType ?: "",
                    beanContract?.contractAccountType ?: "",
                    count,
                    coin
                )
            }
        }

        //前后台划转
        fragment_otc_transfer_change_account.setOnClickListener {

            // The typed amount is cleared because it was entered for the other source account.
            changeSymbol=!changeSymbol
            fragment_otc_transfer_edittext.setText("")
            changeAccount()

        }

        fragment_otc_transfer_all_btn.setOnClickListener {
            var item = beanContract
            // Copies the source account's full balance into the field: canUseBalance when sending
            // from contract, walletBalance otherwise.
            if (changeSymbol){
                fragment_otc_transfer_edittext.setText("" + item?.canUseBalance)
            }else{
                fragment_otc_transfer_edittext.setText(item?.walletBalance)
            }


        }
    }


    // Writes the balances in the order the titles now stand, so the source balance goes first.
    // With walletBalance "1.5", coin "BTC" and changeSymbol false, the first row reads "1.5BTC"
    // and the total line shows otc_all_num followed by "1.5BTC".
    fun initContractAccount(bean: ContractAccountInfoBean) {
        if (changeSymbol){
            fragment_otc_transfer_first_content.text = bean.canUseBalance + coin
            fragment_otc_transfer_second_content.text = bean.walletBalance + coin
        }else{
            fragment_otc_transfer_first_content.text = bean.walletBalance + coin
            fragment_otc_transfer_second_content.text = bean.canUseBalance + coin
        }

        fragment_otc_transfer_total_normal.text =
            getString(R.string.otc_all_num) + fragment_otc_transfer_first_content.text
    }

    /**
     * 前后台划转
     */
    fun changeAccount() {
        // The current texts are captured first so that overwriting one row does not lose its
        // values before they are moved.
        val firstTitle = fragment_otc_transfer_first_title.text
        val firstContent = fragment_otc_transfer_first_content.text
        val secondTitle = fragment_otc_transfer_second_title.text
        val secondContent = fragment_otc_transfer_second_content.text



        runOnUiThread {
            fragment_otc_transfer_first_title.text = secondTitle
            fragment_otc_transfer_first_content.text = secondContent
            fragment_otc_transfer_second_title.text = firstTitle
            fragment_otc_transfer_second_content.text = firstContent
            // The total is rebuilt from the new first row, so it always shows the source balance.
            fragment_otc_transfer_total_normal.text =
                getString(R.string.otc_all_num) + fragment_otc_transfer_first_content.text
        }
    }


    /**
     * 合约账户划转
     */
    fun accountCapitalTransfer(fromType: String, toType: String, amount: String, bond: String) {
        // The request runs on the io scheduler and its callbacks run on the main thread, so they
        // can update views.
        ApiClient.instance.transfer(fromType, toType, amount, bond)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {

                override fun onSuccess(t: Any?) {
                    // The balances are reloaded from the server instead of being adjusted locally.
                    getAccount4Contract()

                    fragment_otc_transfer_edittext.setText("")
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    // On failure the server message is shown and the typed amount is kept.
                    ToastUtils.show(msg)
                }

            })
    }

    //获取合约账户
    fun getAccount4Contract() {
        ApiClient.instance.getContractAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<ContractAccountInfoBean>>() {

                override fun onSuccess(t: ArrayList<ContractAccountInfoBean>?) {

                    // Only the first entry is used; a null or empty list leaves beanContract and
                    // the shown balances unchanged.
                    t?.apply {
                        if (size > 0) {
                            beanContract = t[0]
                            initContractAccount(t[0])
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })

    }


}
