// Part of the stand-in for the exchange's servers (they can't be had here): users, sessions and
// verification codes, held in memory.
package standin.exchange

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

class Accounts {
    class User(
        val id: Long,
        val countryCode: String,
        val mobileNumber: String,
        val email: String,
        @Transient var loginPword: String,
        val inviteCode: String,
        val invitedCode: String
    ) {
        var nickName = ""
        /** The gesture password as the app keeps it (its one-way form), "" when none is set. */
        var gesturePwd = ""
        /** Identity check: 1 passed. */
        var authLevel = 0
        /** 1: codes are sent to the phone to check what the user does (on for those registered by phone). */
        var isOpenMobileCheck = if (mobileNumber.isNotEmpty()) 1 else 0
        /** The funds password asked for withdrawals and OTC trades, "" until set. */
        @Transient var capitalPword = ""
        var capitalPwordSet = false
    }

    class Refused(val code: String, message: String) : Exception(message)

    private val ids = AtomicLong(10000)
    private val users = ConcurrentHashMap<Long, User>()
    private val sessions = ConcurrentHashMap<String, Long>()
    /** The last code sent to an account (mobile number or email), used up once checked. */
    private val codes = ConcurrentHashMap<String, String>()
    /** The accounts whose lost password is being searched, by the search's token. */
    private val searches = ConcurrentHashMap<String, String>()

    fun sendCode(account: String): String {
        if (account.isBlank()) throw Refused(PARAM_ERROR, "account is empty")
        val code = Random.nextInt(100000, 1000000).toString()
        codes[account] = code
        println("[exchange stand-in] verification code for $account: $code")
        return code
    }

    /** The code last sent to the account and not yet used. */
    fun codeFor(account: String): String? = codes[account]

    private fun checkCode(account: String, code: String) {
        if (code.isEmpty() || codes[account] != code) throw Refused(CODE_ERROR, "verification code is wrong")
        codes.remove(account)
    }

    /** Checks the codes of the user's own checks: the SMS code when the mobile check is on, the email code when one is bound. */
    fun checkCodes(user: User, smsCode: String, emailCode: String) {
        if (user.isOpenMobileCheck == 1) checkCode(user.mobileNumber, smsCode)
        if (user.email.isNotEmpty()) checkCode(user.email, emailCode)
    }

    /**
     * Registers the account with the code sent to it and its password. Without both (the first step of the
     * two-step sign-up) the account is only checked to be free, and nothing is registered (null).
     */
    fun register(countryCode: String, mobile: String, email: String, password: String, invitedCode: String, code: String): User? {
        val account = mobile.ifEmpty { email }
        if (account.isEmpty()) throw Refused(PARAM_ERROR, "account is empty")
        if (find(account) != null) {
            throw if (mobile.isEmpty()) Refused(EMAIL_EXISTS, "email is registered already") else Refused(ACCOUNT_EXISTS, "account is registered already")
        }
        if (password.isEmpty() && code.isEmpty()) return null
        if (password.isEmpty()) throw Refused(PARAM_ERROR, "password is empty")
        if (invitedCode.isNotEmpty() && users.values.none { it.inviteCode == invitedCode }) {
            throw Refused(PARAM_ERROR, "invitation code is unknown")
        }
        checkCode(account, code)
        val id = ids.incrementAndGet()
        val user = User(id, countryCode, mobile, email, password, id.toString(36).uppercase(), invitedCode)
        users[id] = user
        return user
    }

    /** Checks the password, then the code sent to the account when one is given; returns a new session token. */
    fun login(account: String, password: String, code: String = ""): String {
        val user = find(account)
        if (user == null || user.loginPword != password) throw Refused(LOGIN_ERROR, "account or password is wrong")
        if (code.isNotEmpty()) checkCode(account, code)
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user.id
        return token
    }

    /** Starts the search for a registered account's lost password; returns the search's token. */
    fun searchPassword(account: String): String {
        if (find(account) == null) throw Refused(NO_ACCOUNT, "account is not registered")
        val token = UUID.randomUUID().toString().replace("-", "")
        searches[token] = account
        return token
    }

    /** Ends the search of the token: with the code sent to its account, the new password takes the old one's place. */
    fun resetPassword(token: String, code: String, password: String) {
        val account = searches[token] ?: throw Refused(PARAM_ERROR, "no password search under this token")
        checkCode(account, code)
        if (password.isEmpty()) throw Refused(PARAM_ERROR, "password is empty")
        find(account)!!.loginPword = password
        searches.remove(token)
    }

    fun logout(token: String) {
        sessions.remove(token) ?: throw Refused(NOT_LOGGED_IN, "please log in")
    }

    /** The user of a session token. */
    fun user(token: String): User = sessions[token]?.let { users[it] } ?: throw Refused(NOT_LOGGED_IN, "please log in")

    private fun find(account: String) = users.values.firstOrNull { it.mobileNumber == account || it.email == account }

    companion object {
        const val PARAM_ERROR = "10001"
        const val NOT_LOGGED_IN = "10002"
        const val LOGIN_ERROR = "10004"
        const val NO_ACCOUNT = "10005"
        const val CODE_ERROR = "10006"
        const val ACCOUNT_EXISTS = "10013"
        const val EMAIL_EXISTS = "10023"
    }
}
