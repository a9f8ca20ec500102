package com.belnotix.fine.bean.dev

/**
 * The exchange's notices.
 */
class NoticeBean {
    /** A notice: its title and content. */
    class NoticeInfo {
        var title: String = ""
        /**
         * Both start empty until filled.
         */
        var content: String = ""
    }
}
