package app.net.quality;

/**
 * Called with the new quality only after NetQualityMonitor confirms a switch.
 */
public interface QualityListener {
    public void onQualityChanged(NetQuality quality);
}
