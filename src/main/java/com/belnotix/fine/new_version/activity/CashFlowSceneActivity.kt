/*
 * Builds a filter screen whose result is a token text, a date range and a transaction-type key,
 * returned to the caller with RESULT_OK. onCreate runs initView, which reads the TRANSACTIONSCENE
 * extra: for "otc_transfer" the type rows are hidden, otherwise getCashFlowScene loads the scene
 * list into sceneList, feeds the picker and labels trading_type with the first entry. The date
 * view listener and the picker's confirm callback write beginTime, endTime and status, which reset
 * clears and confirm packs into the result Intent. dispatchTouchEvent closes the keyboard when a
 * press lands outside the focused EditText.
 */
package com.belnotix.fine.new_version.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import com.belnotix.fine.R
import com.belnotix.fine.bean.versionbean.CashFlowSceneBean
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ImmersiveUtil
import com.belnotix.fine.new_version.utils.KeyBoardUtils
import com.belnotix.fine.new_version.view.SelectDateView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.ui.newi.InputCallback
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.belnotix.fine.wedegit.HintFormatter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_cash_flow_scene.*

import java.util.ArrayList

class CashFlowSceneActivity : NewBaseActivity() {
    /**
     * Set to true only when verifyType is 1, and gates the white tint on the arrow drawables.
     */
    private var isClick: Boolean = false
    private var beginTime: String = ""
    private var endTime: String = ""
    /**
     * Key of the chosen scene, sent back as "status"; an empty string means no type was chosen.
     */
    private var status: String = ""
    /**
     * Flips on each tap of trading_type; when true the up arrow is shown and the list is passed to
     * the picker with false.
     */
    private var isDark = false
    /**
     * Filled only by getCashFlowScene, so it stays empty in otc_transfer mode.
     */
    private var sceneList = ArrayList<CashFlowSceneBean.Scene>()
    var transactionScene: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_flow_scene)
        // Enter animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.slide_top_in, R.anim.out_activity)
        initView()
    }

    private fun initView() {
        cet_otc_symbol?.setFocusableInTouchMode(true)
        cet_otc_symbol?.setShowLine(true)
        cet_otc_symbol?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                v_line?.setBackgroundResource(if (hasFocus) R.color.main_blue else R.color.new_edit_line_color)
            }
        })
        intent?.apply {
            // The !! throws if the caller started this screen without the TRANSACTIONSCENE extra.
            transactionScene = getStringExtra("TRANSACTIONSCENE")!!
        }
        // otc_transfer hides both type rows and skips the network call, so no type can be chosen.
        if (transactionScene == "otc_transfer") {
            ll_otc_type.visibility = View.GONE
            ll_total_otc_fund_pwd_title.visibility = View.GONE
        } else {
            getCashFlowScene()
        }
        if (PublicInfoManager.instance.verifyType == 1) {
            isClick = true
            // 获取 Drawable ，这个用于下拉框和上拉框状态切换
            val dropdown = ContextCompat.getDrawable(context, R.drawable.ic_dropdown) ?: return
            // Bounds must be set by hand because setCompoundDrawables draws with the bounds
            // already on the drawable.
            dropdown.setBounds(0, 0, dropdown.minimumWidth, dropdown.minimumHeight)
            val wrappedDrawable = DrawableCompat.wrap(dropdown).mutate()
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.white))
            trading_type.setCompoundDrawables(null, null, dropdown, null)
        } else {
            isClick = false
        }
        // 重置
        cub_reset.text = HintFormatter.format(this, getString(R.string.filter_action_reset))
        // 確定
        cub_confirm.text = HintFormatter.format(this, getString(R.string.common_text_btnConfirm))
        // The date view reports both ends at once; they are only stored here and read on confirm.
        sdv_fund?.setDateListener(object : SelectDateView.DateSelectListener {
            override fun onDateSelected(startTime: String, endTimes: String) {
                beginTime = startTime
                endTime = endTimes
            }
        })

        ll_total_otc_fund_pwd_title.setLineSelectOncilckListener(object : InputCallback {
            override fun onConfirm(text: String?) {
                text?.let {
                    // An empty confirmation leaves the previous status and label untouched.
                    if (TextUtils.isEmpty(it)) {
                        return
                    }
                    status = it
                    // Every scene whose key matches writes its keyText, so with duplicate keys the
                    // last one wins; an unmatched key changes status but not the label.
                    sceneList.filter {  it.key == status }
                            .forEach {
                                trading_type.text = it.keyText
                            }

                }
            }

            override fun onCancel() {
            }

        })
        trading_type?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isDark = !isDark
                // 获取 Drawable ，这个用于下拉框和上拉框状态切换
                var dropup: Drawable? = null
                if (isDark) {
                    dropup = ContextCompat.getDrawable(this@CashFlowSceneActivity, R.drawable.ic_dropup) ?: return
                    dropup.setBounds(0, 0, dropup.minimumWidth, dropup.minimumHeight)
                    if (isClick) {
                        val wrappedDrawable = DrawableCompat.wrap(dropup).mutate()
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.white))
                    }
                    // Passes false when the arrow turns up and true when it turns down, keeping
                    // the picker in step with the arrow.
                    ll_total_otc_fund_pwd_title.setSceneBeanData(sceneList, false)
                } else {
                    dropup = ContextCompat.getDrawable(this@CashFlowSceneActivity, R.drawable.ic_dropdown) ?: return
                    dropup.setBounds(0, 0, dropup.minimumWidth, dropup.minimumHeight)
                    if (isClick) {
                        val wrappedDrawable = DrawableCompat.wrap(dropup).mutate()
                        DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.white))
                    }
                    ll_total_otc_fund_pwd_title.setSceneBeanData(sceneList, true)
                }
                // 然后将上面强着色的 Drawable 设置进去使之生效
                trading_type.setCompoundDrawables(null, null, dropup, null)
            }
        })

        // 重置
        cub_reset?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                beginTime = ""
                status = ""
                endTime = ""
                // In otc_transfer mode the picker is hidden, so only the dates and the token text
                // are cleared.
                if (transactionScene != "otc_transfer") {
                    ll_total_otc_fund_pwd_title.clearSelection()
                    ll_total_otc_fund_pwd_title.setSceneBeanData(sceneList, true)
                    if (sceneList.isNotEmpty()) {
                        // The label falls back to the first scene's text while status is left
                        // empty.
                        trading_type.text = sceneList.get(0)?.keyText
                    }
                }
                sdv_fund.reset()
                cet_otc_symbol.setText("")
            }
        })
        // 题目上方的叉叉
        tv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // 確定
        cub_confirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                // 代币内容
                intent.putExtra("BTC", cet_otc_symbol?.text.toString())

                intent.putExtra("start_time", beginTime)
                intent.putExtra("end_time", endTime)
                // 交易类型
                intent.putExtra("status", status)
                // The caller gets all four extras together; closing through tv_cancel returns no
                // data.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    private fun getCashFlowScene() {
        ApiClient.instance.cashFlowScene()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<CashFlowSceneBean?>() {
                    override fun onSuccess(respDto: CashFlowSceneBean?) {
                        respDto?.apply {
                            // Inside apply this sceneList is the response's list; an empty
                            // response returns early and keeps the current list and label.
                            if (sceneList.isEmpty()) {
                                return
                            }
                            // The qualified name targets the activity's field, which is replaced
                            // rather than appended to.
                            this@CashFlowSceneActivity.sceneList.clear()
                            this@CashFlowSceneActivity.sceneList.addAll(sceneList)
                            // observeOn already delivers on the main thread, so runOnUiThread runs
                            // this block at once.
                            runOnUiThread {
                                ll_total_otc_fund_pwd_title.setSceneBeanData(this@CashFlowSceneActivity.sceneList, true)
                                trading_type.text = this@CashFlowSceneActivity.sceneList[0].keyText
                            }
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        super.onFailure(code, msg)
                        // The server message is shown over the whole window; the scene list stays
                        // as it was.
                        DisplayUtil.showSnackBar(window?.decorView, msg, false)
                    }
                })
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the exit animation applies to every close, from confirm or
        // from tv_cancel.
        overridePendingTransition(R.anim.out_activity, R.anim.slide_top_bottom)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // Only a press is checked, and the event is always passed on to super so the touched
            // view still gets it.
            if (ev.action == MotionEvent.ACTION_DOWN && isShouldHideKeyboard(currentFocus, ev)) {
                if (ImmersiveUtil.isKeyboardShown(this@CashFlowSceneActivity)) {
                    KeyBoardUtils.closeKeyBoard(this@CashFlowSceneActivity)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true when the touch lies outside the focused EditText's window rectangle. Example: a
     * 300x60 field at (40,200) spans x 40 to 340 and y 200 to 260; a touch at (100,230) gives
     * false, one at (100,300) gives true. The edges count as outside, so x = 40 gives true.
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // With no focused view, or focus on something other than an EditText, the keyboard is left
        // alone.
        return false
    }
}
