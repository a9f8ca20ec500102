/*
 * Lists the user's withdrawal addresses for one symbol and hands the tapped one back to the
 * caller. Callers start it through enter4Result, and onCreate reads the symbol from the intent.
 * Each onResume re-fetches the list when the user is logged in, re-attaches the title listeners
 * and rebuilds the adapter around the list field. The network result replaces that field and is
 * pushed into the adapter on the main thread. A row tap returns its address with RESULT_OK, while
 * a row's edit_text view and the title's right button open the add/edit address screen.
 */
package com.belnotix.fine.new_version.activity.asset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView

import com.belnotix.fine.R
import com.belnotix.fine.bean.address.AddressnewBean
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.ui.adapter.WithdrawaddressNewAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_withdraw_address.*

class WithdrawAddressnewActivity : NewBaseActivity() {

    /**
     * 选中item into
     */
    var onclickItem = false

    companion object {
        const val SYMBOL = "symbol"
        const val OBJECT_ADDRESS = "address"
        const val REQUEST_CODE_ADDRESS = 0x828 //提币地址选择
        /**
         * Callers must match REQUEST_CODE_ADDRESS in onActivityResult and read the chosen address
         * from the OBJECT_ADDRESS extra.
         */
        fun enter4Result(activity: Activity, symbol: String) {
            val intent = Intent(activity, WithdrawAddressnewActivity::class.java)
            intent.putExtra(SYMBOL, symbol)
            activity.startActivityForResult(intent, REQUEST_CODE_ADDRESS)
        }
    }

    var symbol = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_address)
        StatusBarUtil.setLightMode(this)
        setStatusBar()
        // The !! throws if the activity is launched without the SYMBOL extra, so start it through
        // enter4Result.
        symbol = intent.getStringExtra(SYMBOL)!!
        // Sends title show/hide requests on to v_title.
        listener = object : TitleShowListener {
            override fun topAndBottom(isShow: Boolean) {
                v_title.setTitleShow(isShow)
            }

        }
    }

    lateinit var adapter: WithdrawaddressNewAdapter

    var list = arrayListOf<AddressnewBean>()

    // The request answers later on the main thread, after initViews has assigned adapter. Running
    // this on every resume refreshes the list after returning from the add/edit screen.
    override fun onResume() {
        super.onResume()
        if (LoginManager.getInstance().isLogin)
            getAddressList(symbol)
        initClickListener()
        initViews()
    }


    private fun initViews() {
        // A new adapter is built on the current list each time, so previously loaded rows show
        // until the fetch returns.
        adapter = WithdrawaddressNewAdapter(list)
        rv_address?.layoutManager = LinearLayoutManager(this)
        rv_address?.let {
            adapter.bindToRecyclerView(it)
            adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
            rv_address?.adapter = adapter
            // After a child click, that row's edit_text gets a listener that opens the editor in
            // edit mode with the row's bean. Exceptions from the cast or the !! are only printed.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                view.findViewById<TextView>(R.id.edit_text)?.setOnClickListener {
                    if (adapter != null && !adapter.data.isNullOrEmpty()) {
                        try {
                            val data = adapter.data[position] as AddressnewBean?
                            NewVersionAddAddressnewActivity.enter2(this, symbol, true, data!!)
                        } catch  (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }
            // putExtra needs the bean to be Serializable or Parcelable. The position indexes the
            // list field, which onSuccess keeps in step with the adapter.
            adapter.setOnItemClickListener { adapter, view, position ->
                val intent = Intent()
                intent.putExtra(OBJECT_ADDRESS, list[position])
                this.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    private fun initClickListener() {
        v_title?.setListener(object : PersonalCenterView.PersonalCenterListener {
            override fun onLeftClick() {
            }

            override fun onCenterClick() {
            }

            override fun onRightClick() {
                // Opens the editor in add mode: the false flag and no address bean.
                NewVersionAddAddressnewActivity.enter2(this@WithdrawAddressnewActivity, this@WithdrawAddressnewActivity.symbol,false)
            }
        })
        v_title?.setFinishListener(object : PersonalCenterView.FinishListener {
            override fun onFinish() {
                // RESULT_OK is set only when onclickItem is true, and the intent carries no
                // address extra. Otherwise the caller sees the default result.
                if (onclickItem) {
                    val intent = Intent()
                    this@WithdrawAddressnewActivity.setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onclickItem) {
                val intent = Intent()
                this@WithdrawAddressnewActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Super still receives the key, so back otherwise behaves as usual.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 请求列表
     */
    private fun getAddressList(symbol: String = "") {
        // Loads the addresses for the symbol on the io scheduler and delivers them on the main
        // thread.
        ApiClient.instance.addressList(symbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ArrayList<AddressnewBean>>() {

                    override fun onSuccess(t: ArrayList<AddressnewBean>?) {

                        // A null response leaves the current list and adapter unchanged.
                        t?.let { list ->
                            Log.d(TAG,"=====地址列表：=="+list.toString())
                            // Replacing the field keeps row-tap lookups in line with what the
                            // adapter shows.
                            this@WithdrawAddressnewActivity.list = list
                            adapter.setNewData(this@WithdrawAddressnewActivity.list)
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        super.onFailure(code, message)
                        // On failure the server message is shown in a snackbar, and the existing
                        // list stays as it is.
                        DisplayUtil.showSnackBar(window?.decorView, message, false)
                    }
                })
    }


}
