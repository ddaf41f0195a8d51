/*
 * Encrypts text with DES in CBC mode with PKCS5 padding, using key and vector strings taken as
 * UTF-8 bytes. It returns the result as Base64 with no line breaks.
 */
package com.galsavan.android.base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherDES {
    /**
     * DES/CBC/PKCS5Padding of the UTF-8 text, as Base64 text; "" on any failure.
     */
    public static String encrypt(String data, String key, String iv) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec uses the first 8 key bytes and throws on fewer, and the vector must be
            // exactly 8 bytes; either failure, or a null argument, lands in the catch and gives
            // "".
            cipher.init(Cipher.ENCRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
