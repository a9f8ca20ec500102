package com.belnotix.fine.wedegit.gesture;

import android.widget.ImageView;

import com.belnotix.fine.R;

/**
 * One node of the gesture grid: its bounds in the grid, its image, its number (1 to 9, as the drawn password
 * spells it) and its state (0 normal, 1 selected, 2 wrong), which the image shows.
 */
public class GesturePoint {
    private final int leftX;
    private final int rightX;
    private final int topY;
    private final int bottomY;
    private final ImageView image;
    private final int id;
    private int state;

    public GesturePoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int id) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        this.id = id;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getCenterX() {
        // Integer division rounds down: bounds 10 to 25 give a center of 17.
        return (leftX + rightX) / 2;
    }

    public int getCenterY() {
        // Integer division rounds down here too: bounds 0 to 5 give 2.
        return (topY + bottomY) / 2;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    /**
     * The state is kept first, then shown. Any value other than 1 or 2 shows the normal image.
     */
    public void setState(int state) {
        this.state = state;
        image.setBackgroundResource(state == 1 ? R.drawable.gesture_node_pressed
                : state == 2 ? R.drawable.gesture_node_wrong : R.drawable.gesture_node_normal);
    }
}
