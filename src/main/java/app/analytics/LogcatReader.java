/*
 * Runs on the thread that LogcatMonitor starts. It loads the MonitorListener implementations and
 * spawns a logcat process filtered to the qmstatistic tag at info level. For each line, it decodes
 * the data field through LogParser and hands a new NetInfoItem to every listener. The loop ends
 * when logcat closes its output, when the monitor is stopped, or when a newer start5 replaces this
 * thread. The finally block releases the process and the reader.
 */
package app.analytics;

import app.core.api.MonitorListener;
import app.tools.common.model.NetInfoItem;
import app.tools.common.helper.ClassListLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class LogcatReader implements Runnable {

    @Override
    public void run() {
        Runtime runtime = Runtime.getRuntime();
        Process process = null;
        BufferedReader reader = null;
        try {
            // A null list ends the run before any process is started.
            List<MonitorListener> listeners = ClassListLoader.load(MonitorListener.class);
            if (listeners == null) {
                return;
            }

            String[] commands = new String[]{"logcat", "qmstatistic:I *:S"};
            process = runtime.exec(commands);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // These checks run only after readLine returns, so a stopped reader still waits for
            // one more log line before it exits.
            while ((line = reader.readLine()) != null && LogcatMonitor.getInstance().isRunning()
                    && LogcatMonitor.getInstance().reader == Thread.currentThread()) {
                String encryptedData = LogParser.decodeLine(line);
                dispatchEntry(listeners, encryptedData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void dispatchEntry(List<MonitorListener> listeners, String decryptedData) {
        NetInfoItem item = createEntry(decryptedData);
        for (MonitorListener listener : listeners) {
            listener.onProviderSelected(item);
        }
    }

    public final NetInfoItem createEntry(String decryptedData) {
        NetInfoItem item = new NetInfoItem();
        item.setId(String.valueOf(System.currentTimeMillis()));
        item.setTime(System.currentTimeMillis());
        item.setType("qimaodata");
        item.setContent(decryptedData);
        return item;
    }

}
