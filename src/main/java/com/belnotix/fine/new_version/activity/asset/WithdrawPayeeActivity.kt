/*
 * Shows the user's saved payee addresses in a list and lets them add, edit, delete or set a
 * default address, or pick one to send back to the caller. On each resume the screen rebuilds the
 * adapter from list and, if logged in, fetches the address list through ApiClient on the io
 * scheduler and delivers it on the main thread, where it replaces list and the adapter's data.
 * Delete and set-default requests report through snackbars, and on success they set onclickItem.
 * That flag decides whether leaving the screen reports RESULT_OK. A caller starts the screen with
 * enter4Result and reads the picked address from the extra under OBJECT_PAYEE.
 */
package com.belnotix.fine.new_version.activity.asset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserSenderBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.ui.adapter.WithdrawpayeeNewAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_withdraw_payee.*

/***
 * 提现地址
 *
 * */
class WithdrawPayeeActivity : NewBaseActivity() {
    var bean: UserSenderBean? = null
    // 地址有改动时为 true，返回时通知调用方刷新
    var onclickItem: Boolean = false
    lateinit var adapter: WithdrawpayeeNewAdapter
    var tDialog: TDialog? = null
    var symbol: String = ""

    // Request code and extra key that callers need to read the result in onActivityResult.
    companion object {
        const val OBJECT_PAYEE = "payee"
        const val REQUEST_CODE_PAYEE = 2099

        /**
         * Uses startActivityForResult so that the tapped address, or the changed flag, comes back
         * to the calling activity under REQUEST_CODE_PAYEE.
         */
        fun enter4Result(activity: Activity) {
            activity.startActivityForResult(Intent(activity, WithdrawPayeeActivity::class.java),
                REQUEST_CODE_PAYEE)
        }
    }

    // Holds the rows the adapter is built from; getAddressList replaces it, and the long-click and
    // item-click handlers index into it by position.
    var list=ArrayList<UserSenderBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_payee)

        StatusBarUtil.setLightMode(this)
        setStatusBar()
        // Forwards the base activity's show or hide signal to the title view.
        listener = object : TitleShowListener {
            override fun topAndBottom(show: Boolean) {
                v_title.setTitleShow(show)
            }
        }
    }

    // Runs on every return to the screen, including back from the add or edit screen, so the list
    // is fetched again and the listeners and adapter are set up again each time.
    override fun onResume() {
        super.onResume()

        // The fetch is asynchronous, so its result arrives after initViews below has already
        // created the adapter it writes to.
        if (LoginManager.getInstance().isLogin()) {
            getAddressList()
        }
        initClickListener()
        initViews()
    }

    private fun initViews() {
        // A new adapter is built on each resume from the current list, so rows shown before the
        // fetch returns are the ones from the last load.
        adapter = WithdrawpayeeNewAdapter(list)

        rv_address?.layoutManager = LinearLayoutManager(this)
        // If rv_address is null, the rest of the setup, including every click listener, is
        // skipped.
        adapter.bindToRecyclerView(rv_address ?: return)
        adapter.setEmptyView(R.layout.ly_empty_withdraw_address)
        rv_address?.adapter = adapter
        // The row's buttons are handled here, inside the child-click callback, by the id of the
        // tapped view. They act on the row at the position given to the callback.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val tvDefault = view.findViewById<TextView>(R.id.Set_default_address)
            // Set-default runs the request at once without a confirm dialog; the bean's id becomes
            // the request argument, and a null bean sends the text "null".
            if (view.id == R.id.Set_default_address) {
                if (adapter != null && adapter.data != null && adapter.data.isNotEmpty()) {
                    // The try block catches a failed cast or an out-of-range position, and the tap
                    // then does nothing except print the stack trace.
                    try {
                        val bean = adapter.data[position] as UserSenderBean?
                        shetVerifyDialog(bean?.id.toString(), position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            val tvEdit = view.findViewById<TextView>(R.id.edit_text)
            // Opens the address screen in edit mode with this row's bean; a null bean throws at
            // the !! and is caught below.
            if (view.id == R.id.edit_text) {
                if (adapter != null && adapter.data != null && adapter.data.isNotEmpty()) {
                    try {
                        val bean = adapter.data[position] as UserSenderBean?
                        NewVersionAddpayeeAddressActivity.launcher.launch(this, true, bean!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            val tvDel = view.findViewById<TextView>(R.id.delete_text)
            // Unlike the set-default button, delete goes through a confirmation dialog in
            // showVerifyDialog before any request is sent.
            if (view.id == R.id.delete_text) {
                if (adapter != null && adapter.data != null && adapter.data.isNotEmpty()) {
                    try {
                        val bean = adapter.data[position] as UserSenderBean?
                        showVerifyDialog(bean?.id.toString(), position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // A long press deletes by the id in list at that position, after confirmation, and returns
        // true to consume the press; this path leaves onclickItem unchanged.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            DialogHelper.showConfirmDialog(this, getString(R.string.Are_you_confirm_to_delete),
                object : DialogHelper.ActionCallback {
                    override fun onAction() {

                        ApiClient.instance.deleteAddress(list[position].id.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ResponseObserver<Any>() {
                                override fun onSuccess(data: Any?) {
                                    DisplayUtil.showSnackBar(window?.decorView,
                                        this@WithdrawPayeeActivity.getString(R.string.delete_code_payee),
                                        true)
                                    // Removes the row locally rather than fetching the list again.
                                    adapter.remove(position)

                                    Log.d(TAG, "=====删除地址：=suc=$data")
                                }

                                override fun onFailure(errorCode: Int, msg: String?) {
                                    super.onFailure(errorCode, msg)
                                    Log.d(TAG, "=====删除地址：=failed=$msg")

                                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                                }
                            })

                    }
                }, getString(R.string.common_text_btnConfirm))

            true
        }

        // A plain tap selects the address: it is returned to the caller under OBJECT_PAYEE with
        // RESULT_OK and the screen closes.
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {

                val intent = Intent()
                intent.putExtra(OBJECT_PAYEE, list[position])
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })

    }

    private fun initClickListener() {
        v_title?.setListener(object : PersonalCenterView.PersonalCenterListener {

            // The title's right button opens the address screen in add mode; the new entry shows
            // up when onResume fetches the list again.
            override fun onRightClick() {
                NewVersionAddpayeeAddressActivity.launcher.launch(this@WithdrawPayeeActivity, false)
            }

            override fun onLeftClick() {

            }

            override fun onCenterClick() {
            }
        })
        // The title's close button reports RESULT_OK with an empty intent only when an address was
        // changed; otherwise finish leaves the default result.
        v_title?.setFinishListener(object : PersonalCenterView.FinishListener {
            override fun onFinish() {
                if (onclickItem) {
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }

        })
    }

    // On back with changes, the result is set and finish is called, and then super still handles
    // the key; without changes only super's default back handling runs.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onclickItem) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // Requests the payee list; on success it swaps in the new list, and on failure it shows the
    // server message in a snackbar.
    private fun getAddressList() {
        ApiClient.instance.payeeList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ArrayList<UserSenderBean>>() {
                override fun onSuccess(t: ArrayList<UserSenderBean>) {
                    Log.d(TAG, "=====地址列表：==$t")
                    list = t
                    adapter?.setNewData(list)

                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)
                }
            })
    }

    // Asks for confirmation and then deletes the address with the given id; on success it removes
    // the row at position and sets onclickItem so that leaving the screen reports RESULT_OK.
    fun showVerifyDialog(id: String, position: Int) {

        DialogHelper.showConfirmDialog(this, getString(R.string.Are_you_confirm_to_delete),
            object : DialogHelper.ActionCallback {
                override fun onAction() {

                    ApiClient.instance.deleteAddress(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResponseObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                DisplayUtil.showSnackBar(window?.decorView,
                                    this@WithdrawPayeeActivity.getString(R.string.delete_code_payee),
                                    true)
                                Log.d(TAG, "=====删除地址：==$data")
                                adapter.remove(position)
                                // tDialog is dismissed on both outcomes; the null-safe call does
                                // nothing when no dialog is held.
                                tDialog?.dismiss()
                                onclickItem = true
                            }

                            override fun onFailure(errorCode: Int, msg: String?) {
                                super.onFailure(errorCode, msg)
                                DisplayUtil.showSnackBar(window?.decorView, msg, false)
                                tDialog?.dismiss()
                                Log.d(TAG, "=====删除地址：==$msg")
                            }
                        })
                }

            }, getString(R.string.common_text_btnConfirm))
    }

    // Marks the given id as the default address, then fetches the whole list again, since more
    // than one row changes state when the default moves.
    fun shetVerifyDialog(id: String, position: Int) {
        ApiClient.instance.setDefaultAddress(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    DisplayUtil.showSnackBar(window?.decorView,
                        this@WithdrawPayeeActivity.getString(R.string.set_code_payee), true)
                    Log.d(TAG, "=====默认地址：==$data")
                    getAddressList()
                    tDialog?.dismiss()
                    // Setting the flag only after success means a failed request leaves the
                    // caller's result unchanged.
                    onclickItem = true
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    DisplayUtil.showSnackBar(window?.decorView, msg, false)

                    tDialog?.dismiss()
                    Log.d(TAG, "=====默认地址：==$msg")
                }
            })
    }

}
