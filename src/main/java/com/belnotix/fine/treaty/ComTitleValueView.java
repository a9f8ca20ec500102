/*
 * Builds the two-line cell by inflating its layout into itself, then sets the title once from the
 * valueTitle attribute.
 */
package com.belnotix.fine.treaty;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

/** A cell of a contract order row: its title (from the layout) over the value the row sets. */
public class ComTitleValueView extends LinearLayout {
    private final TextView tvBottom;

    public ComTitleValueView(Context context) {
        this(context, null);
    }

    public ComTitleValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view, so the layout's two text views become children of this vertical
        // LinearLayout and can be found just below.
        LayoutInflater.from(context).inflate(R.layout.com_title_value_view, this, true);
        TextView tvTop = findViewById(R.id.tv_top);
        tvBottom = findViewById(R.id.tv_bottom);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComTitleValueView);
        // With no attributes, as from the one-argument constructor, getString gives null and the
        // title shows empty.
        tvTop.setText(ta.getString(R.styleable.ComTitleValueView_valueTitle));
        ta.recycle();
    }

    public void setBottom(String value) {
        tvBottom.setText(value);
    }

    public void setBottomColor(int color) {
        tvBottom.setTextColor(color);
    }
}
