package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

/**
 * A cell of a contract position or order row: a small grey title over its value, whose colour can follow the
 * side.
 */
public class PositionITemView extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvValue;

    public PositionITemView(Context context) {
        this(context, null);
    }

    public PositionITemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the title sits over the value.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.position_item_view, this, true);
        tvTitle = findViewById(R.id.tv_title);
        tvValue = findViewById(R.id.tv_value);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }

    /** The value's colour. */
    public void setTailValueColor(int color) {
        // Takes a resolved colour int, not a resource id. The title keeps its grey.
        tvValue.setTextColor(color);
    }
}
