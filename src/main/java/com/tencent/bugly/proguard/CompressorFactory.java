/*
 * Hands out a new GzipCompressor on each call to createCompressor.
 */
package com.tencent.bugly.proguard;

public final class CompressorFactory {
    public static Compressor createCompressor() {
        return new GzipCompressor();
    }

    private static GzipCompressor gzipCompressor;
    private static ZipCompressor zipCompressor;
}
