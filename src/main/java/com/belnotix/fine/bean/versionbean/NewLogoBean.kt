package com.belnotix.fine.bean.versionbean

/**
 * The exchange's logo for light (white) and dark (black) backgrounds.
 */
class NewLogoBean {
    /**
     * Either logo may be null when it is not set.
     */
    var logo_white: String? = null
    var logo_black: String? = null
}
