/*
 * Binds activity-center entries into list rows showing a title, subtitle, rounded image and status
 * badge, and makes each row open either a web page or an in-app screen. BaseQuickAdapter calls
 * convert for each row it binds, and convert hands the item to convertDetail. convertDetail fills
 * the views from the item's fields and installs the click listener. The click handler reads
 * httpUrl first and falls back to nativeUrl only when httpUrl is empty, so a row carrying both
 * opens the inner browser.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.ActivityCenterBean
import com.belnotix.fine.new_version.activity.computing.InvitationPowerActivity
import com.belnotix.fine.new_version.activity.personalCenter.InvitationActivity
import com.belnotix.fine.ui.activity.InnerBrowserActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CenterAdapter(data: MutableList<ActivityCenterBean.Detail>) : BaseQuickAdapter<ActivityCenterBean.Detail, BaseViewHolder>(R.layout.item_activity_center, data) {
    override fun convert(helper: BaseViewHolder, item: ActivityCenterBean.Detail?) {
        convertDetail(helper, item)
    }

    /**
     * A null detail sets nothing, so the reused row keeps whatever its previous binding left in
     * it.
     */
    protected fun convertDetail(helper: BaseViewHolder, detail: ActivityCenterBean.Detail?) {
        detail?.let {
            helper.setText(R.id.power, detail.title)
            helper.setText(R.id.power_content, detail.subTitle)
            //把圖片做圆角操作
            val options = RequestOptions()
            // Uses a corner radius of 10 and a margin of 0 for the rounded-corner transformation.
            options.transform(RoundedCornersTransformation(10, 0))
            Glide.with(mContext)
                    .load(detail.image)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.power_img))

            // Status 1 shows the in-progress label and 2 the ended label, each with its own colour
            // and background. Any other value hides the badge, because setGone with false sets the
            // view to GONE.
            when (detail.status) {
                1 -> {
                    helper.setText(R.id.power_status, "进行中")
                    helper.setTextColor(R.id.power_status, ContextCompat.getColor(mContext, R.color.record_status))
                    helper.setBackgroundRes(R.id.power_status, R.drawable.bg_record_status_processing)
                }
                2 -> {
                    helper.setText(R.id.power_status, "已结束")
                    helper.setTextColor(R.id.power_status, ContextCompat.getColor(mContext, R.color.record_text_status))
                    helper.setBackgroundRes(R.id.power_status, R.drawable.bg_record_status_other)
                }
                else -> helper.setGone(R.id.power_status, false)
            }
            helper.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (detail.httpUrl.isEmpty()) {
                        if (detail.nativeUrl.isNotEmpty()) {
                            // The last character of nativeUrl is dropped before matching, so
                            // invite_revelry followed by one more character opens
                            // InvitationActivity. Values that match neither case do nothing. The
                            // isNotEmpty check above keeps substring from getting a negative end
                            // index.
                            when (detail.nativeUrl.substring(0, detail.nativeUrl.length - 1)) {
                                "invite_present_hashrate" -> {
                                    InvitationPowerActivity.enter2(mContext)
                                }
                                "invite_revelry" -> {
                                    InvitationActivity.start(mContext)
                                }
                            }
                        }
                    } else
                        InnerBrowserActivity.open(mContext, detail.title, detail.httpUrl)
                }

            })
        }
    }
}
