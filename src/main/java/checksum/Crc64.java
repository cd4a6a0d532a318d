/*
 * Computes a 64-bit CRC over byte arrays through the java.util.zip.Checksum interface, using the
 * reflected polynomial set in the constructor. The constructor fills eight 256-entry tables once,
 * which lets the main loop consume eight bytes per step. Between calls the crc field holds the
 * finished value, so getValue returns it directly and reset sets it back to 0.
 */
package checksum;

import java.lang.reflect.Array;
import java.util.zip.Checksum;

/**
 * CRC64 checksum computed eight bytes at a time with precomputed lookup tables.
 */
public class Crc64 implements Checksum {

    /**
     * tables[t][i] is table 0's entry for byte value i, advanced through t further zero bytes. A
     * byte that has t more bytes after it in an eight-byte block can therefore be looked up in one
     * step.
     */
    public final long[][] tables; // table 0 is the byte table, tables 1..7 shift it by further bytes
    /**
     * Kept in final, post-inversion form. The starting value 0 becomes an all-ones register inside
     * update.
     */
    public long crc;

    public Crc64() {

        crc = 0;
        final long POLY64REV = 0xC96C5795D7870F42L;

        final int[] ns = {8, 256};

        // Reflection here creates a long[8][256].
        tables = (long[][])Array.newInstance(long.class, ns);

        long part;

        for (long i = 0; i < 256L; i++) {

            part = i;

            // Runs eight single-bit steps in reflected order: when the low bit is set, the value
            // shifts right and is XORed with the polynomial. Byte value 0 therefore maps to 0.
            for (int j = 0; j < 8; j++) {
                final long value = part & 1L;
                if (value != 0) {
                    part = (part >>> 1) ^ POLY64REV;
                } else {
                    part >>>= 1;
                }
            }
            tables[0][(int)i] = part;
        }

        for (int i = 0; i < 256; i++) {
            part = tables[0][i];
            for (int t = 1; t < 8; t++) {
                // Each step advances the previous table's entry by one more zero byte, which
                // builds tables 1 to 7 from table 0 alone.
                part = (part >>> 8) ^ tables[0][(int)(part & 0xff)];
                tables[t][i] = part;
            }
        }
    }

    public long getValue() {
        return crc;
    }

    public void reset() {
        crc = 0;
    }

    public void update(int b) {
        // Only the low eight bits of b are used, so 0x1FF is hashed as the byte 0xFF.
        update(new byte[]{
            (byte)(b & 0xFF)
        }, 1);
    }

    public void update(byte[] bs, int len) {
        update(bs, 0, len);
    }

    /**
     * Invalid arguments return with crc unchanged and no exception: null, a negative offset, a
     * non-positive length, or a range past the end. For example, length 10, off 4, len 7 leaves 6
     * bytes, fewer than 7, so the call is ignored.
     */
    public void update(byte[] bs, int off, int len) {
        if (bs == null) {
            return;
        }
        if (off < 0) {
            return;
        }

        if (len <= 0) {
            return;
        }

        if (bs.length - off < len) {
            return;
        }

        long localCrc;

        localCrc = crc;
        // Inverting on entry and again on exit lets calls chain: hashing a buffer in two calls
        // gives the same value as hashing it in one call.
        localCrc ^= 0xffffffffffffffffL;

        // process eight bytes per step
        while (len >= 8) {
            // The first byte of the block uses tables[7] because seven bytes follow it, and the
            // last byte uses tables[0]. The top byte needs no mask, since >>> 56 already leaves
            // only 0 to 255.
            localCrc = tables[7][(int)(localCrc & 0xff ^ (bs[off] & 0xff))]
                       ^ tables[6][(int)(((localCrc >>> 8) & 0xff) ^ (bs[off + 1] & 0xff))]
                       ^ tables[5][(int)(((localCrc >>> 16) & 0xff) ^ (bs[off + 2] & 0xff))]
                       ^ tables[4][(int)(((localCrc >>> 24) & 0xff) ^ (bs[off + 3] & 0xff))]
                       ^ tables[3][(int)(((localCrc >>> 32) & 0xff) ^ (bs[off + 4] & 0xff))]
                       ^ tables[2][(int)(((localCrc >>> 40) & 0xff) ^ (bs[off + 5] & 0xff))]
                       ^ tables[1][(int)(((localCrc >>> 48) & 0xff) ^ (bs[off + 6] & 0xff))]
                       ^ tables[0][(int)((localCrc >>> 56) ^ (bs[off + 7] & 0xff))];
            len -= 8;
            off += 8;
        }

        // Handles the 0 to 7 bytes left over one at a time. For example, len 13 is one eight-byte
        // step followed by 5 single steps. The final & 0xff drops the sign extension of bs[off].
        while (len > 0) {
            localCrc = (localCrc >>> 8) ^ tables[0][(int)((localCrc ^ bs[off]) & 0xff)];
            off++;
            len--;
        }

        localCrc ^= 0xffffffffffffffffL;
        crc = localCrc;
    }
}
