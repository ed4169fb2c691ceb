package com.evtanix.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with an eight-character key (ECB, PKCS5 padding) over Base64 text, as the cloud indicator
 * service sends its answers.
 */
public class DESCrypt {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String key;

    public DESCrypt(String key) {
        this.key = key;
    }

    /** The plain text of the Base64 cipher text; throws when the key or the text is not valid. */
    public String decrypt(String cipherText) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText.trim(), Base64.DEFAULT)), UTF8);
    }

    /** The Base64 cipher text of the plain text. */
    public String encrypt(String plainText) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF8)), Base64.NO_WRAP);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8))));
        return cipher;
    }
}
