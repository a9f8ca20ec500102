package com.belnotix.fine.bean;

import com.belnotix.fine.wedegit.LineAdaptiveLayout;

import java.util.ArrayList;

/** The types of fund flow that the fund-flow filter offers. */
public class CashFlowTypeBean {
    /**
     * Null until filled; the getter hands it out as is, so check for null.
     */
    private ArrayList<CenceList> cenceList;

    public ArrayList<CenceList> getCenceList() {
        return cenceList;
    }

    /** A type: its key and the text shown for it. */
    public static class CenceList implements LineAdaptiveLayout.Lable {
        private String key;
        private String keyText;

        /**
         * Key and text are what the filter layout reads through Lable.
         */
        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getKeyText() {
            return keyText;
        }
    }
}
