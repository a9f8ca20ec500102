/*
 * Builds an input row from a layout, with an EditText between two optional icons. The constructor
 * reads styled attributes into fields, then initView inflates the layout, applies those fields to
 * the child views and attaches listeners. The text field mirrors the EditText contents through a
 * text watcher, and the row background changes with input focus. When right2Click is on, each tap
 * on the right icon flips the visible flag and passes it to PasswordUtils with the icon and the
 * input, so the icon works as a show/hide toggle. Setters update both the stored field and the
 * matching child view.
 */
package com.belnotix.fine.ui.newi;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnotix.fine.R;
import com.belnotix.fine.utils.PasswordUtils;

public class ComItemView extends LinearLayout {

    public static final int MAX_LENGTH = 100;
    private LinearLayout llContainer;
    private EditText etInput;
    private int leftIconRes;
    private boolean showLeftIcon;
    private int rightIconRes;
    private boolean showRightIcon;
    private ImageView ivLeft;
    private ImageView ivRight;
    private boolean right2Click;
    /**
     * Starts false and flips on each right-icon tap while right2Click is on; it is passed to
     * PasswordUtils as the current shown state.
     */
    private boolean visible;
    private String hintText;
    private int hintColor;
    private String text;
    private int inputType;
    public static final String TAG = ComItemView.class.getSimpleName();

    public ComItemView(Context context) {
        this(context, null);

    }

    public ComItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ComItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position within the R.styleable.ComItemView array, so each index
        // depends on that array's order; attrs is null when the view is built from code, and then
        // every default below applies.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComItemView);
        leftIconRes = typedArray.getResourceId(3, R.drawable.ic_pass);
        showLeftIcon = typedArray.getBoolean(6, true);
        rightIconRes = typedArray.getResourceId(5, R.drawable.ic_pass);
        showRightIcon = typedArray.getBoolean(7, true);
        right2Click = typedArray.getBoolean(4, false);
        hintText = typedArray.getString(2);
        hintColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.gray));
        text = typedArray.getString(8);
        // With no attribute, the input type joins the text class with the password variation, so
        // typed characters are masked by default.
        inputType = typedArray.getInt(0, EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        // Recycled before initView, which uses only the values already copied into fields.
        typedArray.recycle();
        initView(context);
    }

    /**
     * Works only after construction, because it uses ivRight and etInput from initView; false
     * removes any toggle listener, and true attaches one without reapplying the current visibility
     * state.
     */
    public void setRight2Click(boolean right2Click) {
        this.right2Click = right2Click;
        if (right2Click) {
            // clicking the right icon toggles whether the input is shown in plain text
            ivRight.setOnClickListener(v -> {
                visible = !visible;
                PasswordUtils.updatePasswordVisibility(visible, ivRight, etInput);
            });
        } else {
            ivRight.setOnClickListener(null);
        }
    }


    public EditText getEtInput() {
        return etInput;
    }

    /**
     * Replaces only the reference used by getText, setText and the toggle; the focus and text
     * listeners stay on the inflated EditText.
     */
    public void setEtInput(EditText etInput) {
        this.etInput = etInput;
    }

    /**
     * Reads the EditText directly instead of the cached field, and refreshes that cache as a side
     * effect.
     */
    public String getText() {
        text = etInput.getText().toString();
        return text;
    }

    /**
     * Setting the EditText also fires the text watcher, which writes the same value into text
     * again.
     */
    public void setText(String text) {
        this.text = text;
        etInput.setText(text);
    }

    private void initView(Context context) {
        // With attachToRoot true, the layout is added to this view and inflate returns this view,
        // so findViewById searches its new children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.com_item_view, this, true);
        llContainer = inflate.findViewById(R.id.ll_container);
        ivLeft = inflate.findViewById(R.id.iv_left);
        etInput = inflate.findViewById(R.id.et_input);
        ivRight = inflate.findViewById(R.id.iv_right);


        // Swaps the container between the focus and unfocus drawables each time the input gains or
        // loses focus.
        etInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                llContainer.setBackgroundResource(R.drawable.new_item_bg_focus);
            } else {
                llContainer.setBackgroundResource(R.drawable.new_item_bg_unfocus);
            }
        });
        // Set before the watcher is attached, so the starting text from attributes does not pass
        // through it.
        etInput.setText(text);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps text in step with each edit; for example, after a third character is
                // typed, the logged length is 3.
                text = etInput.getText().toString();
                Log.d(TAG, "=======text length:===" + text.length());
                getText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (ivLeft != null) {
            // A hidden left icon is INVISIBLE and keeps its space, so the input does not shift.
            ivLeft.setVisibility(showLeftIcon ? VISIBLE : INVISIBLE);
            ivLeft.setImageResource(leftIconRes);
        }

        if (etInput != null) {
            etInput.setHintTextColor(hintColor);
            etInput.setHint(hintText);
            etInput.setInputType(inputType);
        }

        if (ivRight != null) {
            // A hidden right icon is GONE here and gives up its space, while setShowRightIcon
            // later hides it with INVISIBLE.
            ivRight.setVisibility(showRightIcon ? VISIBLE : GONE);
            ivRight.setImageResource(rightIconRes);
            if (right2Click) {
                // Applies the starting state (visible is false) once, so the icon and input match
                // before any tap.
                PasswordUtils.updatePasswordVisibility(visible, ivRight, etInput);
                ivRight.setOnClickListener(v -> {
                    visible = !visible;
                    PasswordUtils.updatePasswordVisibility(visible, ivRight, etInput);
                });
            } else {
                ivRight.setOnClickListener(null);
            }
        }
    }

    public void setShowLeftIcon(boolean showLeftIcon) {
        this.showLeftIcon = showLeftIcon;
        ivLeft.setVisibility(showLeftIcon ? VISIBLE : INVISIBLE);
    }

    public void setShowRightIcon(boolean showRightIcon) {
        this.showRightIcon = showRightIcon;
        ivRight.setVisibility(showRightIcon ? VISIBLE : INVISIBLE);
    }

    public void setLeftIcon(int leftIconRes) {
        this.leftIconRes = leftIconRes;
        ivLeft.setImageResource(leftIconRes);

    }

    public void setRightIcon(int rightIconRes) {
        this.rightIconRes = rightIconRes;
        ivRight.setImageResource(rightIconRes);

    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        etInput.setHint(hintText);
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
        etInput.setHintTextColor(hintColor);
    }


}
