/*
 * Part of the stand-in for the app's own server (see ReaderServer): content keys for chapters sent encrypted
 * (books.json "encrypted"). The log-in reply hands the account an RSA private key ("key", PKCS#8, Base64) and
 * its chapterKey (a per-user AES key, Base64 text, RSA-encrypted with the matching public key); such a chapter's
 * content goes out AES/ECB/PKCS5-encrypted under that user's AES key (enctyStatus 1, decryptType 0).
 */
package backend;

import backend.Data.User;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

final class ChapterCipher {
    private static final KeyPair RSA = rsa();
    private static final Map<Long, byte[]> AES_KEYS = new ConcurrentHashMap<>();

    private ChapterCipher() {
    }

    private static KeyPair rsa() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aesKey(User u) {
        return AES_KEYS.computeIfAbsent(u.userId, id -> {
            try {
                KeyGenerator g = KeyGenerator.getInstance("AES");
                g.init(128);
                return g.generateKey().getEncoded();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The account's RSA private key, PKCS#8 in Base64. */
    static String privateKey() {
        return Base64.getEncoder().encodeToString(RSA.getPrivate().getEncoded());
    }

    /** The user's AES key as Base64 text, RSA/ECB/PKCS1-encrypted, in Base64. */
    static String chapterKey(User u) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, RSA.getPublic());
            byte[] keyText = Base64.getEncoder().encodeToString(aesKey(u)).getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(c.doFinal(keyText));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text AES/ECB/PKCS5-encrypted under the user's key, in Base64. */
    static String encrypt(User u, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey(u), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
