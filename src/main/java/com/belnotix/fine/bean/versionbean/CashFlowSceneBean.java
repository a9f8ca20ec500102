package com.belnotix.fine.bean.versionbean;

import com.belnotix.fine.wedegit.LineAdaptiveLayout;

import java.util.List;

/** The kinds (scenes) of fund flow that the records can be filtered by. */
public class CashFlowSceneBean {
    /**
     * This class never sets the list, so it is null unless filled from outside.
     */
    private List<Scene> sceneList;

    public List<Scene> getSceneList() {
        return sceneList;
    }

    /** A scene: its key (e.g. "deposit") and the text shown for it. */
    public static class Scene implements LineAdaptiveLayout.Lable {
        /**
         * Both fields are fixed by the constructor; there are no setters.
         */
        private String key;
        private String keyText;

        public Scene(String key, String keyText) {
            this.key = key;
            this.keyText = keyText;
        }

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
