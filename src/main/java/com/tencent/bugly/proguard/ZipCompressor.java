/*
 * Compresses a byte array into a ZIP archive holding a single entry named "zip", and decompresses
 * by reading entry contents back out of such an archive.
 */
package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipCompressor implements Compressor {

    @Override
    public byte[] compress(byte[] array) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bs);
        ZipEntry zje = new ZipEntry("zip");
        // closeEntry compares this declared size with the number of bytes actually written and
        // throws ZipException if they differ.
        zje.setSize(array.length);
        zos.putNextEntry(zje);
        zos.write(array);
        zos.closeEntry();
        zos.close();
        byte[] bs2 = bs.toByteArray();
        bs.close();
        return bs2;
    }

    @Override
    public byte[] decompress(byte[] array) throws IOException {
        ByteArrayInputStream bs = new ByteArrayInputStream(array);
        ZipInputStream zis = new ZipInputStream(bs);
        // Each entry overwrites bytes, so the result is the content of the last entry, and null
        // when the archive has no entries.
        byte[] bytes = null;
        while ((zis.getNextEntry() != null)) {
            int len;
            byte[] buf = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((len = zis.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            bytes = out.toByteArray();
            out.flush();
            out.close();
        }
        zis.close();
        bs.close();
        return bytes;
    }
}
