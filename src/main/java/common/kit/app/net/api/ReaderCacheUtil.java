package common.kit.app.net.api;

import java.io.File;

import app.util4.FileUtils;
import com.telsavo.reader.utils.AsyncTaskRunner;

/**
 * The cached network responses of the reader (FileUtils' http folder).
 */
public class ReaderCacheUtil {

    public static void clear() {
        AsyncTaskRunner.execute(() -> FileUtils.deleteQuietly(new File(FileUtils.getHttpDir())));
    }
}
