package com.belnotix.fine.wedegit.DataPickView;

/** The columns a date picker shows. */
public enum DateType {
    /** Year, month and day. */
    TYPE_YMD
}
