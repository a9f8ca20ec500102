package com.belnotix.fine.ui.newi;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

/** A plain title bar: a back arrow that closes the screen, the title, and a right icon (iv_right) for the screen. */
public class ComTitleView extends LinearLayout {
    private final TextView tvTitle;

    public ComTitleView(Context context) {
        this(context, null);
    }

    public ComTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.com_title_view, this, true);
        tvTitle = findViewById(R.id.tv_title);
        // A missing comTitle leaves the title empty.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComTitleView);
        tvTitle.setText(ta.getString(R.styleable.ComTitleView_comTitle));
        ta.recycle();
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // The arrow closes the screen only when the view's context is the Activity itself.
            // Under a wrapping context the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public String getTitle() {
        // The text shown, whether it came from comTitle or setTitle.
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows or hides the back arrow (a title over a tab has nothing to go back to). */
    public void setShowBackIcon(boolean show) {
        // INVISIBLE keeps the arrow's space, so the title stays where it was.
        findViewById(R.id.iv_back).setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
