/*
 * Reads a whole text asset into one string through the application context's AssetManager.
 * readAssetText leaves the actual opening to openAsset.
 */
package app.util.unicode;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    public static String readAssetText(Context ctx, String asset){
        StringBuffer buffer = new StringBuffer();
        try {
            if (!(ctx instanceof Application)) {
                ctx = ctx.getApplicationContext();
            }
            try (InputStream inputStream = openAsset(ctx, asset);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and nothing adds them back, so an asset
                    // containing "a\nb" comes back as "ab".
                    buffer.append(line);
                }
            }
        } catch (IOException e) {
            // On any IOException the text read so far is returned, which may be an empty string.
            // InputStreamReader decodes with the platform default charset.
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public static InputStream openAsset(Context mContext, String asset) throws IOException {
        return mContext.getResources().getAssets().open(asset);
    }
}
