/*
 * Builds a labelled text input from its layout, with the label and hint taken from the view's XML
 * attributes, and passes every edit through one listener. After each change the listener gets the
 * whole text and returns the text to keep. When that differs, the input is rewritten and the
 * cursor moved to its end. With no listener set, edits stay as typed.
 */
package com.belnotix.fine.new_version.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

/**
 * A form row: a label and its input. Each change goes to the listener, and the text it returns is what the
 * input keeps.
 */
public class TextViewAddEditTextView extends LinearLayout {

    /**
     * Called with the full text after each edit; returning null or the same text leaves the input
     * alone, and any other string replaces it.
     */
    public interface OnTextChangedListener {
        String onTextChanged(String text);
    }

    private final EditText etInput;
    private OnTextChangedListener listener;

    public TextViewAddEditTextView(Context context) {
        this(context, null);
    }

    public TextViewAddEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.text_view_add_edit_text_view, this, true);
        TextView tvLabel = findViewById(R.id.tv_label);
        etInput = findViewById(R.id.et_input);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewAddEditTextView);
        tvLabel.setText(ta.getString(R.styleable.TextViewAddEditTextView_labelText));
        etInput.setHint(ta.getString(R.styleable.TextViewAddEditTextView_inputHint));
        // Both attributes are already copied out, so the TypedArray can be handed back here.
        ta.recycle();
        etInput.addTextChangedListener(new TextWatcher() {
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
                    // setText fires afterTextChanged again, so the listener then sees kept, and
                    // returning it unchanged ends the round. Example: typing "12a" with a listener
                    // that returns "12" rewrites the input to "12"; the next call gets "12" and
                    // returns "12".
                    etInput.setText(kept);
                    etInput.setSelection(kept.length());
                }
            }
        });
    }

    public void setListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
}
