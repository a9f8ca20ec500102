/*
 * Fills in the code and link from the stored user at once, then sends two separate requests: one
 * for the per-level invitation data and one for the invitee records. The record list's adapter is
 * bound to an empty list up front and notified after the records are added. The level adapter is
 * only created once its data arrives. Both copy buttons go through copy, which writes to the
 * clipboard and confirms with a snackbar.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.InvitePowerInfoBean
import com.belnotix.fine.bean.computing.InvitePowerRecordBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.adapter.InvitationInfoAdapter
import com.belnotix.fine.new_version.adapter.InvitationRecordAdapter
import com.belnotix.fine.share.UshareActivity
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_invitation.*

/**
 * The invitation activity (the activity centre's "invite_revelry"): the user's invitation code and link to copy or
 * share, the invitees of each level and the people invited.
 */
class InvitationActivity : NewBaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InvitationActivity::class.java))
        }
    }

    // These lists are passed to the adapters, so adding to them is what the adapters display.
    private val levels = ArrayList<InvitePowerInfoBean.Detail>()
    private val records = ArrayList<InvitePowerRecordBean.Detail>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation)
        val user = LoginManager.getInstance().userInfo
        tv_invite_code.text = user?.inviteCode
        tv_invite_url.text = user?.inviteUrl
        tv_copy_code.setOnClickListener { copy(user?.inviteCode) }
        tv_copy_url.setOnClickListener { copy(user?.inviteUrl) }
        // Sharing is handed to UshareActivity with no extras.
        tv_share.setOnClickListener { startActivity(Intent(this, UshareActivity::class.java)) }
        rv_invitation_record.layoutManager = LinearLayoutManager(this)
        rv_invitation_record.adapter = InvitationRecordAdapter(records)
        ApiClient.instance.getInviteInfo().bindToLifecycle(this).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<InvitePowerInfoBean>() {
                override fun onSuccess(bean: InvitePowerInfoBean?) {
                    // A null bean or list returns early, leaving the level list without an
                    // adapter.
                    levels.addAll(bean?.list ?: return)
                    rv_invitation_info.layoutManager = LinearLayoutManager(context)
                    rv_invitation_info.adapter = InvitationInfoAdapter(bean.isCreateNote, levels)
                }
            })
        // Fetched once with the arguments 1 and 100; no further requests follow, so only what this
        // single response holds is shown.
        ApiClient.instance.getInviteRecord(1, 100).bindToLifecycle(this).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseObserver<InvitePowerRecordBean>() {
                override fun onSuccess(bean: InvitePowerRecordBean?) {
                    // A null response leaves the list empty; otherwise the whole list is redrawn
                    // after the new records are added.
                    records.addAll(bean?.list ?: return)
                    rv_invitation_record.adapter?.notifyDataSetChanged()
                }
            })
    }

    private fun copy(text: String?) {
        ClipboardUtils.copyText(text)
        showSnackBar(getString(R.string.common_tip_copySuccess))
    }
}
