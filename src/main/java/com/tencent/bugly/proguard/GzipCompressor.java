/*
 * Compresses and decompresses whole byte arrays in memory using the GZIP format, so the output of
 * compress can be passed straight back to decompress.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipCompressor implements Compressor {

    @Override
    public byte[] compress(byte[] array) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        GZIPOutputStream gs = new GZIPOutputStream(bs);
        gs.write(array);
        // finish writes the remaining deflated data and the GZIP trailer into bs before
        // toByteArray reads it.
        gs.finish();
        gs.close();
        byte[] bytes = bs.toByteArray();
        bs.close();
        return bytes;
    }

    @Override
    public byte[] decompress(byte[] array) throws IOException {
        ByteArrayInputStream bs = new ByteArrayInputStream(array);
        GZIPInputStream gs = new GZIPInputStream(bs);
        byte[] bytes;
        try {
            int len;
            byte[] buf = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads at most 1024 bytes per call until read returns -1; for example, a 2500-byte
            // payload needs at least three reads.
            while ((len = gs.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            bytes = out.toByteArray();
            out.flush();
            out.close();
        } finally {
            gs.close();
        }
        bs.close();
        return bytes;
    }
}
