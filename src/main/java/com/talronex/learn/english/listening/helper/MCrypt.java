package com.talronex.learn.english.listening.helper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the test XML's "correct" and "explanation" fields: AES/CBC/PKCS5Padding, written by the
 * server as lowercase hex.
 */
public class MCrypt {

    private final SecretKeySpec keySpec = new SecretKeySpec("a7Kq2Zt9Lm4Xw8Rb".getBytes(), "AES");
    private final IvParameterSpec ivSpec = new IvParameterSpec("Qe3Vn6Hy1Pj5Cs0D".getBytes());

    /**
     * Returns the plaintext bytes (UTF-8 text); a malformed or wrongly keyed value throws.
     */
    public byte[] decrypt(String code) throws Exception {
        code = code.trim();
        byte[] data = new byte[code.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(code.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(data);
    }
}
