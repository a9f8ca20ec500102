package com.belnotix.fine.bean.address

/**
 * Saved withdrawal addresses.
 */
class AddressBean {
    /** An address ("address_tag" when it carries a tag) and its label. */
    class Address {
        /**
         * With a tag, the tag follows the underscore, as in "abc_123".
         */
        var address: String = ""
        var label: String = ""
    }
}
