package com.taltatro.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's client library class of this name (not available); written from its callers here.
 * Triple-DES (DESede/ECB/PKCS5Padding) string encryption: {@link #getKey(String)} sets the key from a passphrase,
 * {@link #getEncString(String)} gives the Base64 text of the encrypted UTF-8 bytes.
 */
public class ThreeDES {

    private SecretKeySpec key;

    /** Derives the 24-byte key from the passphrase (SHA-256 digest, first 24 bytes). */
    public void getKey(String keyText) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts the text with the current key and returns it Base64-encoded. */
    public String getEncString(String text) {
        if (key == null) {
            throw new IllegalStateException("No key set; call getKey first");
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
