package lib.common.security.cipher;

import app.util.CryptoUtils;

/**
 * Cipher of the values the server sends encrypted (the reader's screenshot-limit seconds): the app's own
 * key-based XOR cipher of {@link CryptoUtils}. KEY is the secret this app shares with its server.
 */
public final class TextCipher {

    public static final String KEY = "telsavo.reader";

    private TextCipher() {
    }

    public static String decrypt(String text, String key) {
        return CryptoUtils.decrypt(key, text);
    }
}
