package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.belnotix.fine.utils.PasswordUtils;

/**
 * A password (or code) input with an eye that shows or masks it, and an error line under it. The error comes
 * from setError, or from the CheckContentListener when the input loses focus; typing clears it. Each change
 * goes to the OnTextListener, and the text it returns is what the input keeps.
 */
public class PwdSettingView extends LinearLayout {

    public interface OnTextListener {
        /**
         * Return the text to keep; null or the same text leaves the input as typed.
         */
        String onTextChanged(String text);

        /** Where the next character goes (the length of the text) after a change. */
        void onTextIndex(int index);

        void onTextAreaClick();
    }

    public interface CheckContentListener {
        /** The message to show for the content, "" when it is fine. */
        String checkContent(PwdSettingView pwdSettingView);
    }

    private final LinearLayout llInput;
    private final EditText etPwd;
    private final ImageView ivEye;
    private final TextView tvError;
    private OnTextListener onTextListener;
    private CheckContentListener checkContentListener;
    private boolean visible;

    public PwdSettingView(Context context) {
        this(context, null);
    }

    public PwdSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pwd_setting_view, this, true);
        llInput = findViewById(R.id.ll_input);
        etPwd = findViewById(R.id.et_pwd);
        ivEye = findViewById(R.id.iv_eye);
        tvError = findViewById(R.id.tv_error);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PwdSettingView);
        etPwd.setHint(ta.getString(R.styleable.PwdSettingView_pwdHint));
        boolean masked = ta.getBoolean(R.styleable.PwdSettingView_pwdMasked, true);
        ta.recycle();
        if (masked) {
            // The input starts masked, matching visible, which starts false; each eye tap flips
            // both.
            PasswordUtils.updatePasswordVisibility(false, ivEye, etPwd);
            ivEye.setOnClickListener(v -> {
                visible = !visible;
                PasswordUtils.updatePasswordVisibility(visible, ivEye, etPwd);
            });
        } else {
            // With pwdMasked false, the eye is hidden and the input's masking is left as the
            // layout sets it.
            ivEye.setVisibility(GONE);
        }
        etPwd.setOnClickListener(v -> {
            if (onTextListener != null) {
                onTextListener.onTextAreaClick();
            }
        });
        etPwd.setOnFocusChangeListener((v, hasFocus) -> {
            // Selected marks the focused frame; activated (setError) marks an error, so the two
            // states don't clash.
            llInput.setSelected(hasFocus);
            if (!hasFocus && checkContentListener != null) {
                // Runs only on focus loss and only with a listener set; its result replaces any
                // error shown.
                setError(checkContentListener.checkContent(this));
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change clears the error first, including setText and the listener's own
                // rewrite.
                setError(null);
                if (onTextListener == null) {
                    return;
                }
                String text = s.toString();
                String kept = onTextListener.onTextChanged(text);
                // setText re-enters this watcher with kept, and that pass reports onTextIndex. The
                // listener must return its own output unchanged, or the rewrite repeats without
                // end.
                if (kept != null && !kept.equals(text)) {
                    etPwd.setText(kept);
                    // Puts the cursor after the last character of the rewritten text.
                    etPwd.setSelection(kept.length());
                    return;
                }
                onTextListener.onTextIndex(text.length());
            }
        });
    }

    public String getText() {
        return etPwd.getText().toString();
    }

    public void setText(String text) {
        // Goes through the watcher, so it clears the error and reaches the OnTextListener like
        // typing.
        etPwd.setText(text);
    }

    public EditText getEditText() {
        return etPwd;
    }

    public void setHintEditText(String hint) {
        etPwd.setHint(hint);
    }

    public void setOnTextListener(OnTextListener onTextListener) {
        this.onTextListener = onTextListener;
    }

    public void setCheckContentListener(CheckContentListener checkContentListener) {
        this.checkContentListener = checkContentListener;
    }

    /** Shows the message under the input and marks the input; an empty message clears both. */
    public void setError(String error) {
        // Null and "" both clear the message and the mark.
        boolean hasError = !TextUtils.isEmpty(error);
        tvError.setText(error);
        tvError.setVisibility(hasError ? VISIBLE : GONE);
        llInput.setActivated(hasError);
    }
}
