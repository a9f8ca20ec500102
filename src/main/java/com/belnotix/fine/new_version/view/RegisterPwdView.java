package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnotix.fine.R;

/**
 * The sign-up row of the phone's country: it shows the chosen country and dialing code and opens the country
 * choice when tapped (onCountryClick). Changes of what it shows go to the listener, whose returned text is kept.
 * A tick marks it once the validation status is set.
 */
public class RegisterPwdView extends LinearLayout {

    public interface OnPwdViewListener {
        void onCountryClick();

        /**
         * Return the text to keep; null or the same text leaves it as shown.
         */
        String onTextChanged(String text);

        /** Where the next character goes (the length of the text) after a change. */
        void onTextIndex(int index);
    }

    private final EditText etArea;
    private final ImageView ivStatus;
    private OnPwdViewListener listener;

    public RegisterPwdView(Context context) {
        this(context, null);
    }

    public RegisterPwdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.register_pwd_view, this, true);
        etArea = findViewById(R.id.et_area);
        ivStatus = findViewById(R.id.iv_status);
        OnClickListener onCountry = v -> {
            if (listener != null) {
                listener.onCountryClick();
            }
        };
        // The whole row and the input both open the country choice.
        setOnClickListener(onCountry);
        etArea.setOnClickListener(onCountry);
        etArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String text = s.toString();
                String kept = listener.onTextChanged(text);
                if (kept != null && !kept.equals(text)) {
                    // setText re-enters this watcher with kept, and that pass reports onTextIndex.
                    // The listener must return its own output unchanged, or the rewrite repeats.
                    etArea.setText(kept);
                    return;
                }
                listener.onTextIndex(text.length());
            }
        });
        // The tick starts hidden.
        setvalidationStatus(false);
    }

    public void setOnTextListener(OnPwdViewListener listener) {
        this.listener = listener;
    }

    /** The country and dialing code shown, e.g. "China +86". */
    public void setEditText(String text) {
        // Goes through the watcher when a listener is set, so the listener may rewrite it.
        etArea.setText(text);
    }

    public void setvalidationStatus(boolean status) {
        ivStatus.setVisibility(status ? VISIBLE : GONE);
    }
}
