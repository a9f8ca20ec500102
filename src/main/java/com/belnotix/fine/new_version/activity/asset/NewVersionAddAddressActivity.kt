/*
 * Lets the user add a withdrawal address for one coin symbol. The symbol comes in through the
 * intent and is looked up in CoinManager to decide whether a tag field is shown and whether it is
 * required. onCreate reads the symbol, records whether the logged-in user has an email, and then
 * wires the views; three text watchers mirror the address, tag and note fields and toggle the
 * confirm button. On confirm, the address and tag are joined, checked, and sent with
 * ApiClient.addAddress, either straight away or, when the user has any second check enabled, after
 * a code dialog. A QR scan started from the scanner icon fills the address field through
 * onActivityResult.
 */
package com.belnotix.fine.new_version.activity.asset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import com.belnotix.fine.R
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.activity.ScanningActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.zxing.integration.android.IntentIntegrator
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_version_add_address.*

class NewVersionAddAddressActivity : NewBaseActivity() {

    // Identifies the coin for the CoinManager lookup and for every addAddress call; it is set only
    // in getData, from the SYMBOL extra.
    var symbol: String = ""
    var tokenBase: String = ""
    // addressContent, addressTag and addressNote hold the raw, untrimmed text last seen by the
    // matching text watcher and only decide whether the confirm button is enabled; the click
    // handler re-reads and trims the fields itself.
    var addressContent: String = ""
    var addressTag: String = ""
    var addressNote: String = ""
    // Mirrors the trust switch; it is sent as "1" or "0" in the isTrusty argument and also chooses
    // which verification dialog showVerifyDialog opens.
    var trustStype: Boolean = false
    var emailStatus: Boolean = false
    // True only when tagBean is 2, which makes the tag part of the button check and mandatory on
    // confirm.
    var isShowTag: Boolean = false
    // Tag type from the coin bean, 0 when the coin bean is null; 0 hides the tag field and any
    // other value shows it.
    var tagBean: Int = 0
    // Holds the open verification dialog so its callbacks can dismiss it.
    var tDialog: TDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_add_address)
        StatusBarUtil.setTranslucent(this)
        // Forwards the base activity's show or hide signal to the title bar.
        listener = object : TitleShowListener {
            override fun topAndBottom(isShow: Boolean) {
                title_layout.setTitleShow(isShow)
            }
        }
        // Must run before initView, which uses symbol to fetch the coin bean.
        getData()
        val userinfo = LoginManager.getInstance().userInfo
        // The email flag is read once at creation; a change to the email during this screen is not
        // picked up.
        emailStatus = !TextUtils.isEmpty(userinfo?.email)
        initView()
        initClickListener()
    }

    fun getData() {
        if (intent != null) {
            // The !! throws NullPointerException when the SYMBOL extra is absent, so the screen
            // must be opened with it, as enter2 does.
            symbol = intent.getStringExtra(SYMBOL)!!
        }
    }

    fun initView() {
        // Starts disabled because all fields are empty; the watchers below enable it.
        cbtn_confirm?.setEnable(false)
        title_layout?.setContentTitle(getString(R.string.address_action_addnewaddress))
        val coinBean = CoinManager.getCoinBean(symbol)
        tokenBase = coinBean?.tokenBase ?: ""
        tagBean = coinBean?.tagType ?: 0
        // For example, tagType 1 shows the tag field but leaves it optional, while tagType 2 shows
        // it and, through isShowTag, makes it required.
        if (tagBean == 0) {
            et_address_tag?.visibility = View.GONE
        } else {
            et_address_tag?.visibility = View.VISIBLE
        }
        isShowTag = tagBean == 2
        initClickListener()
        et_address?.isFocusable = true
        et_address?.isFocusableInTouchMode = true
        // Each field's underline turns main_blue while the field has focus and returns to the
        // default line color when focus leaves.
        et_address?.setOnFocusChangeListener { _, bool ->
            view_address_line?.setBackgroundResource(if (bool) R.color.main_blue else R.color.new_edit_line_color)
        }
        et_address_tag?.isFocusable = true
        et_address_tag?.isFocusableInTouchMode = true
        et_address_tag?.setOnFocusChangeListener { _, bool ->
            view_address_tag_line?.setBackgroundResource(if (bool) R.color.main_blue else R.color.new_edit_line_color)
        }
        et_address_note?.isFocusable = true
        et_address_note?.isFocusableInTouchMode = true
        et_address_note?.setOnFocusChangeListener { _, bool ->
            view_address_note_line?.setBackgroundResource(if (bool) R.color.main_blue else R.color.new_edit_line_color)
        }
        // Toggling the switch swaps its background between the open and shut_down images.
        switch_trust_adr?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                trustStype = isChecked
                if (isChecked) {
                    switch_trust_adr?.setBackgroundResource(R.mipmap.open)
                } else {
                    switch_trust_adr?.setBackgroundResource(R.mipmap.shut_down)
                }

            }
        })
        /**
         * 备注内容
         */
        et_address_note?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // All three watchers share one rule, and each updates its own field before checking.
            // With a required tag, the tag, address and note must all be non-empty; otherwise only
            // the address and note must be. For example, address "abc" and note "x" enable the
            // button when isShowTag is false, even with an empty tag.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressNote = s.toString()
                if (isShowTag) {
                    if (addressTag.isNotEmpty() && addressContent.isNotEmpty() && addressNote.isNotEmpty()
                    ) {
                        cbtn_confirm?.setEnable(true)
                    } else {
                        cbtn_confirm?.setEnable(false)
                    }
                } else {
                    if (addressContent.isNotEmpty() && addressNote.isNotEmpty()
                    ) {
                        cbtn_confirm?.setEnable(true)
                    } else {
                        cbtn_confirm?.setEnable(false)
                    }
                }
            }
        })
        /**
         * 标签
         */
        et_address_tag?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressTag = s.toString()
                if (isShowTag) {
                    if (addressTag.isNotEmpty() && addressContent.isNotEmpty() && addressNote.isNotEmpty()
                    ) {
                        cbtn_confirm?.setEnable(true)
                    } else {
                        cbtn_confirm?.setEnable(false)
                    }
                } else {
                    if (addressContent.isNotEmpty() && addressNote.isNotEmpty()
                    ) {
                        cbtn_confirm?.setEnable(true)
                    } else {
                        cbtn_confirm?.setEnable(false)
                    }
                }
            }
        })
        /**
         * 地址
         */
        et_address?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressContent = s.toString()
                if (isShowTag) {
                    if (addressTag.isNotEmpty() && addressContent.isNotEmpty() && addressNote.isNotEmpty()
                    ) {
                        cbtn_confirm?.setEnable(true)
                    } else {
                        cbtn_confirm?.setEnable(false)
                    }
                } else {
                    if (addressContent.isNotEmpty() && addressNote.isNotEmpty()
                    ) {
                        cbtn_confirm?.setEnable(true)
                    } else {
                        cbtn_confirm?.setEnable(false)
                    }
                }
            }
        })
    }

    // The scanner uses ZXing's IntentIntegrator with ScanningActivity as the capture screen and
    // the orientation locked; its result comes back through onActivityResult.
    private fun initClickListener() {
        iv_scanner?.setOnClickListener {
            val integrator = IntentIntegrator(this)
            integrator.setCaptureActivity(ScanningActivity::class.java)
            integrator.setPrompt(getString(R.string.scan_tip_aimToScan))
            integrator.setOrientationLocked(true)
            integrator.initiateScan()
        }
        cbtn_confirm?.setListener(object : CommonlyUsedButton.ButtonListener{
            override fun onClick() {
                val address = et_address?.text.toString().trim()
                val remarks = et_address_note?.text.toString().trim()
                val tag = et_address_tag?.text.toString().trim()
                // The tag is appended to the address after an underscore, so address "abc" with
                // tag "123" is sent as "abc_123".
                var tempAddress = address
                if (isShowTag) {
                    if (tagBean == 1) {
                        if (!TextUtils.isEmpty(tag)) {
                            tempAddress = "${tempAddress}_$tag"
                        }
                    } else if (tagBean == 2) {
                        // A required tag that is empty stops here with a snackbar and no request.
                        if (TextUtils.isEmpty(tag)) {
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.toast_no_tag), false)
                            return
                        }
                        tempAddress = "${tempAddress}_$tag"
                    }
                } else {
                    // Without a required tag, a non-empty tag is still appended.
                    if (tag.isNotEmpty()) {
                        tempAddress = "${tempAddress}_$tag"
                    }
                }
                if (TextUtils.isEmpty(tempAddress)) {
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.toast_no_withdraw_address), false)
                    return
                }
                // Remarks are trimmed first, so a note of only spaces enables the button but is
                // rejected here.
                if (TextUtils.isEmpty(remarks)) {
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.withdraw_text_remark), false)
                    return
                }
                // When userInfo is null, a click does nothing. A phone check, a non-zero
                // googleStatus or an email on file each route through a verification dialog; only
                // a user with none of these adds the address directly, without codes.
                LoginManager.getInstance().userInfo?.let {
                    if (it.isOpenMobileCheck != 0 || it.googleStatus != 0 || emailStatus) {
                        showVerifyDialog(tempAddress, remarks)
                    } else {
                        ApiClient.instance.addAddress(symbol, tempAddress, label = remarks, isTrusty = if (trustStype) "1" else "0")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ResponseObserver<Any>() {
                                // On success a snackbar is shown and the activity finishes; on
                                // failure the server message is shown and the screen stays open
                                // for another try.
                                override fun onSuccess(data: Any?) {
                                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.add_address_suc), true)
                                    finish()
                                }

                                override fun onFailure(code: Int, msg: String?) {
                                    super.onFailure(code, msg)
                                    DisplayUtil.showSnackBar(window?.decorView,msg, false)
                                }
                            })
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseActivityResult returns null for request codes that IntentIntegrator did not start,
        // so other results are ignored here.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // Empty content, as when the scan is cancelled, leaves the field unchanged.
            if (TextUtils.isEmpty(result.contents)) {
                DisplayUtil.showSnackBar(window?.decorView,getString(R.string.toast_scan_content_empty), false)
            } else {
                // Setting the text fires the address watcher, which updates addressContent and the
                // button state.
                et_address.setText(result.contents)
            }
        }
    }

    // Opens a verification dialog and, when the user submits, sends the address again with the
    // entered codes: gCode, pCode or phoneCode, and eCode, each sent as an empty string when null.
    private fun showVerifyDialog(address: String, label: String) {
        // A trusted address uses DialogHelper.showCodeDialog; an untrusted one uses
        // showVerifyDialog with cancelable set to false, and that dialog's onCancel callback
        // closes it.
        if (trustStype) {
            tDialog = DialogHelper.showCodeDialog(this, -1, 11, object : DialogHelper.CodeSubmitCallback {
                override fun onSubmit(pCode: String?, eCode: String?, gCode: String?) {
                    ApiClient.instance.addAddress(symbol, address, gCode ?: "", label, pCode ?: "", if (trustStype) "1" else "0", eCode ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResponseObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                DisplayUtil.showSnackBar(window?.decorView,getString(R.string.toast_withdraw_suc), true)
                                finish()
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                super.onFailure(code, msg)
                                DisplayUtil.showSnackBar(window?.decorView,msg, false)
                            }
                        })
                    // The dialog is dismissed as soon as the request is subscribed, before the
                    // response arrives, so after a failure the user must press confirm again to
                    // reopen it.
                    tDialog?.dismiss()
                }
            }, 13)
        } else {
            tDialog = DialogHelper.showVerifyDialog(this, 11, object : DialogHelper.VerifyCallback {
                override fun onVerify(phoneCode: String?, eCode: String?, gCode: String?, safePassword: String?) {
                    ApiClient.instance.addAddress(symbol, address, gCode ?: "", label, phoneCode
                            ?: "", if (trustStype) "1" else "0", eCode ?: "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResponseObserver<Any>() {
                            override fun onSuccess(data: Any?) {
                                DisplayUtil.showSnackBar(window?.decorView,getString(R.string.add_address_suc), true)
                                finish()
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                super.onFailure(code, msg)
                                DisplayUtil.showSnackBar(window?.decorView,msg, false)
                            }
                        })
                    tDialog?.dismiss()
                }

                override fun onCancel() {
                    // Cancelling only closes the dialog; no request is made.
                    tDialog?.dismiss()
                }

            }, cancelable = false)
        }
    }

    companion object {
        const val SYMBOL = "SYMBOL"
        /**
         * Starts this screen with the given symbol as the SYMBOL extra that getData requires.
         */
        fun enter2(context: Context, symbol: String) {
            val intent = Intent()
            intent.setClass(context, NewVersionAddAddressActivity::class.java)
            intent.putExtra(SYMBOL, symbol)
            context.startActivity(intent)
        }
    }
}
