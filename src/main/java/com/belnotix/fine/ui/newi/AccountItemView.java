/*
 * A settings row that inflates account_item_view into itself. The icon, name and status are first
 * set from XML attributes; afterwards, only the icon and the status can be changed from code.
 */
package com.belnotix.fine.ui.newi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

/** A settings row: icon, name, the current value (status) and an arrow; the row itself takes the tap. */
public class AccountItemView extends LinearLayout {
    /**
     * The icon and status views are kept as fields for the setters; the name view is only set from
     * XML.
     */
    private final ImageView ivIcon;
    private final TextView tvStatus;

    public AccountItemView(Context context) {
        this(context, null);
    }

    public AccountItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.account_item_view, this, true);
        ivIcon = findViewById(R.id.iv_icon);
        TextView tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tv_status);
        // A missing attribute leaves its view empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AccountItemView);
        ivIcon.setImageDrawable(ta.getDrawable(R.styleable.AccountItemView_accountIcon));
        tvName.setText(ta.getString(R.styleable.AccountItemView_accountName));
        tvStatus.setText(ta.getString(R.styleable.AccountItemView_accountStatus));
        // The TypedArray is recycled once all three attributes are read.
        ta.recycle();
    }

    public void setStatusText(String status) {
        // This replaces the value taken from the accountStatus attribute.
        tvStatus.setText(status);
    }

    public void setStatusTextColor(int color) {
        tvStatus.setTextColor(color);
    }

    public void setIcon(Drawable icon) {
        ivIcon.setImageDrawable(icon);
    }
}
