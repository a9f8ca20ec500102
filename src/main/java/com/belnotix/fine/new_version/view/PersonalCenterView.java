package com.belnotix.fine.new_version.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotix.fine.R;

/**
 * The title bar of the asset and record screens: a back arrow, a small title, a right action icon, and under
 * them a large title that gives way to the small one once the page scrolls (setTitleShow). Back reports to the
 * listener, then finishes through the FinishListener if one is set, else closes the screen.
 */
public class PersonalCenterView extends LinearLayout {

    public interface PersonalCenterListener {
        void onLeftClick();

        void onCenterClick();

        void onRightClick();
    }

    public interface FinishListener {
        void onFinish();
    }

    private final TextView tvTitle;
    private final TextView tvContentTitle;
    private PersonalCenterListener listener;
    private FinishListener finishListener;
    /**
     * True by default, matching the large title shown at start.
     */
    private boolean flag = true;

    public PersonalCenterView(Context context) {
        this(context, null);
    }

    public PersonalCenterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.personal_center_view, this, true);
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivRight = findViewById(R.id.iv_right);
        tvTitle = findViewById(R.id.tv_title);
        tvContentTitle = findViewById(R.id.tv_content_title);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PersonalCenterView);
        setContentTitle(ta.getString(R.styleable.PersonalCenterView_centerTitle));
        // 0 means the attribute is absent; the right icon is then hidden and onRightClick cannot
        // fire.
        int rightImage = ta.getResourceId(R.styleable.PersonalCenterView_rightImage, 0);
        ta.recycle();
        if (rightImage != 0) {
            ivRight.setImageResource(rightImage);
        } else {
            ivRight.setVisibility(GONE);
        }
        ivBack.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick();
            }
            // onLeftClick runs first either way. A FinishListener replaces the default close, so a
            // screen that sets one must close itself.
            if (finishListener != null) {
                finishListener.onFinish();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        // Both titles share one handler, so tapping either one reports onCenterClick.
        OnClickListener onTitle = v -> {
            if (listener != null) {
                listener.onCenterClick();
            }
        };
        tvTitle.setOnClickListener(onTitle);
        tvContentTitle.setOnClickListener(onTitle);
        ivRight.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick();
            }
        });
        // Starts with the large title showing and the small one hidden.
        setTitleShow(false);
    }

    public void setListener(PersonalCenterListener listener) {
        this.listener = listener;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /** The title, shown large under the bar and small in it. */
    public void setContentTitle(String title) {
        tvTitle.setText(title);
        tvContentTitle.setText(title);
    }

    /** Whether the large title shows under the bar (true, the default); false keeps the title in the bar alone. */
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        // setFlag(false) means setTitleShow(true): the small title shows in the bar and the large
        // one is gone.
        setTitleShow(!flag);
    }

    /** True once the large title has scrolled away: the bar shows the small title instead. */
    public void setTitleShow(boolean show) {
        // INVISIBLE keeps the small title's space so the bar's icons don't shift; GONE drops the
        // large title's height so the content below moves up.
        tvTitle.setVisibility(show ? VISIBLE : INVISIBLE);
        tvContentTitle.setVisibility(show ? GONE : VISIBLE);
    }
}
