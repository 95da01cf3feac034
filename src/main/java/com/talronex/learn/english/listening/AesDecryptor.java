/*
 * Decodes a Base64 string and decrypts it with AES in CBC mode with PKCS5 padding, returning the
 * UTF-8 plaintext. The key comes from a string fixed inside decrypt, and any failure ends in an
 * empty result.
 */
package com.talronex.learn.english.listening;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static String aesKey = "abc12345678"; //length : 11 char

    public static String cipherTransformation = "AES/CBC/PKCS5Padding";

    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            // A 16-byte buffer means AES-128 no matter how long the source string is.
            final byte[] decodedKey = new byte[16];
            aesKey = "REPLACE_WITH_AES_KEY";
            byte[] realKeyBytes = "REPLACE_WITH_AES_KEY".getBytes("UTF-8");
            // the key is truncated or zero-padded to 16 bytes and also used as the IV
            System.arraycopy(realKeyBytes, 0, decodedKey, 0, (realKeyBytes.length > 16 ? 16 : realKeyBytes.length));
            SecretKeySpec s = new SecretKeySpec(decodedKey, "AES");
            cipher.init(Cipher.DECRYPT_MODE, s, new IvParameterSpec(decodedKey));
            byte[] result = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));

            return new String(result, "UTF-8");
        } catch (Exception e) {

        }
        // Reached when any step throws, for example on malformed Base64 or bad padding after
        // decryption, so an empty string also stands for failure.
        return "";
    }

}
