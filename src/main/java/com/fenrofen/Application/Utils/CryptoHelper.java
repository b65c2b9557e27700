/*
 * Turns Base64 text back into a UTF-8 string with AES in CBC mode, using one fixed key and IV for
 * every call.
 */
package com.fenrofen.Application.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the Stripe keys sent by get_stripe_key: Base64 text of AES/CBC/PKCS5Padding data.
 */
public class CryptoHelper {

    private static final String KEY = "fenrofen-crypto!";
    private static final String IV = "fenrofen-init-iv";

    /**
     * Throws on invalid Base64 or on bad padding from a wrong key or damaged input, so callers
     * must catch.
     */
    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
