/*
 * Fills each row of a computing-record list with the record's validity period, creation time,
 * status badge, title and rate. convert delegates to convertRecord, which sets nothing for a null
 * record, so the reused row stays as it was last bound.
 */
package com.belnotix.fine.new_version.adapter

import android.support.v4.content.ContextCompat
import com.belnotix.fine.R
import com.belnotix.fine.bean.computing.ComputingRecordBean
import com.belnotix.fine.new_version.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ComputingRecordAdapter(data: MutableList<ComputingRecordBean.Record>) : BaseQuickAdapter<ComputingRecordBean.Record, BaseViewHolder>(R.layout.item_computing_record, data) {
    override fun convert(helper: BaseViewHolder, item: ComputingRecordBean.Record?) {
        convertRecord(helper, item)
    }

    protected fun convertRecord(helper: BaseViewHolder, record: ComputingRecordBean.Record?) {
        record?.let {
            /**
             * Joins the localized effective-time label, a full-width colon, the prescription value
             * and the day suffix. A prescription of 30 gives the label, then "：30", then the day
             * text.
             */
            helper.setText(R.id.item_record_prescription, mContext.getString(R.string.effective_time) + "：" + record.prescription + mContext.getString(R.string.computing_day))
            helper.setText(R.id.item_record_time, TimeUtil.instance.getFormatDateM(record.ctime))
            /**
             * Status 1 shows underway and 2 shows finished, each with its own colour and
             * background. Any other value hides the status view.
             */
            when (record.status) {
                1 -> {
                    helper.setText(R.id.item_record_status, mContext.getString(R.string.underway))
                    helper.setTextColor(R.id.item_record_status, ContextCompat.getColor(mContext, R.color.record_status))
                    helper.setBackgroundRes(R.id.item_record_status, R.drawable.bg_record_status_processing)
                }
                2 -> {
                    helper.setText(R.id.item_record_status, mContext.getString(R.string.finished))
                    helper.setTextColor(R.id.item_record_status, ContextCompat.getColor(mContext, R.color.record_text_status))
                    helper.setBackgroundRes(R.id.item_record_status, R.drawable.bg_record_status_other)
                }
                else -> helper.setGone(R.id.item_record_status, false)
            }

            /**
             * Title and rate are set whatever the status is.
             */
            helper.setText(R.id.item_record_rate_title, record.title)
            helper.setText(R.id.item_record_rate, record.rate)

        }
    }
}
