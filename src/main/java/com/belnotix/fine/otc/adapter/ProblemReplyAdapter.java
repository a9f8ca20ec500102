/*
 * Supplies the replies to a support problem as rows of an Android list, using the same row scheme
 * as the chat adapter. getView fetches the reply and getItemViewType picks an own, other-party or
 * empty placeholder row. bindView then dispatches to a bind method, which reuses the recycled row
 * when its tag matches or else inflates a fresh holder. Own and other rows show either text or an
 * image loaded through ImageLoader, chosen per reply by its content type. The methods share the
 * reply list plus the system code and text given to the constructor.
 */
package com.belnotix.fine.otc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.otc.OTCIMDetailsProblemBean;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.utils.ClipboardUtils;
import com.belnotix.fine.utils.ImageLoader;
import com.meldebex.news.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ProblemReplyAdapter extends BaseAdapter {
    private static Integer TYPE_MINE = 0;
    private static Integer TYPE_OTHER = 1;
    private static Integer TYPE_NULL = 2;
    private static Integer TYPE_SYSTEM = 3;
    private Context context;
    private List<OTCIMDetailsProblemBean.RqReplyList> replies = new ArrayList<>();
    private int currentUserId = 0;
    /**
     * These defaults are overwritten by the constructor arguments, so a null passed there stays
     * null.
     */
    private String systemCode = "0";
    private String systemText = "";

    public ProblemReplyAdapter(Context context, List<OTCIMDetailsProblemBean.RqReplyList> messages, String systemCode, String systemText) {
        this.context = context;
        // The caller's list is kept by reference, and setData swaps it whole; a null list gives 0
        // rows.
        this.replies = messages;
        if (LoginManager.getInstance().getUserInfo() != null) {
            currentUserId = LoginManager.getInstance().getUserInfo().getId();
        }
        this.systemCode = systemCode;
        this.systemText = systemText;
    }

    public void setData(List<OTCIMDetailsProblemBean.RqReplyList> data) {
        this.replies = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null, and bindView then returns convertView unchanged.
        return replies == null || replies.size() <= position ? null : replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView,
                (OTCIMDetailsProblemBean.RqReplyList) getItem(position),
                getItemViewType(position));
    }

    private View bindView(View view, OTCIMDetailsProblemBean.RqReplyList bean, int type) {
        // With no reply, the recycled view is returned as is, possibly null.
        if (bean == null) {
            return view;
        }
        if (type == TYPE_MINE) {
            return bindMineView(view, bean);
        }
        if (type == TYPE_OTHER) {
            return bindOtherView(view, bean);
        }
        if (type == TYPE_NULL) {
            return bindNullView(view, bean);
        } else {
            return bindSystemView(view);
        }
    }

    private View bindSystemView(View view) {
        SystemViewHolder holder;
        // System rows use their own tag keys, separate from the message-row keys, so they are
        // never reused as another row kind.
        if (view != null && view.getTag(R.id.otc_chat_type_system) == TYPE_SYSTEM) {
            holder = (SystemViewHolder) view.getTag(R.id.otc_chat_holder_system);
        } else {
            holder = new SystemViewHolder();
            holder.itemView.setTag(R.id.otc_chat_type_system, TYPE_SYSTEM);
            holder.itemView.setTag(R.id.otc_chat_holder_system, holder);
        }
        holder.titleView.setText(systemText);
        // systemCode must parse as an int. The default "0" does, but a null or non-numeric
        // constructor value makes Integer.parseInt throw NumberFormatException.
        holder.codeView.setText(ClipboardUtils.getCodeText(context, Integer.parseInt(systemCode)));
        return holder.itemView;
    }

    private View bindMineView(View view, OTCIMDetailsProblemBean.RqReplyList bean) {
        MineViewHolder holder;
        if (bean == null) return view;
        // A recycled placeholder row carries TYPE_NULL under this same key, so the value
        // comparison keeps it from being reused here.
        if (view != null && view.getTag(R.id.otc_chat_item_tag_type_mine) == TYPE_MINE) {
            holder = (MineViewHolder) view.getTag(R.id.otc_chat_item_tag_holder_mine);
        } else {
            holder = new MineViewHolder();
            holder.itemView.setTag(R.id.otc_chat_item_tag_type_mine, TYPE_MINE);
            holder.itemView.setTag(R.id.otc_chat_item_tag_holder_mine, holder);
        }
        // Content type "1" is text, anything else is an image address
        if ("1".equals(bean.getContentType())) {
            // Visibility is set in both branches because a recycled row may still show the other
            // widget from its previous reply.
            holder.contentView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.contentView.setText(bean.getReplayContent());
        } else {
            holder.contentView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // The image address comes from the same replayContent field that holds the text for
            // content type "1".
            ImageLoader.load(context, bean.getReplayContent(), holder.imageView);
        }
        // Time is shown as HH:mm:ss only, with no date part.
        holder.timeView.setText(DateUtils.INSTANCE.longToString(
                "HH:mm:ss",
                bean.getCtime()
        ));
        return holder.itemView;
    }

    private View bindOtherView(View view, OTCIMDetailsProblemBean.RqReplyList bean) {
        OtherViewHolder holder;
        if (bean == null) return view;
        // Other-party rows store TYPE_MINE under the other-type key and check for that pair on
        // reuse. The key alone separates them from own rows.
        if (view != null && view.getTag(R.id.otc_chat_item_tag_type_other) == TYPE_MINE) {
            holder = (OtherViewHolder) view.getTag(R.id.otc_chat_item_tag_holder_oter);
        } else {
            holder = new OtherViewHolder();
            holder.itemView.setTag(R.id.otc_chat_item_tag_type_other, TYPE_MINE);
            holder.itemView.setTag(R.id.otc_chat_item_tag_holder_oter, holder);
        }
        // Same text-or-image switch as own rows, with both visibilities reset for recycled rows.
        if ("1".equals(bean.getContentType())) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.contentView.setText(bean.getReplayContent());
        } else {
            holder.contentView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(context, bean.getReplayContent(), holder.imageView);
        }
        holder.timeView.setText(DateUtils.INSTANCE.longToString(
                "HH:mm:ss",
                bean.getCtime()
        ));
        return holder.itemView;
    }

    private View bindNullView(View view, OTCIMDetailsProblemBean.RqReplyList bean) {
        if (bean == null) return view;
        NullViewHolder holder;
        // Shares the own-row tag keys, and only the stored TYPE_NULL value tells a placeholder row
        // apart.
        if (view != null && view.getTag(R.id.otc_chat_item_tag_type_mine) == TYPE_NULL) {
            holder = (NullViewHolder) view.getTag(R.id.otc_chat_item_tag_holder_mine);
        } else {
            holder = new NullViewHolder();
            holder.itemView.setTag(R.id.otc_chat_item_tag_type_mine, TYPE_NULL);
            holder.itemView.setTag(R.id.otc_chat_item_tag_holder_mine, holder);
        }
        return holder.itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only user type "2" gives own rows. Any other reply with null or empty replayContent
        // becomes a placeholder, e.g. user type "1" with empty content. User type "2" with empty
        // content is still an own row.
        OTCIMDetailsProblemBean.RqReplyList bean =
                (OTCIMDetailsProblemBean.RqReplyList) getItem(position);
        // Replies of user type "2" are shown as own messages
        if ("2".equals(bean.getUserType())) {
            return TYPE_MINE;
        } else if (TextUtils.isEmpty(bean.getReplayContent())) {
            return TYPE_NULL;
        } else {
            return TYPE_OTHER;
        }
    }

    /**
     * The holders inflate their layout with no parent and cache child views, so reused rows skip
     * the findViewById lookups. The mine and other layouts are the ones the chat adapter inflates,
     * here with an image view also looked up.
     */
    class MineViewHolder {
        View itemView;
        TextView timeView;
        TextView contentView;
        ImageView imageView;
        TextView urlView;

        MineViewHolder() {
            itemView = View.inflate(context, R.layout.item_otc_chat_mine, null);
            timeView = itemView.findViewById(R.id.item_otc_chat_mine_time);
            contentView = itemView.findViewById(R.id.item_otc_chat_mine_content);
            urlView = itemView.findViewById(R.id.item_otc_chat_mine_url);
            imageView = itemView.findViewById(R.id.item_otc_chat_mine_image);
        }
    }

    class OtherViewHolder {
        View itemView;
        TextView timeView;
        TextView contentView;
        TextView urlView;
        ImageView imageView;

        OtherViewHolder() {
            itemView = View.inflate(context, R.layout.item_otc_chat_other, null);
            timeView = itemView.findViewById(R.id.item_otc_chat_other_time);
            contentView = itemView.findViewById(R.id.item_otc_chat_other_content);
            urlView = itemView.findViewById(R.id.item_otc_chat_other_url);
            imageView = itemView.findViewById(R.id.item_otc_chat_other_image);
        }
    }

    /**
     * The placeholder layout shows no reply data.
     */
    class NullViewHolder {
        View itemView;

        NullViewHolder() {
            itemView = View.inflate(context, R.layout.item_otc_null_layout, null);
        }
    }

    class SystemViewHolder {
        View itemView;
        TextView titleView;
        TextView codeView;

        SystemViewHolder() {
            itemView = View.inflate(context, R.layout.item_otc_system_layout, null);
            titleView = itemView.findViewById(R.id.item_otc_system_title);
            codeView = itemView.findViewById(R.id.item_otc_system_code);
        }
    }
}
