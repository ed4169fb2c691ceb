package com.evtanix.optimize;

/**
 * Encrypts and decrypts bytes in place with a key: the file in which {@link UserInfoManager} keeps
 * the signed-in user. Each byte is XORed with the key's, so one call undoes the other.
 */
public class ByteCipher {
    private final byte[] key;

    public ByteCipher(byte[] key) {
        this.key = key;
    }

    /** Crypts the first length bytes of data in place (encrypt: which way; both are the same turn). */
    public void crypt(byte[] data, int length, boolean encrypt) {
        for (int i = 0; i < length; i++) {
            data[i] ^= key[i % key.length];
        }
    }
}
