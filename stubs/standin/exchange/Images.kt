// Part of the stand-in for the exchange's servers (they can't be had here): the pictures users upload
// (identity documents), named from their content; nothing reads them back, so none is kept.
package standin.exchange

import java.security.MessageDigest
import java.util.Base64

class Images {
    /** Takes a picture sent as base64 text; answers where it is found: base_image_url and filename. */
    fun upload(base64: String): Map<String, String> {
        val bytes = try {
            Base64.getDecoder().decode(base64)
        } catch (e: IllegalArgumentException) {
            throw Accounts.Refused(Accounts.PARAM_ERROR, "the picture is not base64")
        }
        if (bytes.isEmpty()) throw Accounts.Refused(Accounts.PARAM_ERROR, "the picture is empty")
        val name = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) } + ".jpg"
        return mapOf("base_image_url" to BASE_URL, "filename" to name)
    }

    companion object {
        const val BASE_URL = "https://fine.example/images/"
    }
}
