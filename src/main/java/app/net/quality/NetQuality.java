package app.net.quality;

/**
 * Constants run from slowest to fastest, with UNKNOWN declared last.
 */
public enum NetQuality {
    /**
     * POOR            <150Kbps
     * MODERATE        150~550Kbps
     * GOOD            550~2000Kbps
     * EXCELLENT       >2000Kbps
     * UNKNOWN         未知
     */
    POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
}
