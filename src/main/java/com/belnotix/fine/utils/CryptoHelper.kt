/*
 * Builds the cipher that a fingerprint prompt unlocks: createCryptoObject asks key() for the AES
 * key named fingerprint_key in the Android key store, creating it on first use, and sets up an
 * AES/CBC/PKCS7 cipher for encryption with it.
 */
package com.belnotix.fine.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * The cipher a fingerprint check unlocks: an AES key in the Android key store that only a recognised
 * fingerprint may use. Throws where the device has no key store.
 */
class CryptoHelper {
    fun createCryptoObject(): FingerprintManagerCompat.CryptoObject {
        val cipher = Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}")
        // The cipher's CBC mode and PKCS7 padding match those the key was created with, and the
        // key requires user authentication, so the cipher can work only after the fingerprint
        // prompt given this object succeeds.
        cipher.init(Cipher.ENCRYPT_MODE, key())
        return FingerprintManagerCompat.CryptoObject(cipher)
    }

    private fun key(): SecretKey {
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (keyStore.getKey(KEY_NAME, null) as SecretKey?)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(
            KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .build()
        )
        return generator.generateKey()
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
        const val KEY_NAME = "fingerprint_key"
    }
}
