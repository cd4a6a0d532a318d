package app.readtime.listener;

/**
 * 阅读计时标识
 */
public interface ReadTimeMarker {
}
