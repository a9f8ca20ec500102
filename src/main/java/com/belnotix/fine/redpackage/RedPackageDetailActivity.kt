/*
 * Shows one red packet's details, for either its sender or a receiver. The launching intent
 * supplies the packet sign and a grant flag. onCreate sets up the toolbar, the receiver list and
 * the copy-link button, then requests the details on an IO thread and handles the reply on the
 * main thread. The success callback stores the share data, link and status that the copy button
 * and share menu later read. It then fills the status and tip texts in one of two layouts chosen
 * by isGrant. Share item visibility is set both in onPrepareOptionsMenu and in the callback
 * through the saved menu, because either can run first.
 */
package com.belnotix.fine.redpackage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.bean.redpackage.CreatePackageBean
import com.belnotix.fine.bean.redpackage.RedPackageDetailBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.activity.asset.NewVersionMyAssetActivity
import com.belnotix.fine.new_version.dialog.DialogHelper
import com.belnotix.fine.new_version.utils.ColorUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.redpackage.adapter.ReceiveAdapter
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.jaeger.library.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_red_package_detail.*
import org.jetbrains.anko.textColor
import java.math.BigDecimal

/**
 * 红包详情页
 */
class RedPackageDetailActivity : NewBaseActivity() {

    /**
     * Status from the last successful reply, or 0 before any reply or when the reply has none; the
     * copy button copies only when this is 1.
     */
    var redPackageStatus = 0
    /**
     * Stays null until a reply arrives, so tapping share earlier passes null to the share dialog.
     */
    var createPackageBean: CreatePackageBean? = null
    /**
     * Saved in onPrepareOptionsMenu so the network callback can toggle the share item; while it is
     * null, the callback's menu changes do nothing.
     */
    var menu: Menu? = null

    companion object {
        const val SIGN = "sign"
        private const val IS_GRANT = "is_grant"

        /**
         * isGrant defaults to true, which opens the sender view; the sign is later sent to the
         * server as packetSn.
         */
        fun enter2(context: Context, sign: String, isGrant: Boolean = true) {
            val intent = Intent(context, RedPackageDetailActivity::class.java)
            intent.putExtra(SIGN, sign)
            intent.putExtra(IS_GRANT, isGrant)
            context.startActivity(intent)
        }
    }

    var isGrant = true
    /**
     * Starts with an empty list and is filled by setNewData when the reply arrives.
     */
    var adapter = ReceiveAdapter(arrayListOf(), true)


    /**
     * Empty until a reply sets it; while empty, the copy button only shows the copy-failed
     * message.
     */
    var url4redPackage: String = ""

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_package_detail)
        StatusBarUtil.setColor(this, ColorUtil.getColor(R.color.red_package_red))
        // A missing extra becomes an empty string, and the request is still made with it.
        val stringExtra2 = intent?.getStringExtra(SIGN).orEmpty()
        isGrant = intent?.getBooleanExtra(IS_GRANT, true) ?: true
        // Visibility before the reply; the callback may hide the button again once the status is
        // known.
        if (isGrant) {
            copy_red_package_link?.visibility = View.VISIBLE
        } else {
            copy_red_package_link?.visibility = View.GONE
        }
        rv_all_list?.layoutManager =  LinearLayoutManager(context)
        rv_all_list?.adapter = adapter
        // The request, toolbar setup and listeners below all sit inside this block, so none of
        // them run if the list view is absent.
        rv_all_list?.let {
            // The empty view is given as a layout id, which the adapter inflates against its bound
            // RecyclerView, so binding comes first.
            adapter.bindToRecyclerView(it)
            adapter.setEmptyView(R.layout.item_new_empty)
            getRedPackageDetail(stringExtra2)
            setSupportActionBar(toolbar)
            // The toolbar title starts blank because tv_title shows the heading until the page is
            // scrolled.
            supportActionBar?.title = ""
            toolbar?.setNavigationOnClickListener {
                finish()
            }
            scrollView?.setOnScrollChangeListener { _: View, scrollX: Int, scrollY: Int, _: Int, _: Int ->
                Log.d(TAG, "====Y:====$scrollY=======")
                // The heading moves to the toolbar only past 100 pixels: scrollY 150 shows it in
                // the toolbar, while 100 keeps it in tv_title.
                if (Math.abs(scrollY) > 100) {
                    supportActionBar?.title = getString(R.string.redpacket_received_detail)
                    tv_title?.text = ""
                } else {
                    supportActionBar?.title = ""
                    tv_title?.text = getString(R.string.redpacket_received_detail)
                }
            }

            copy_red_package_link?.setEnable(true)
            copy_red_package_link?.listener = object : CommonlyUsedButton.ButtonListener {
                override fun onClick() {
                    // Checks run in order: with no link the copy fails, with status 1 the link is
                    // copied, and any other status shows the cannot-copy message.
                    if (TextUtils.isEmpty(url4redPackage)) {
                        showSnackBar(getString(R.string.copy_failed), false)
                        return
                    }
                    if (redPackageStatus == 1) {
                        ClipboardUtils.copyText(url4redPackage)
                        showSnackBar(getString(R.string.common_tip_copySuccess), true)
                        return
                    }
                    showSnackBar(getString(R.string.redpacket_sendout_cannotReplicated), false)
                }
            }
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        // Item 0 is the share entry from menu_share. Each time the menu is prepared it is shown
        // only when isGrant is true, whatever the status.
        menu?.getItem(0)?.isVisible = isGrant
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            // Any selected item returns true, but only the share item does anything.
            DialogHelper.share(context, createPackageBean, true)
        }
        return true
    }


    private fun getRedPackageDetail(packetSn: String) {
        ApiClient.instance.redPackageDetail(packetSn).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<RedPackageDetailBean>() {
                override fun onSuccess(bean: RedPackageDetailBean?) {
                    printLogcat("红包详情:$bean")
                    // The share data copies four fields from the reply; a null reply gives a bean
                    // whose fields are all null.
                    createPackageBean = CreatePackageBean(background = bean?.background, coinSymbol = bean?.coinSymbol,
                            nickName = bean?.nickName, url = bean?.url)
                    adapter.setNewData(bean?.mapList)

                    // Only a sender looking at a status 1 packet gets both the copy button and the
                    // share item; every other case hides both.
                    if (isGrant) {
                        when (bean?.status) {
                            1 -> {
                                copy_red_package_link?.visibility = View.VISIBLE
                                menu?.getItem(0)?.isVisible = true
                            }
                            else -> {
                                copy_red_package_link?.visibility = View.GONE
                                menu?.getItem(0)?.isVisible = false
                            }
                        }
                    } else {
                        menu?.getItem(0)?.isVisible = false
                        copy_red_package_link?.visibility = View.GONE
                    }
                    url4redPackage = bean?.url.orEmpty()
                    redPackageStatus = bean?.status ?: 0
                    tv_red_package_owner?.text = String.format(getString(R.string.redpacket_send_from), bean?.nickName)
                    if (isGrant) {
                        when (bean?.status) {
                            1 -> {
                                // toPlainString avoids exponent notation: a value whose string
                                // form is 1.0E-7 is shown as 0.00000010, and a missing value as 0.
                                val receiveAmount = BigDecimal(bean?.getAmount?.toString() ?: "0").toPlainString()
                                val allAmount = BigDecimal(bean?.amount?.toString() ?: "0").toPlainString()
                                val upperCaseCoinSymbol = bean?.coinSymbol?.toUpperCase()
                                // For example, getCount 3, count 10, getAmount 1.5, amount 5 and
                                // symbol usdt fill the format with "3/10" and "1.5/5 USDT".
                                tv_red_package_status?.text = String.format(getString(R.string.redpacket_sendout_receive), "${bean?.getCount}/${bean?.count}", "$receiveAmount/$allAmount $upperCaseCoinSymbol")
                            }
                            2 -> {
                                val allAmount = BigDecimal(bean?.amount?.toString() ?: "0").toPlainString()
                                val upperCaseCoinSymbol = bean?.coinSymbol?.toUpperCase()
                                // Status 2 passes only the packet count and the total amount with
                                // its symbol.
                                tv_red_package_status?.text = String.format(getString(R.string.redpacket_sendout_goneDetail), bean?.count, "$allAmount $upperCaseCoinSymbol")
                            }
                            3 -> {
                                val receiveAmount = BigDecimal(bean?.getAmount?.toString() ?: "0").toPlainString()
                                val allAmount = BigDecimal(bean?.amount?.toString() ?: "0").toPlainString()
                                val upperCaseCoinSymbol = bean?.coinSymbol?.toUpperCase()
                                // Status 3 passes five arguments: the raw received amount, the
                                // count, the plain received amount, the plain total, and the
                                // symbol. Other statuses leave the status text as it was.
                                tv_red_package_status?.text = String.format(getString(R.string.redpacket_sendout_overdue), bean?.getAmount, bean?.count, receiveAmount, allAmount, "$upperCaseCoinSymbol")
                            }
                        }
                        // The sender view hides the personal receipt block and shows the server's
                        // tip in normal text colour.
                        ll_receive?.visibility = View.GONE
                        tv_tips?.textColor = ColorUtil.getColor(R.color.normal_text_color)
                        tv_tips?.text = bean?.tip
                    } else {
                        // In the receiver view, only statuses 1 and 2 set the status text.
                        when (bean?.status) {
                            1 ->
                                tv_red_package_status?.text = String.format(getString(R.string.redpacket_received_opened), bean?.getCount, bean?.count)
                            2 ->
                                tv_red_package_status?.text = String.format(getString(R.string.redpacket_received_gone), bean?.count)
                        }
                        ll_receive?.visibility = View.VISIBLE
                        // This is the viewer's own share of the packet, shown as plain text, or 0
                        // when it is missing.
                        tv_receive_amount?.text = BigDecimal(bean?.myAmount?.toString() ?: "0").toPlainString()
                        tv_receive_coin?.text = bean?.coinSymbol.toString()
                        tv_tips?.textColor = ColorUtil.getColor(R.color.main_color)
                        tv_tips?.text = getString(R.string.redpacket_received_withdraw)
                        tv_tips?.setOnClickListener {
                            // A logged-in user with authLevel 1 is sent to the asset screen, after
                            // "open" is posted to its LiveData. Anyone else only gets position 0
                            // posted to the main screen's LiveData, and this page stays open.
                            if (LoginManager.getInstance().isLogin && LoginManager.getInstance().userInfo?.authLevel == 1) {
                                NewVersionMyAssetActivity.liveContractAssetBeanList.postValue("open")
                                NewVersionMyAssetActivity.enter2(context!!, 0)

                            } else {
                                NewMainActivity.liveData4Position.postValue(0)
                            }
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    // On failure the server message is shown, and the page keeps the state set in
                    // onCreate.
                    super.onFailure(code, msg)
                    showSnackBar(msg, false)
                }
            })

    }
}
