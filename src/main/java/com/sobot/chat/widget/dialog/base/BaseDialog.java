/*
 * Base for bottom-anchored, full-width dialogs whose style and layout are looked up by resource
 * name through ResUtils. The constructor records the screen height and sets the window's gravity
 * and width. onCreate inflates the subclass layout and then calls the subclass hooks in a fixed
 * order. onTouchEvent uses the content view's height and the screen height to decide whether a
 * press dismisses the dialog.
 */
package com.sobot.chat.widget.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sobot.chat.utils.ResUtils;

public abstract class BaseDialog extends Dialog {

    /**
     * Height of the default display in pixels, read once at construction; onTouchEvent uses it to
     * find the top edge of the dialog.
     */
    private final int screenHeight;
    protected View contentView;
    protected OnActionListener listener;

    public BaseDialog(Activity context) {
        super(context, ResUtils.getResId(context, "style", "sobot_clearHistoryDialogStyle"));
        screenHeight = getScreenHeight(context);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adjustLayoutParams(context, lp);
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Sets the dialog width to the display width in pixels, so together with bottom gravity the
     * dialog spans the screen.
     */
    private void adjustLayoutParams(Context context, WindowManager.LayoutParams lp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        Rect frame = new Rect();
        if (getWindow() != null) {

            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // stretch the dialog to the full screen width
            lp.width = metrics.widthPixels;
        }
    }

    /**
     * A press counts as inside when its y is below screenHeight minus the dialog height minus 20.
     * For example, with a screen of 2000 and content 800 high the cut-off is 1180, so y=1300 is
     * kept and y=900 dismisses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press with x or y below -10 skips the check and always dismisses.
            if (event.getX() >= -10 && event.getY() >= -10) {
                // Before onCreate sets contentView, the height falls back to 70% of the screen; on
                // a 2000 screen that gives a cut-off of 580.
                double dialogY = contentView != null ? contentView.getHeight() : screenHeight * 0.7;
                if (event.getY() > (screenHeight - dialogY - 20)) {//stay within
                    return true;
                }
            }
            dismiss();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks run, so initViews and createContentView can look up
        // the inflated views.
        setContentView(ResUtils.getResId(getContext(), "layout", getLayoutName()));
        initViews();
        contentView = createContentView();
        // createContentView must not return null, because the result is measured here straight
        // away.
        contentView.measure(0, 0);
        initData();

    }


    protected abstract String getLayoutName();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract View createContentView();


    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onAction();
    }


    /**
     * Reads the pixel height of the activity's default display.
     */
    public static int getScreenHeight(Activity context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * These helpers resolve resource ids by name through ResUtils instead of through generated R
     * constants.
     */
    public int getIdRes(String resourceName) {
        return ResUtils.getResId(getContext(), "id", resourceName);
    }

    public int getDrawableRes(String resourceName) {
        return ResUtils.getResId(getContext(), "drawable", resourceName);
    }

    public int getLayoutRes(String resourceName) {
        return ResUtils.getResId(getContext(), "layout", resourceName);
    }

    public int getStringRes(String resourceName) {
        return ResUtils.getResId(getContext(), "string", resourceName);
    }

    public String getResString(String name) {
        return getContext().getResources()
                .getString(getStringRes(name));
    }

}
