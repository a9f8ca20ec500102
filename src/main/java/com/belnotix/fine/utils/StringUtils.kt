package com.belnotix.fine.utils

import com.belnotix.fine.ChainUpApp

/**
 * The app's strings by id, and the rules account names and passwords must meet.
 */
object StringUtils {
    /**
     * The last label must be at least two letters, so an address with a bare IP as host does not
     * match.
     */
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")
    /**
     * Digits only: a "+", spaces or dashes make the number fail.
     */
    private val PHONE = Regex("^[0-9]{5,15}$")
    private val CHINA_MOBILE = Regex("^1[3-9][0-9]{9}$")
    /**
     * The lookaheads require a letter and a digit anywhere; other non-space symbols are allowed.
     */
    private val PASSWORD = Regex("^(?=.*[A-Za-z])(?=.*[0-9])\\S{8,20}$")

    /**
     * Needs ChainUpApp.appContext to be set before the first call.
     */
    @JvmStatic
    fun getString(resId: Int): String = ChainUpApp.appContext.getString(resId)

    @JvmStatic
    fun isEmail(str: String?): Boolean = str != null && EMAIL.matches(str)

    /** A phone number of any country: 5 to 15 digits. */
    @JvmStatic
    fun isPhone(str: String?): Boolean = str != null && PHONE.matches(str)

    /** A mainland China mobile number (+86): 11 digits starting 13 to 19. */
    @JvmStatic
    fun isChinaMobile(str: String?): Boolean = str != null && CHINA_MOBILE.matches(str)

    /** A login or fund password: 8 to 20 characters without spaces, at least one letter and one digit. */
    @JvmStatic
    fun isPasswordValid(str: String?): Boolean = str != null && PASSWORD.matches(str)
}
