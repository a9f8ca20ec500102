// Part of the stand-in for the exchange's servers (they can't be had here): users, sessions and
// verification codes, and each user's security settings (phone, email, passwords, gesture, nickname,
// identity check, invitation) and when they signed in, held in memory.
package standin.exchange

import standin.face.FaceService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

class Accounts {
    class User(
        val id: Long,
        var countryCode: String,
        var mobileNumber: String,
        var email: String,
        @Transient var loginPword: String,
        val inviteCode: String,
        val invitedCode: String
    ) {
        var nickName = ""
        val inviteUrl = INVITE_LINK + inviteCode
        val registerTime = System.currentTimeMillis()
        /** When the user signed in, each time. */
        @Transient val logins = CopyOnWriteArrayList<Long>()
        /** 1: codes are sent to the phone to check what the user does (on for those registered by phone). */
        var isOpenMobileCheck = if (mobileNumber.isEmpty()) 0 else 1
        /** No Google authenticator is bound here. */
        val googleStatus = 0
        /** 1 once the real name is verified. */
        var authLevel = 0
        var authCountryCode = ""
        var capitalPwordSet = false
        /** The funds password asked for withdrawals and OTC trades, "" until set. */
        @Transient var capitalPword = ""
        /** The gesture password as the app keeps it (its one-way form), "" when none is set. */
        var gesturePwd = ""
        @Transient val certification = Certification()
    }

    /**
     * Where a user's identity check stands, as user/verified_status answers it: level (1 basic, 2 senior), status
     * (1 pending, 2 passed), document type (1 identity card, 2 passport) and what was sent; and the face check's id.
     */
    class Certification {
        var certifiedLevel = 0
        var status = 0
        var certifiedType = 0
        var name = ""
        var idCardNumber = ""
        var idCardFrontImgUrl = ""
        var idCardBackImgUrl = ""
        var passportImg = ""
        @Transient var certifyId = ""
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

    /** Checks the SMS code when the user's mobile check is on. */
    fun checkMobileCode(user: User, smsCode: String) {
        if (user.isOpenMobileCheck == 1) checkCode(user.mobileNumber, smsCode)
    }

    /** Checks the codes of the user's own checks: the SMS code when the mobile check is on, the email code when one is bound. */
    fun checkCodes(user: User, smsCode: String, emailCode: String) {
        checkMobileCode(user, smsCode)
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
        val token = randomId()
        sessions[token] = user.id
        user.logins.add(System.currentTimeMillis())
        return token
    }

    /** Starts the search for a registered account's lost password; returns the search's token. */
    fun searchPassword(account: String): String {
        if (find(account) == null) throw Refused(NO_ACCOUNT, "account is not registered")
        val token = randomId()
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

    fun byId(id: Long): User = users[id] ?: throw Refused(PARAM_ERROR, "no such user: $id")

    /** The users registered with the user's invitation code. */
    fun invitees(user: User): List<User> = users.values.filter { it.invitedCode == user.inviteCode }

    private fun find(account: String) = users.values.firstOrNull { it.mobileNumber == account || it.email == account }

    /**
     * Binds a phone number with the code sent to it; replacing a bound one needs the code sent to that one too.
     */
    fun bindMobile(token: String, countryCode: String, mobile: String, code: String, oldCode: String) {
        val user = user(token)
        if (mobile.isEmpty()) throw Refused(PARAM_ERROR, "mobile is empty")
        if (find(mobile) != null) throw Refused(ACCOUNT_EXISTS, "mobile is bound already")
        if (user.mobileNumber.isNotEmpty()) checkCode(user.mobileNumber, oldCode)
        checkCode(mobile, code)
        user.countryCode = countryCode
        user.mobileNumber = mobile
        user.isOpenMobileCheck = 1
    }

    /** Binds an email with the code sent to it; replacing a bound one needs the code sent to that one too. */
    fun bindEmail(token: String, email: String, code: String, oldCode: String) {
        val user = user(token)
        if (!email.contains("@")) throw Refused(PARAM_ERROR, "email is not valid")
        if (find(email) != null) throw Refused(ACCOUNT_EXISTS, "email is bound already")
        if (user.email.isNotEmpty()) checkCode(user.email, oldCode)
        checkCode(email, code)
        user.email = email
    }

    /** Changes the login password: the old one must match, and the code sent to the phone (else the email). */
    fun updateLoginPassword(token: String, old: String, new: String, code: String) {
        val user = user(token)
        if (new.isEmpty()) throw Refused(PARAM_ERROR, "password is empty")
        if (user.loginPword != old) throw Refused(PASSWORD_ERROR, "login password is wrong")
        checkCode(user.mobileNumber.ifEmpty { user.email }, code)
        user.loginPword = new
    }

    /** Sets the funds password; with a phone bound, the code sent to it is needed. */
    fun setCapitalPassword(token: String, password: String, smsCode: String) {
        val user = user(token)
        if (password.isEmpty()) throw Refused(PARAM_ERROR, "password is empty")
        if (user.mobileNumber.isNotEmpty()) checkCode(user.mobileNumber, smsCode)
        user.capitalPword = password
        user.capitalPwordSet = true
    }

    fun setNickName(token: String, nickName: String) {
        if (nickName.isBlank()) throw Refused(PARAM_ERROR, "nickname is empty")
        user(token).nickName = nickName
    }

    /** Sends an identity check: the basic one (1) needs the name, number and documents; the senior one (2) the basic passed. */
    fun certify(token: String, level: Int, type: Int, name: String, number: String, front: String, back: String, passport: String) {
        val certification = user(token).certification
        when (level) {
            1 -> if (name.isBlank() || number.isBlank() || (if (type == 1) front.isEmpty() || back.isEmpty() else passport.isEmpty())) {
                throw Refused(PARAM_ERROR, "name, number and documents are needed")
            }
            2 -> if (certification.certifiedLevel != 1 || certification.status != 2) throw Refused(PARAM_ERROR, "the basic check is not passed")
            else -> throw Refused(PARAM_ERROR, "no such level: $level")
        }
        if (certification.status == 1) throw Refused(PARAM_ERROR, "a check is pending")
        certification.certifiedLevel = level
        certification.status = 1
        if (level == 1) {
            certification.certifiedType = type
            certification.name = name
            certification.idCardNumber = number
            certification.idCardFrontImgUrl = front
            certification.idCardBackImgUrl = back
            certification.passportImg = passport
        }
    }

    /** Starts the face check of a name and identity number: the certify id the face service issued. */
    fun startFaceCheck(token: String, name: String, number: String): String {
        val user = user(token)
        if (name.isBlank() || number.isBlank()) throw Refused(PARAM_ERROR, "name and number are needed")
        user.certification.certifyId = FaceService.issue(name, number)
        return user.certification.certifyId
    }

    /** Whether the user's face check passed; once it has, the basic check is passed with that identity card. */
    fun faceCheckResult(token: String): Boolean {
        val user = user(token)
        val certify = FaceService.certify(user.certification.certifyId) ?: throw Refused(PARAM_ERROR, "no face check started")
        if (certify.passed) {
            user.certification.apply {
                certifiedLevel = 1
                status = 2
                certifiedType = 1
                name = certify.name
                idCardNumber = certify.idNumber
            }
            user.authLevel = 1
            user.authCountryCode = "86"
        }
        return certify.passed
    }

    companion object {
        const val PARAM_ERROR = "10001"
        const val NOT_LOGGED_IN = "10002"
        const val LOGIN_ERROR = "10004"
        const val NO_ACCOUNT = "10005"
        const val CODE_ERROR = "10006"
        const val ACCOUNT_EXISTS = "10013"
        const val EMAIL_EXISTS = "10023"
        const val PASSWORD_ERROR = "10014"
        const val INVITE_LINK = "https://fine.example/register?inviteCode="
    }
}
