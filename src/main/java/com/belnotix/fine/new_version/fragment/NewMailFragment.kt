/*
 * Shows the signed-in user's mail messages, filtered by message type. Each time the fragment
 * resumes it checks the login; if that passes, it loads type 0 and sends an update request, and
 * otherwise it closes the host activity. A successful load refills the message and type lists,
 * rebuilds the filter titles and builds a new adapter. Choosing a filter title looks up its type
 * by list index and loads that type again. msgTypes and mailType must stay in the same order for
 * that lookup to work.
 */
package com.belnotix.fine.new_version.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belnotix.fine.R
import com.belnotix.fine.base.LazyLoadBaseFragment
import com.belnotix.fine.bean.dev.MessageBean
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.view.ScreeningPopupWindowView
import com.belnotix.fine.ui.adapter.MailMsgAdapter
import com.belnotix.fine.ui.newi.NewMessageActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.dhh.rxlife2.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mail.*

class NewMailFragment   :  LazyLoadBaseFragment(){
    // Holds the types from the latest response; index i matches mailType[i].
    var msgTypes = ArrayList<MessageBean.Type>(6)
    var isfrist = true
    // The adapter wraps this same list object, so loads refill it in place rather than replacing
    // it.
    var msgList = ArrayList<MessageBean.UserMessage>(10)
    var mailType = arrayListOf<String>()
    override fun setLayoutId(): Int {
        return R.layout.activity_mail
    }

    // Hides the top bar and title views of the shared activity_mail layout.
    override fun initView() {
        rl_top_layout.visibility = View.GONE
        v_title.visibility = View.GONE
    }

    override fun initData() {

    }

    // Runs after every successful load, so a new adapter is bound each time instead of the old one
    // being notified; the empty layout shows when msgList has no items.
    private fun myInitView(){
        val messageAdapter = MailMsgAdapter(msgList)
        rv_mail.adapter = messageAdapter
        rv_mail.layoutManager = LinearLayoutManager(activity!!)
        messageAdapter.bindToRecyclerView(rv_mail)
        messageAdapter.setEmptyView(R.layout.ly_empty_withdraw_address)
    }
    // Fetches on the IO thread and handles the result on the main thread; the lifecycle binding
    // ties the request to this fragment.
    private fun getMessages(type:Int){
        ApiClient.instance.requestMessages(type)
                .bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<MessageBean>() {
                    override fun onHandleSuccess(bean: MessageBean?) {
                        msgList.clear()
                        msgList.addAll(ArrayList(bean?.userMessageList!!))
                        msgTypes.clear()
                        msgTypes.addAll(ArrayList(bean?.typeList))
                        // Runs before myInitView, so the filter and the list are both built from
                        // the response just copied.
                        initMailView(bean?.typeList as ArrayList<MessageBean.Type>)
                        myInitView()
                    }

                    override fun onHandleError(code: Int, msg: String?) {
                        super.onHandleError(code, msg)
                        DisplayUtil.showSnackBar(activity?.window?.decorView,msg,false)
                    }
                })

    }
    /**
     * 初始化筛选数据
     */
    fun initMailView(beans:ArrayList<MessageBean.Type>){
        // Cleared first so that repeated loads do not add the same titles twice.
        mailType.clear()
        for(bean in beans){
            mailType.add(bean.title)
        }
        spw_layout.setData(mailType)
        spw_layout.setMailScreeningListener(object: ScreeningPopupWindowView.MailScreeningListener{
            override fun onScreeningSelected(position: String) {
                // Maps the title back by text; with duplicate titles, indexOf returns the first
                // match.
                val indexOf = mailType.indexOf(position)
                // A title missing from mailType is ignored and no request is made.
                if (indexOf == -1) {
                    return
                }
                // Example: titles ["All","System"] and "System" selected gives index 1, so
                // msgTypes[1].tid is requested.
                getMessages(msgTypes[indexOf].tid)
            }
        })
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // If the check fails, the context is cast to NewMessageActivity, and that cast throws when
        // any other activity hosts this fragment.
        if (LoginManager.checkLogin(context, true)) {
            // Each resume resets the view to type 0, dropping any filter chosen before.
            getMessages(0)
            updataMessage()
        } else {
            (context as NewMessageActivity).finish()
        }
    }
    // Sends the update request and discards the result on success.
    private fun updataMessage(){
        ApiClient.instance.getUpdate()
                .bindToLifecycle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {

                    }
                })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): NewMailFragment {
            return NewMailFragment()
        }
    }
}
