/*
 * Draws a wide button from a label and a spinner, and decides whether a press reaches its
 * ButtonListener. The constructor reads the label text and the enabled flag from layout
 * attributes. It installs one click handler that checks the enable and loading fields on every
 * press. The enable and showBorder fields feed refresh, which picks the background and text
 * colour. showLoading and hideLoading swap which of the two child views is visible.
 */
package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnotix.fine.R;

/**
 * The app's wide action button: a label that reports a press to its ButtonListener while it is enabled and not
 * loading. Loading shows a spinner over the label until hideLoading.
 */
public class CommonlyUsedButton extends FrameLayout {

    public interface ButtonListener {
        void onClick();
    }

    private final TextView tvContent;
    private final ProgressBar pbLoading;
    private ButtonListener listener;
    /**
     * Starts false and is set by the constructor's setEnable call; both the click gate and refresh
     * read it.
     */
    private boolean enable;
    private boolean loading;
    private boolean showBorder;

    public CommonlyUsedButton(Context context) {
        this(context, null);
    }

    public CommonlyUsedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this frame, so the findViewById calls below can find the label
        // and spinner.
        LayoutInflater.from(context).inflate(R.layout.view_commonly_used_button, this, true);
        tvContent = findViewById(R.id.tv_content);
        pbLoading = findViewById(R.id.pb_loading);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonlyUsedButton);
        tvContent.setText(ta.getString(R.styleable.CommonlyUsedButton_buttonContent));
        // Defaults to true when the layout sets no buttonEnabled attribute.
        boolean enabled = ta.getBoolean(R.styleable.CommonlyUsedButton_buttonEnabled, true);
        ta.recycle();
        // The one click handler drops a press when the button is disabled, loading or has no
        // listener; a dropped press is not queued for later.
        super.setOnClickListener(v -> {
            if (enable && !loading && listener != null) {
                listener.onClick();
            }
        });
        // Comes after the handler is set so refresh paints the first look; showBorder is still
        // false here, so the filled style is used.
        setEnable(enabled);
    }

    public ButtonListener getListener() {
        return listener;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    /** A disabled button is greyed and ignores presses. */
    public void setEnable(boolean enable) {
        this.enable = enable;
        refresh();
    }

    public String getContent() {
        return tvContent.getText().toString();
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /** The outlined style: a coloured frame and label on no fill, as list rows use it. */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        refresh();
    }

    /** Shows the spinner and holds presses until hideLoading. */
    public void showLoading() {
        loading = true;
        pbLoading.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the label's space in layout while the spinner shows.
        tvContent.setVisibility(INVISIBLE);
    }

    public void hideLoading() {
        loading = false;
        pbLoading.setVisibility(GONE);
        tvContent.setVisibility(VISIBLE);
    }

    /**
     * Picks one of four background and text-colour pairs from showBorder and enable, e.g. bordered
     * and disabled gives bg_button_border_disabled with normal_text_color; loading is not
     * consulted.
     */
    private void refresh() {
        if (showBorder) {
            setBackgroundResource(enable ? R.drawable.bg_button_border : R.drawable.bg_button_border_disabled);
            tvContent.setTextColor(ContextCompat.getColor(getContext(), enable ? R.color.main_color : R.color.normal_text_color));
        } else {
            setBackgroundResource(enable ? R.drawable.bg_button_enabled : R.drawable.bg_button_disabled);
            tvContent.setTextColor(ContextCompat.getColor(getContext(), enable ? R.color.white : R.color.normal_text_color));
        }
    }
}
