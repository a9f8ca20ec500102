package com.belnotix.fine.ui.newi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A selector the withdraw record screens keep a field for; no code calls a member of it yet.
 */
public class ExpandableSelector extends FrameLayout {
    /**
     * There is only the XML constructor, so this view can only be created from a layout.
     */
    public ExpandableSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
