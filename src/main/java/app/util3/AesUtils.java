package app.util3;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for chapter content and wrapped private keys. Ciphertext and keys
 * travel as Base64 text; the result is UTF-8 text.
 */
public final class AesUtils {

    /**
     * Key that unwraps an AES-wrapped RSA private key; the real value is not part of this source.
     */
    public static final String AES_KEY_TO_DECRYPT_PRIVATE_KEY = "AES_KEY_PLACEHOLDER";

    private AesUtils() {
    }

    public static String decode(String content, String base64Key) throws Exception {
        return decrypt(content, base64Key);
    }

    public static String decodeWithoutFlag(String content, String base64Key) throws Exception {
        return decrypt(content, base64Key);
    }

    private static String decrypt(String content, String base64Key) throws Exception {
        byte[] key = Base64.decode(base64Key, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
