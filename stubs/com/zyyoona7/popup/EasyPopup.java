// Stand-in for zyyoona7's EasyPopup (not served): the called members only.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup built in steps (create, then set its content and options, then apply) on a PopupWindow. While it
 * shows, the screen behind is dimmed with the dim colour at the dim value's strength.
 */
public class EasyPopup {
    private final PopupWindow popupWindow = new PopupWindow();
    private Context context;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float dimValue;
    private int dimColor;
    private View dimView;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /** Focusable, and closed by a touch outside it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    /** How strongly the screen behind is dimmed, 0 to 1. */
    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public EasyPopup apply() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this::undim);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    /**
     * Shows the popup by the anchor: vertically 1 above it, 2 below it, otherwise over its middle; horizontally
     * 1 ending at its right edge, 2 starting at its left edge, otherwise centred on it; then moved by x and y.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        int offsetY = vertGravity == 1 ? -(anchor.getHeight() + popupHeight) : vertGravity == 2 ? 0 : -(anchor.getHeight() + popupHeight) / 2;
        int offsetX = horizGravity == 1 ? anchor.getWidth() - popupWidth : horizGravity == 2 ? 0 : (anchor.getWidth() - popupWidth) / 2;
        dim();
        popupWindow.showAsDropDown(anchor, offsetX + x, offsetY + y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void dim() {
        // This stub dims whenever the dim value is above 0 and the context is an Activity;
        // EasyPopup itself also needs setBackgroundDimEnable(true).
        if (dimValue <= 0 || !(context instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        dimView = new View(context);
        dimView.setBackgroundColor(dimColor);
        dimView.setAlpha(dimValue);
        decor.addView(dimView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void undim() {
        if (dimView != null) {
            ((ViewGroup) dimView.getParent()).removeView(dimView);
            dimView = null;
        }
    }
}
