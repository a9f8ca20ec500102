package com.belnotix.fine.bean

/**
 * A country of the phone number's dialing code choice (assets area.json): its Chinese and English names, the
 * dialing code ("+86") and its digits ("86", which also name its flag, ic_flag_86).
 */
class CountryInfo {
    var cnName = ""
    var enName = ""
    /**
     * Keep the two codes in step: "+86" goes with numberCode "86".
     */
    var dialingCode = ""
    var numberCode = ""
}
