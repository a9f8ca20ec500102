// Stand-in for the Geetest GT3 slider captcha (an outside verification service that can't be had here): a
// started challenge passes at once, handing back a challenge, its validate and seccode as the service would.
package standin.geetest

import android.os.Handler
import android.os.Looper
import java.security.MessageDigest
import java.util.UUID

object GeetestCaptcha {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    /** Starts a challenge; its result (challenge, validate, seccode) comes on the main thread. */
    fun start(onSuccess: (challenge: String, validate: String, seccode: String) -> Unit) {
        cancel()
        val challenge = UUID.randomUUID().toString().replace("-", "")
        val validate = MessageDigest.getInstance("MD5").digest(challenge.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val result = Runnable {
            pending = null
            onSuccess(challenge, validate, "$validate|jordan")
        }
        pending = result
        handler.post(result)
    }

    /** Drops a challenge still running, so the next start begins afresh. */
    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
