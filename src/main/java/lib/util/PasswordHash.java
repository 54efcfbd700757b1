package lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes passwords, so their text is never stored or sent.
 */
public final class PasswordHash {

    private PasswordHash() {
    }

    /**
     * Returns the SHA-256 hash of the UTF-8 bytes of the text.
     */
    public static byte[] compute(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
