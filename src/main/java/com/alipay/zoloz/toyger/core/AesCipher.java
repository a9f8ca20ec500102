/*
 * Encrypts a byte array with AES in CBC mode with PKCS5 padding, using the caller's key and the
 * fixed IV below. Each call builds a fresh Cipher, so calls share no state.
 */
package com.alipay.zoloz.toyger.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static final String IV = "4306020520119888";


    public static byte[] encrypt(byte[] data, byte[] keyBytes) {
        try {
            // IV.getBytes() uses the platform default charset. CBC needs exactly 16 IV bytes, or
            // init throws InvalidAlgorithmParameterException.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            return null;
        }
    }

}
