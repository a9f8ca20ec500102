/*
 * Shows a fixed verification entry made of a title, a description, an icon and a sample image, all
 * read from styled attributes in the constructor and applied once by initView. There are no
 * setters; the child views are package-visible fields, so code in the same package can change them
 * after construction.
 */
package com.belnotix.fine.ui.newi;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

public class ComVerifyItemView extends LinearLayout {
    TextView tvTitle;
    ImageView ivIcon;
    ImageView ivSample;
    TextView tvDescription;

    private String title;
    private int iconRes, sampleRes;
    private String description;

    public ComVerifyItemView(Context context) {
        this(context, null);
    }

    public ComVerifyItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ComVerifyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads attributes by position in R.styleable.ComVerifyItemView; with no attribute, the
        // icon falls back to the launcher mipmap and the sample to the passport cover mipmap,
        // while title and description stay null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComVerifyItemView);
        title = typedArray.getString(1);
        description = typedArray.getString(2);
        iconRes = typedArray.getResourceId(0, R.mipmap.ic_launcher);
        sampleRes = typedArray.getResourceId(3, R.mipmap.ic_passport_cover);
        // Recycled before initView, which uses only the copied fields.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.ly_verify_image, this, true);
        tvTitle = inflate.findViewById(R.id.tv_title);
        tvDescription = inflate.findViewById(R.id.tv_description);
        ivIcon = inflate.findViewById(R.id.iv_icon);
        ivSample = inflate.findViewById(R.id.iv_sample);

        // Each child is null-checked, so a layout without one of these ids leaves that part unset
        // instead of throwing.
        if (ivIcon != null) {
            ivIcon.setImageResource(iconRes);
        }
        if (ivSample!=null){
            ivSample.setImageResource(sampleRes);
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvDescription != null) {
            tvDescription.setText(description);
        }
    }
}
