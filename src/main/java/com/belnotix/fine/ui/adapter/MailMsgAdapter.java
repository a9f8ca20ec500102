/*
 * Binds each MessageBean.UserMessage into an item_msg_mail2 row with a title chosen by message
 * type, a formatted time and the content text.
 */
package com.belnotix.fine.ui.adapter;

import android.support.annotation.Nullable;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.dev.MessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldebex.news.util.DateUtils;

import java.util.List;

public class MailMsgAdapter extends BaseQuickAdapter<MessageBean.UserMessage, BaseViewHolder> {

    public static final String TAG = MailMsgAdapter.class.getSimpleName();

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.UserMessage item) {
        bindMessage(helper, item);
    }

    /**
     * Accepts a null list; BaseQuickAdapter then uses its own empty list.
     */
    public MailMsgAdapter(@Nullable List<MessageBean.UserMessage> data) {
        super(R.layout.item_msg_mail2, data);

    }

    protected void bindMessage(BaseViewHolder holder, MessageBean.UserMessage userMessage) {
        // Types 0 to 4 and 7 map to title strings. Any other type, including 5 and 6, leaves the
        // title empty.
        String typeTitle = "";
        switch (userMessage.getMessageType()) {
            case 0:
                typeTitle = mContext.getString(R.string.all_msgs);
                break;
            case 1:
                typeTitle = mContext.getString(R.string.sys_msgs);
                break;
            case 2:
                typeTitle = mContext.getString(R.string.recharge_withdraw_msgs);
                break;
            case 3:
                typeTitle = mContext.getString(R.string.safety_msgs);
                break;
            case 4:
                typeTitle = mContext.getString(R.string.verify_msgs);
                break;
            case 7:
                typeTitle = mContext.getString(R.string.otc_msgs);
                break;
        }
        holder.setText(R.id.tv_type_title, typeTitle);
        // ctime is rendered by DateUtils.longToString using the year-month-day hour:minute:second
        // pattern.
        String ctime = DateUtils.INSTANCE.longToString("yyyy-MM-dd HH:mm:ss", userMessage.getCtime());
        holder.setText(R.id.tv_time, ctime);
        holder.setText(R.id.tv_content, userMessage.getMessageContent());
    }
}
