/*
 * Shows a form for adding a new address for a given symbol, or editing an existing one, with a
 * trust switch, a QR scanner shortcut and a confirm button. Callers start it through enter2, which
 * packs the symbol, the edit flag and, when editing, the existing bean into the intent. onCreate
 * reads those extras in getData, which prefills the fields, before initView attaches the focus,
 * switch and text listeners. The listeners keep addressContent, addressNote and trustStype in step
 * with the form, and they enable the confirm button. On confirm, the form is checked and sent to
 * either updateAddress or addAddress, and the screen closes on success.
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
import android.widget.ImageView
import android.widget.Switch
import com.belnotix.fine.R
import com.belnotix.fine.bean.address.AddressnewBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.TitleShowListener
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.belnotix.fine.new_version.view.PersonalCenterView
import com.belnotix.fine.ui.activity.ScanningActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.zxing.integration.android.IntentIntegrator
import com.jaeger.library.StatusBarUtil
import com.timmy.tdialog.TDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewVersionAddAddressnewActivity : NewBaseActivity() {

    /**
     * Symbol from the SYMBOL extra, sent with both the add and the update request.
     */
    var symbol = ""
    /**
     * Mirrors the address field, as updated by its text watcher or by getData when editing, and
     * used to decide whether confirm is enabled.
     */
    var addressContent = ""
    var addressNote = ""
    /**
     * Existing entry being edited. It is only read from the intent in edit mode, and its id
     * identifies the record in updateAddress.
     */
    var beans: AddressnewBean? = null
    /**
     * Current trust choice, taken from the bean's trustType or the switch. It is sent as "1" for
     * true and "0" for false.
     */
    var trustStype = false
    /**
     * Selects between updateAddress and addAddress on confirm, and between prefilling and an empty
     * form in getData.
     */
    var iseditor: Boolean = false
    var emailStatus: Boolean = false
    var tDialog: TDialog? = null

    /**
     * Keys for the intent extras that enter2 writes and getData reads back.
     */
    companion object {
        const val SYMBOL = "SYMBOL"
        const val USERSENDERBEAN = "USERSENDERBEAN"
        const val ISEDIT = "ISEDIT"
        /**
         * The bean is optional and is only added to the intent when non-null. When isedit is true,
         * a bean must be passed, because getData dereferences it with !!.
         */
        fun enter2(context: Context, symbol: String, isedit: Boolean, usersender: AddressnewBean? = null) {
            var intent = Intent()
            intent.setClass(context, NewVersionAddAddressnewActivity::class.java)
            intent.putExtra(SYMBOL, symbol)
            intent.putExtra(ISEDIT, isedit)
            usersender?.let {
                intent.putExtra(USERSENDERBEAN, it)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_add_address)
        StatusBarUtil.setLightMode(this)
        // Lets the base activity show or hide the title bar of the title_layout view through this
        // callback.
        listener = object : TitleShowListener {
            override fun topAndBottom(show: Boolean) {
                findViewById<PersonalCenterView>(R.id.title_layout).setTitleShow(show)
            }
        }
        // Runs before initView, so the text set here is in place before the text watchers are
        // attached. This is why getData also copies the address and label into addressContent and
        // addressNote by hand.
        getData()
        emailStatus = !TextUtils.isEmpty(LoginManager.getInstance().userInfo?.email)
        initView()
        initClickListener()
    }

    fun getData() {
        if (null != intent) {
            // The SYMBOL extra is required, and a missing one throws here.
            symbol = intent!!.getStringExtra(SYMBOL)!!
            iseditor = intent!!.getBooleanExtra(ISEDIT, false)
            if (iseditor) {
                beans = intent!!.getParcelableExtra(USERSENDERBEAN)
                // Prefills both fields from the bean. In edit mode the confirm button starts
                // enabled, because both values are taken as already present.
                findViewById<CustomizeEditText>(R.id.et_address).setText(beans!!.address)
                findViewById<CustomizeEditText>(R.id.et_address_note).setText(beans!!.label)
                addressNote = beans!!.label
                addressContent = beans!!.address
                // A trustType of 1 means trusted, and any other value means untrusted. Only the
                // switch background is changed here to reflect it.
                trustStype = beans!!.trustType == 1
                if (trustStype)
                    findViewById<Switch>(R.id.switch_trust_adr)?.setBackgroundResource(R.mipmap.open)
                else
                    findViewById<Switch>(R.id.switch_trust_adr)?.setBackgroundResource(R.mipmap.shut_down)
                findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(true)
            } else {
                findViewById<PersonalCenterView>(R.id.title_layout)?.setContentTitle(getString(R.string.edit_adress))
                // A new address starts with empty fields, so confirm stays disabled until both
                // watchers see text.
                findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(false)
            }
        }
    }

    fun initView() {
        initClickListener()

        findViewById<CustomizeEditText>(R.id.et_address)?.setFocusable(true)
        findViewById<CustomizeEditText>(R.id.et_address)?.setFocusableInTouchMode(true)
        // Each of the three fields tints its underline view main_blue while focused and reverts to
        // the normal line colour when focus leaves.
        findViewById<CustomizeEditText>(R.id.et_address)?.onFocusChangeListener=object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                findViewById<View>(R.id.view_address_line)?.setBackgroundResource(if (hasFocus) R.color.main_blue else R.color.new_edit_line_color)
            }
        }
        findViewById<CustomizeEditText>(R.id.et_address_tag)?.setFocusable(true)
        findViewById<CustomizeEditText>(R.id.et_address_tag)?.setFocusableInTouchMode(true)
        findViewById<CustomizeEditText>(R.id.et_address_tag)?.onFocusChangeListener=object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                findViewById<View>(R.id.view_address_tag_line)?.setBackgroundResource(if (hasFocus) R.color.main_blue else R.color.new_edit_line_color)
            }
        }
        findViewById<CustomizeEditText>(R.id.et_address_note)?.setFocusable(true)
        findViewById<CustomizeEditText>(R.id.et_address_note)?.setFocusableInTouchMode(true)
        findViewById<CustomizeEditText>(R.id.et_address_note)?.onFocusChangeListener=object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                findViewById<View>(R.id.view_address_note_line)?.setBackgroundResource(if (hasFocus) R.color.main_blue else R.color.new_edit_line_color)
            }
        }
        // Keeps trustStype equal to the switch state and swaps the open and shut_down backgrounds
        // to match.
        findViewById<Switch>(R.id.switch_trust_adr)?.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                trustStype = isChecked
                if (isChecked)
                    findViewById<Switch>(R.id.switch_trust_adr)?.setBackgroundResource(R.mipmap.open)
                else
                    findViewById<Switch>(R.id.switch_trust_adr)?.setBackgroundResource(R.mipmap.shut_down)
            }
        })
        findViewById<CustomizeEditText>(R.id.et_address_note)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Confirm is enabled only when both the address and the note are non-empty. For
            // example, address "abc" with note "" leaves the button disabled, and typing "x" into
            // the note enables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressNote = s.toString()
                if (addressContent.isNotEmpty() && addressNote.isNotEmpty()) {
                    findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(true)
                } else {
                    findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(false)
                }
            }
        })
        // Same rule as the note watcher, driven from the address side. A scanned result set by
        // onActivityResult also passes through here.
        findViewById<CustomizeEditText>(R.id.et_address)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressContent = s.toString()
                if (addressContent.isNotEmpty() && addressNote.isNotEmpty()) {
                    findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(true)
                } else {
                    findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)?.setEnable(false)
                }
            }
        })
    }

    private fun initClickListener() {
        findViewById<ImageView>(R.id.iv_scanner)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the barcode scanner using the custom ScanningActivity with a locked
                // orientation. The result comes back through onActivityResult.
                val scannerIntent = IntentIntegrator(this@NewVersionAddAddressnewActivity)
                scannerIntent.setCaptureActivity(ScanningActivity::class.java)
                scannerIntent.setPrompt(getString(R.string.scan_tip_aimToScan))
                scannerIntent.setOrientationLocked(true)
                scannerIntent.initiateScan()
            }
        })
        findViewById<CommonlyUsedButton>(R.id.cbtn_confirm)
            ?.setListener(object : CommonlyUsedButton.ButtonListener {
                override fun onClick() {
                    // Values are re-read from the views and trimmed, so text made only of spaces,
                    // which the watchers accept, is still rejected below.
                    val address = findViewById<CustomizeEditText>(R.id.et_address)?.text.toString().trim()
                    val addressNote = findViewById<CustomizeEditText>(R.id.et_address_note)?.text.toString().trim()
                    // The address is checked before the note, so only one snackbar is shown, and
                    // the request is skipped if either value is empty.
                    when {
                        TextUtils.isEmpty(address) -> {
                            DisplayUtil.showSnackBar(
                                window?.decorView,
                                getString(R.string.toast_no_withdraw_address),
                                false
                            )
                            return
                        }

                        TextUtils.isEmpty(addressNote) -> {
                            DisplayUtil.showSnackBar(
                                window?.decorView,
                                getString(R.string.withdraw_text_remark),
                                false
                            )
                            return
                        }
                    }
                    if (iseditor) {
                        // The record id is sent as a string, and the trust flag is encoded as "1"
                        // or "0".
                        ApiClient.instance.updateAddress(beans!!.id.toString(),
                            symbol, address, addressNote, if (trustStype) "1" else "0")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :
                                ResponseObserver<Any?>() {
                                override fun onSuccess(data: Any?) {
                                    DisplayUtil.showSnackBar(
                                        window?.decorView,
                                        getString(R.string.add_address_suc),
                                        true
                                    )
                                    // The activity is closed only after the server confirms. On
                                    // failure the form stays open so the user can retry.
                                    this@NewVersionAddAddressnewActivity.finish()
                                }

                                override fun onFailure(code: Int, desc: String?) {
                                    // The base observer's failure handling runs first, and then
                                    // the server's description is shown in a snackbar.
                                    super.onFailure(code, desc)
                                    DisplayUtil.showSnackBar(window?.decorView, desc, false)
                                }
                            })
                    } else {
                        // New entries carry no id. The label and trust flag are passed by name.
                        ApiClient.instance.addAddress(symbol,
                            address, label = addressNote, isTrusty = if (trustStype) "1" else "0")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ResponseObserver<Any>() {
                                override fun onSuccess(data: Any?) {
                                    DisplayUtil.showSnackBar(
                                        window?.decorView,
                                        getString(R.string.add_address_suc),
                                        true
                                    )
                                    this@NewVersionAddAddressnewActivity.finish()
                                }

                                override fun onFailure(code: Int, desc: String?) {
                                    super.onFailure(code, desc)
                                    DisplayUtil.showSnackBar(window?.decorView, desc, false)
                                }
                            })
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseActivityResult returns null for results that did not come from the scanner, so
        // other results are ignored here.
        val scannerResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (scannerResult != null) {
            // Empty contents, for example when the scan is cancelled, produce a warning. Otherwise
            // the scanned text replaces the address field, which fires its text watcher and
            // updates the confirm state.
            if (TextUtils.isEmpty(scannerResult.contents)) {
                DisplayUtil.showSnackBar(window?.decorView, getString(R.string.toast_scan_content_empty), false)
            } else findViewById<CustomizeEditText>(R.id.et_address).setText(scannerResult.contents)
        }
    }
}
