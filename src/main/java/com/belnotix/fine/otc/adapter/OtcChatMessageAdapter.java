/*
 * Supplies chat message rows to an Android list through BaseAdapter. getView looks up the message
 * and asks getItemViewType whether it is the user's own, another party's, or an empty placeholder.
 * bindView then hands it to one bind method per type, and any other type code goes to a
 * system-notice row. Each bind method reuses the recycled convertView when the type tag on it
 * matches. Otherwise it builds a fresh holder, which inflates the layout and tags the new row with
 * its type and holder. All methods read the same message list and the user id taken at
 * construction.
 */
package com.belnotix.fine.otc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.bean.otc.OTCIMMessageBean;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.utils.ClipboardUtils;
import com.meldebex.news.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class OtcChatMessageAdapter extends BaseAdapter {
    /**
     * The type constants are boxed Integers, and the reuse checks compare a view's tag to them
     * with ==, by reference. Tags are set from these same objects, so a row recycled from this
     * adapter matches its own type.
     */
    private static Integer TYPE_MINE = 0;
    private static Integer TYPE_OTHER = 1;
    private static Integer TYPE_NULL = 2;
    private static Integer TYPE_SYSTEM = 3;
    private Context context;
    private List<OTCIMMessageBean> messages = new ArrayList<>();
    /**
     * Stays 0 when no user is logged in at construction, and is read only once, so a later login
     * is not seen by this adapter.
     */
    private int currentUserId = 0;
    private String systemCode;
    private String systemText;
    private String label;

    public OtcChatMessageAdapter(Context context, List<OTCIMMessageBean> messages, String systemCode, String systemText, String label) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it show up after
        // notifyDataSetChanged.
        this.messages = messages;
        if (LoginManager.getInstance().getUserInfo() != null) {
            currentUserId = LoginManager.getInstance().getUserInfo().getId();
        }
        this.systemCode = systemCode;
        this.systemText = systemText;
        this.label = label;
    }

    public void setData(List<OTCIMMessageBean> data) {
        // Accepts null, after which getCount reports 0 rows.
        this.messages = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null rather than an exception.
        return messages == null || messages.size() <= position ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView,
                (OTCIMMessageBean) getItem(position),
                getItemViewType(position));
    }

    private View bindView(View view, OTCIMMessageBean bean, int type) {
        if (bean == null) {
            // With no message, the recycled view is handed back untouched, possibly null.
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

    private View bindMineView(View view, OTCIMMessageBean bean) {
        MineMessageHolder holder;
        if (bean == null) return view;
        // Reuse needs this exact type object under the mine-type key. A placeholder row stores
        // TYPE_NULL under the same key, so it is not taken for an own-message row.
        if (view != null && view.getTag(R.id.otc_chat_item_tag_type_mine) == TYPE_MINE) {
            holder = (MineMessageHolder) view.getTag(R.id.otc_chat_item_tag_holder_mine);
        } else {
            holder = new MineMessageHolder();
            holder.itemView.setTag(R.id.otc_chat_item_tag_type_mine, TYPE_MINE);
            holder.itemView.setTag(R.id.otc_chat_item_tag_holder_mine, holder);
        }
        holder.contentView.setText(bean.getContent());
        // First character of the sender's name
        try {
            // Shows the first character of the sender name, e.g. "xyz" gives "x". An empty name
            // throws StringIndexOutOfBoundsException and a null name throws NullPointerException;
            // both are caught and the text is blanked.
            holder.urlView.setText(bean.getFromName().substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
            holder.urlView.setText("");
        }
        try {
            // ctime must be a decimal long string. If parsing or formatting fails, the raw ctime
            // is shown instead, e.g. "abc" appears as is.
            holder.timeView.setText(DateUtils.INSTANCE.longToString(
                    "HH:mm:ss",
                    Long.parseLong(bean.getCtime())
            ));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText(bean.getCtime());
        }
        return holder.itemView;
    }

    private View bindNullView(View view, OTCIMMessageBean bean) {
        if (bean == null) return view;
        NullMessageHolder holder;
        // Shares the tag keys of own-message rows and is told apart from them only by the stored
        // type value.
        if (view != null && view.getTag(R.id.otc_chat_item_tag_type_mine) == TYPE_NULL) {
            holder = (NullMessageHolder) view.getTag(R.id.otc_chat_item_tag_holder_mine);
        } else {
            holder = new NullMessageHolder();
            holder.itemView.setTag(R.id.otc_chat_item_tag_type_mine, TYPE_NULL);
            holder.itemView.setTag(R.id.otc_chat_item_tag_holder_mine, holder);
        }
        // The placeholder layout is shown as inflated, with nothing from the message bound to it.
        return holder.itemView;
    }

    private View bindSystemView(View view) {
        SystemMessageHolder holder;
        if (view != null && view.getTag(R.id.otc_chat_type_system) == TYPE_SYSTEM) {
            holder = (SystemMessageHolder) view.getTag(R.id.otc_chat_holder_system);
        } else {
            holder = new SystemMessageHolder();
            holder.itemView.setTag(R.id.otc_chat_type_system, TYPE_SYSTEM);
            holder.itemView.setTag(R.id.otc_chat_holder_system, holder);
        }
        // Every system row shows the same adapter-wide text, not anything from a message.
        holder.titleView.setText(systemText);
        // systemCode must be a decimal int string; a null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of getView.
        holder.codeView.setText(ClipboardUtils.getCodeText(context, Integer.parseInt(systemCode)));
        return holder.itemView;
    }

    private View bindOtherView(View view, OTCIMMessageBean bean) {
        OtherMessageHolder holder;
        if (bean == null) return view;
        // These rows are tagged with TYPE_MINE under the other-type key, and reuse checks for that
        // same pair. The key, not the value, keeps them apart from own-message rows.
        if (view != null && view.getTag(R.id.otc_chat_item_tag_type_other) == TYPE_MINE) {
            holder = (OtherMessageHolder) view.getTag(R.id.otc_chat_item_tag_holder_oter);
        } else {
            holder = new OtherMessageHolder();
            holder.itemView.setTag(R.id.otc_chat_item_tag_type_other, TYPE_MINE);
            holder.itemView.setTag(R.id.otc_chat_item_tag_holder_oter, holder);
        }
        try {
            holder.urlView.setText(bean.getFromName().substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
            holder.urlView.setText("");
        }
        holder.contentView.setText(bean.getContent());
        try {
            holder.timeView.setText(DateUtils.INSTANCE.longToString(
                    "HH:mm:ss",
                    Long.parseLong(bean.getCtime())
            ));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText(bean.getCtime());
        }
        return holder.itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // fromId is compared as a string with the decimal form of currentUserId, e.g. id 42
        // matches only "42". A message that is not the user's becomes a placeholder when its
        // content is null or empty, and an other-party row otherwise.
        OTCIMMessageBean bean = (OTCIMMessageBean) getItem(position);
        // Messages sent by the logged-in user are shown as own messages
        if (bean != null && bean.getFromId() != null &&
                bean.getFromId().equals(String.valueOf(currentUserId))) {
            return TYPE_MINE;
        } else if (TextUtils.isEmpty(bean.getContent())) {
            return TYPE_NULL;
        } else {
            return TYPE_OTHER;
        }
    }

    /**
     * Each holder inflates its layout with no parent and caches the child views, so a reused row
     * skips the findViewById lookups. The holders read the outer adapter's context field.
     */
    class MineMessageHolder {
        View itemView;
        TextView timeView;
        TextView contentView;
        TextView urlView;

        MineMessageHolder() {
            itemView = View.inflate(context, R.layout.item_otc_chat_mine, null);
            timeView = itemView.findViewById(R.id.item_otc_chat_mine_time);
            contentView = itemView.findViewById(R.id.item_otc_chat_mine_content);
            urlView = itemView.findViewById(R.id.item_otc_chat_mine_url);
        }
    }

    class OtherMessageHolder {
        View itemView;
        TextView timeView;
        TextView contentView;
        TextView urlView;

        OtherMessageHolder() {
            itemView = View.inflate(context, R.layout.item_otc_chat_other, null);
            timeView = itemView.findViewById(R.id.item_otc_chat_other_time);
            contentView = itemView.findViewById(R.id.item_otc_chat_other_content);
            urlView = itemView.findViewById(R.id.item_otc_chat_other_url);
        }
    }

    class NullMessageHolder {
        View itemView;

        NullMessageHolder() {
            itemView = View.inflate(context, R.layout.item_otc_null_layout, null);
        }
    }

    class SystemMessageHolder {
        View itemView;
        TextView titleView;
        TextView codeView;

        SystemMessageHolder() {
            itemView = View.inflate(context, R.layout.item_otc_system_layout, null);
            titleView = itemView.findViewById(R.id.item_otc_system_title);
            codeView = itemView.findViewById(R.id.item_otc_system_code);
        }
    }
}
