package com.belnotix.fine.bean

/**
 * A country of the area list (assets/area.json): its Chinese and English names.
 */
class CountryInfo {
    var cnName: String = ""
    var enName: String = ""
}
