/*
 * Checks, with no Android runtime, the StringUtils validators for passwords, phones and emails,
 * and EncryptUtils hashing. The gesture case rebuilds the salted input the gesture screen hashes,
 * then checks that a different pattern or user id gives a different hash.
 */
package com.belnotix.fine.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules sign-up, password and gesture screens check. */
class AccountRulesTest {

    @Test
    fun passwordsNeedEightToTwentyCharactersWithLettersAndDigits() {
        // Passes need 8 to 20 characters with both a letter and a digit. Letters only, digits
        // only, too short, a space, or null all fail.
        assertTrue(StringUtils.isPasswordValid("abc12345"))
        // 3 + 17 = 20 characters, the upper limit, with a symbol allowed.
        assertTrue(StringUtils.isPasswordValid("A1!" + "x".repeat(17)))
        assertFalse(StringUtils.isPasswordValid("abcdefgh"))
        assertFalse(StringUtils.isPasswordValid("12345678"))
        assertFalse(StringUtils.isPasswordValid("ab1"))
        // 2 + 19 = 21 characters, one over the limit.
        assertFalse(StringUtils.isPasswordValid("a1" + "x".repeat(19)))
        assertFalse(StringUtils.isPasswordValid("abc 12345"))
        assertFalse(StringUtils.isPasswordValid(null))
    }

    @Test
    fun accountsArePhoneNumbersOrEmailAddresses() {
        // 11 digits starting 138 pass, a 128 prefix fails, and 10 digits fail.
        assertTrue(StringUtils.isChinaMobile("13800138000"))
        assertFalse(StringUtils.isChinaMobile("12800138000"))
        assertFalse(StringUtils.isChinaMobile("1380013800"))
        // isPhone accepts a 13-digit international number but not 0800-123.
        assertTrue(StringUtils.isPhone("4915123456789"))
        assertFalse(StringUtils.isPhone("0800-123"))
        assertTrue(StringUtils.isEmail("first.last@mail.example.com"))
        assertFalse(StringUtils.isEmail("first.last@example"))
        assertFalse(StringUtils.isEmail("13800138000"))
    }

    @Test
    fun gesturePasswordIsKeptAsSaltedMd5() {
        // encrypt returns the lowercase hex MD5 of its input, and abc gives the standard MD5 test
        // value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encrypt("abc"))
        // what the gesture screen sets for user 7 and pattern 0-1-2-5-8, and what it compares on the next try
        val stored = EncryptUtils.encrypt("jys20170921" + 7 + "01258")
        // The input is the fixed prefix, then the user id, then the pattern digits. Changing only
        // the last pattern digit or only the user id changes the hash.
        assertEquals(stored, EncryptUtils.encrypt("jys20170921" + 7 + "01258"))
        assertNotEquals(stored, EncryptUtils.encrypt("jys20170921" + 7 + "01256"))
        assertNotEquals(stored, EncryptUtils.encrypt("jys20170921" + 8 + "01258"))
    }
}
