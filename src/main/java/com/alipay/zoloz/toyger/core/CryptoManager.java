/*
 * Each instance draws one random 16-byte AES key from SecureRandom and keeps the RsaUtil.encrypt
 * result for it under the parsed public key. getEncryptedKey exposes that wrapped key, and encrypt
 * applies AesCipher with the same key to every payload.
 */
package com.alipay.zoloz.toyger.core;

import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

public class CryptoManager {

    private static final String TAG = "CryptoManager";
    private static final int keyLength = 16;

    private RSAPublicKey publicKey;
    private byte[] aesKey;
    private byte[] encryptedKey;
    protected boolean encryptEnabled = true;

    public CryptoManager(String publicKeyFR, boolean encryptEnabled) {
        try {
            this.publicKey = RsaUtil.getPublicKey(publicKeyFR);
            this.aesKey = generateRandomBytes(keyLength);
            this.encryptedKey = RsaUtil.encrypt(publicKey, aesKey);
            this.encryptEnabled = encryptEnabled;
        } catch (Exception e) {
            throw new IllegalArgumentException("fail to init crypto manager");
        }
    }

    public byte[] encrypt(byte[] payload) {
        // When encryption is disabled the payload comes back unchanged. Otherwise AesCipher may
        // return null.
        return encryptEnabled ? AesCipher.encrypt(payload, aesKey) : payload;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    private byte[] generateRandomBytes(int numOfBytes) {
        SecureRandom secureRandom = new SecureRandom();
        byte[] result = new byte[numOfBytes];
        secureRandom.nextBytes(result);
        return result;
    }
}
