// Stand-in for the Aliyun face-verification service's server side (it can't be had here): the certify ids
// it issues to the exchange for a name and identity number, and whether the face check of each passed,
// held in memory. The device side is the SDK stand-in com.aliyun.aliyunface.api.
package standin.face

import standin.exchange.randomId
import java.util.concurrent.ConcurrentHashMap

object FaceService {
    /** A face check asked for: whose identity, and whether the face was checked and passed. */
    class Certify(val name: String, val idNumber: String) {
        @Volatile
        var passed = false
    }

    private val certifies = ConcurrentHashMap<String, Certify>()

    /** A new certify id for the identity. */
    fun issue(name: String, idNumber: String): String {
        val id = randomId()
        certifies[id] = Certify(name, idNumber)
        return id
    }

    /** Checks the face for the id: passes once for an id that was issued. */
    fun check(certifyId: String?): Boolean {
        val certify = certifies[certifyId ?: return false] ?: return false
        synchronized(certify) {
            if (certify.passed) return false
            certify.passed = true
            return true
        }
    }

    fun certify(certifyId: String): Certify? = certifies[certifyId]
}
