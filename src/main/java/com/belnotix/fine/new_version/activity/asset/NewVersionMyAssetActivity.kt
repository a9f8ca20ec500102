/*
 * Hosts a single NewVersionMyAssetFragment in rl_fragme and passes it the tab index that callers
 * supply through enter2 as the SELECTTYPE extra. The eye icon toggles the shared hidden-assets
 * flag and asks the fragment to redraw. A LiveData in the companion object is shared by every
 * instance of this screen, and posting an empty string to it closes any screen observing it.
 */
package com.belnotix.fine.new_version.activity.asset

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.manager.PublicInfoManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ClipboardUtils

class NewVersionMyAssetActivity : NewBaseActivity() {
    var isPwdShow: Boolean = true
    var myAssetFragment = NewVersionMyAssetFragment()
    /**
     * Defaults to 0 when the launching intent carries no SELECTTYPE extra.
     */
    var position = 0

    companion object {
        fun enter2(context: Context, position: Int) {
            val intent = Intent()
            intent.setClass(
                context,
                NewVersionMyAssetActivity::class.java
            )
            intent.putExtra(SELECTTYPE, position)
            context.startActivity(intent)
        }
        const val SELECTTYPE: String = "SELECTTYPE"
        /**
         * Lives in the companion object, so any code can post to it and every instance observes
         * the same value.
         */
        var liveContractAssetBeanList: MutableLiveData<String> =
            MutableLiveData<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version_my_asset)
        isPwdShow = PublicInfoManager.instance.isAssetsHidden
        getData()
        initView()
        setClickListener()
    }

    fun getData() {
        if (intent != null) {
            position = intent.getIntExtra(SELECTTYPE, 0)
        }
    }

    fun initView() {
        // The starting icon follows the stored flag: hide when assets are hidden, unvisible
        // otherwise.
        if (PublicInfoManager.instance.isAssetsHidden) {
            findViewById<ImageView>(R.id.right_icon2)
                .setImageResource(R.mipmap.hide)
        } else {
            findViewById<ImageView>(R.id.right_icon2)
                .setImageResource(R.mipmap.unvisible)
        }
        // The commit only schedules the transaction, so the two setters below reach the fragment
        // before it is attached.
        supportFragmentManager.beginTransaction().add(
            R.id.rl_fragme,
            myAssetFragment
        ).commitAllowingStateLoss()
        myAssetFragment.setInitialLoad(true)
        myAssetFragment.setSelectType(position)
        // An empty string posted to the shared live data closes this screen
        liveContractAssetBeanList.observe(this, object : Observer<String> {
            override fun onChanged(data: String?) {
                // Null and non-empty values are ignored. LiveData replays its latest value to a
                // new active observer, so an earlier empty string also closes instances started
                // later.
                if (data != null && data.isEmpty()) {
                    finish()
                    return
                }
            }
        });
    }

    fun setClickListener() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            this.finish()
        }
        findViewById<ImageView>(R.id.right_icon2)?.setOnClickListener {
            // Inverts the flag and stores it in the manager before refreshViewData, so the
            // fragment redraws with the new setting.
            isPwdShow = !isPwdShow
            PublicInfoManager.instance.isAssetsHidden = isPwdShow
            myAssetFragment.refreshViewData()
            ClipboardUtils.setEyeIcon(
                isPwdShow,
                findViewById<ImageView>(R.id.right_icon2)
            )
        }
    }

    fun setFinish() {
        finish()
    }
}
