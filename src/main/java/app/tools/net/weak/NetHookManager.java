package app.tools.net.weak;

import java.util.LinkedHashMap;
import java.util.Map;

import net.dramevan.util.PrefsUtil;

/**
 * Weak-network simulation of the network tool. The selected mode and its three values are kept in
 * the tool's preferences: first is the timeout in ms, second the request speed and third the
 * response speed in KB/s.
 */
public class NetHookManager {

    public static final int MODE_OFF = 0;
    public static final int MODE_OFFLINE = 1;
    public static final int MODE_TIMEOUT = 2;
    public static final int MODE_SPEED_LIMIT = 3;

    private static final NetHookManager instance = new NetHookManager();

    private final Map<Integer, String> options = new LinkedHashMap<>();
    private int selected = MODE_OFF;
    private long firstValue = 5000;
    private long secondValue = 10;
    private long thirdValue = 10;

    private NetHookManager() {
        options.put(MODE_OFF, "关闭");
        options.put(MODE_OFFLINE, "断网");
        options.put(MODE_TIMEOUT, "超时");
        options.put(MODE_SPEED_LIMIT, "限速");
    }

    public static NetHookManager getInstance() {
        return instance;
    }

    /**
     * Restores the stored mode and values.
     */
    public void install() {
        selected = PrefsUtil.getInt("weak_mode", MODE_OFF);
        firstValue = PrefsUtil.getInt("weak_first", (int) firstValue);
        secondValue = PrefsUtil.getInt("weak_second", (int) secondValue);
        thirdValue = PrefsUtil.getInt("weak_third", (int) thirdValue);
    }

    public Map<Integer, String> getOptions() {
        return options;
    }

    public void select(Integer mode) {
        selected = mode == null || !options.containsKey(mode) ? MODE_OFF : mode;
        PrefsUtil.putInt("weak_mode", selected);
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedName() {
        return options.get(selected);
    }

    public void setValues(long first, long second, long third) {
        firstValue = first;
        secondValue = second;
        thirdValue = third;
        PrefsUtil.putInt("weak_first", (int) first);
        PrefsUtil.putInt("weak_second", (int) second);
        PrefsUtil.putInt("weak_third", (int) third);
    }

    public long getFirstValue() {
        return firstValue;
    }

    public long getSecondValue() {
        return secondValue;
    }

    public long getThirdValue() {
        return thirdValue;
    }
}
