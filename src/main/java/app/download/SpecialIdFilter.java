package app.download;

public class SpecialIdFilter {

    /**
     * -2 is negative and already counts by its sign; only non-negative entries here change the
     * result.
     */
    public static int[] specialIds = new int[]{-2};

    // Negative ids and ids listed in specialIds count as special.
    public static boolean isSpecialId(int bookId) {
        if (bookId >= 0) {
            for (int i = 0; i < specialIds.length; i++) {
                if (specialIds[i] == bookId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
