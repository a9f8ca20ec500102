/*
 * Pairs a fixed integer value and label with a changeable selected index; -1 and null mark the
 * missing parts, which the has checks test.
 */
package com.belnotix.fine.ui.newi;

public class ChoiceItem {
    /**
     * Sentinel for an unset value and index, so a genuine -1 reads as absent.
     */
    private static final int NONE = -1;

    private final int value;
    private final String label;
    /**
     * Stays unset until setSelectedIndex is given something other than -1.
     */
    private int selectedIndex = NONE;

    public ChoiceItem(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public ChoiceItem() {
        this(NONE, null);
    }

    public ChoiceItem(int value) {
        this(value, null);
    }

    public ChoiceItem(String label) {
        this(NONE, label);
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean hasSelection() {
        return this.selectedIndex != NONE;
    }

    public boolean hasValue() {
        return this.value != NONE;
    }

    public boolean hasLabel() {
        return this.label != null;
    }
}
