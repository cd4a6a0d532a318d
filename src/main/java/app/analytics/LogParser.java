/*
 * Rewrites a logcat line by replacing the value of its first "data" JSON field with the decrypted
 * text. The line comes back unchanged when there is no such field or when decryption throws.
 */
package app.analytics;

import app.config.KeyProvider;
import app.util.CryptoUtils;

public class LogParser {

    public static String decodeLine(String line) {
        try {
            String encryptedData = extractData(line);
            if (encryptedData == null) {
                return line;
            }
            String key = KeyProvider.getKey();
            String data = CryptoUtils.decrypt(key, encryptedData);
            // Replace rewrites every occurrence of the exact quoted pair, so an identical field
            // later in the line is changed too.
            return line.replace("\"data\":\"" + encryptedData + "\"", "\"data\":\"" + data + "\"");
        } catch (Exception e) {
            e.printStackTrace();
            return line;
        }
    }

    public static String extractData(String line) {
        final String key = "\"data\":\"";
        int start = line.indexOf(key);
        if (start == -1) {
            return null;
        }
        start += key.length();
        // For {"data":"abc","t":1} the search starts just past the key and stops at the next
        // quote, yielding abc.
        int end = line.indexOf("\"", start);
        if (end == -1) {
            return null;
        }
        return line.substring(start, end);
    }

}
