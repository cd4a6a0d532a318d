/*
 * Collects pairs of request and response strings in records. When enabled is set, flush summarises
 * them on a pool thread and appends the report to net_log.xml in the cache root. Each record's
 * second string is sorted by substring: success needs both a code 200 marker and zh-http-success,
 * while any mention of zh-http-fail, or no code 200 marker at all, counts as a failure. The report
 * is blank padding, a count line, the failed, 401 and other entries, then every record in full.
 * enabled starts false, so flush does nothing until it is set.
 */
package app.net.api;

import android.util.Pair;

import app.util4.FileUtils;
import app.util4.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class NetLogger {

    public static boolean enabled = false;

    /**
     * Read and then cleared by flush on a pool thread.
     */
    public List<Pair<String, String>> records = new ArrayList<>();
    private static final Charset UTF_8 = Charset.forName("UTF-8");


    public void flush() {
        if (!enabled) {
            return;
        }
        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer logBuffer = new StringBuffer();
                    List<Pair<String, String>> records = NetLogger.this.getRecords();
                    // When the list is empty, nothing is written and nothing is cleared.
                    if (records.size() > 0) {
                        int success200 = 0;
                        int fail = 0;
                        int error401 = 0;
                        StringBuffer allLogString = new StringBuffer();
                        List<String> errorLog = new ArrayList<>();
                        List<String> failLog = new ArrayList<>();
                        List<String> error401Log = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            Pair<String, String> record = records.get(i);
                            // For example, "code":200 with zh-http-success is a success;
                            // "code":200 with zh-http-fail is a failure; "code":200 with
                            // zh-http-401 and no fail marker counts as a 401.
                            if (record.second.contains("\"code\":200") && record.second.contains("zh-http-success")) {
                                success200++;
                            } else if (record.second.contains("zh-http-fail") || !record.second.contains("\"code\":200")) {
                                fail++;
                                failLog.add(record.second);
                            } else if (record.second.contains("zh-http-401")) {
                                error401++;
                                // 401 entries list the record's first string, while the failure
                                // and other lists keep the second.
                                error401Log.add(record.first);
                            } else {
                                errorLog.add(record.second);
                            }
                            allLogString.append(record.second);
                        }
                        //让log有空隙 便于查看
                        for (int i = 0; i < 7; i++) {
                            logBuffer.append("\n");
                        }
                        logBuffer.append(" ----------------- 总请求次数 :" + records.size() + " -- 成功次数 : " + success200 + " -- 失败次数 : " + fail + " -- 401次数 : " + error401);
                        logBuffer.append("\n");
                        logBuffer.append("\n");
                        if (fail > 0) {
                            logBuffer.append("失败接口分别:");
                            logBuffer.append("\n");
                            for (int i = 0; i < failLog.size(); i++) {
                                logBuffer.append(failLog.get(i) + "\n");
                            }
                            logBuffer.append("\n");
                            logBuffer.append("\n");
                        }
                        if (error401 > 0) {
                            logBuffer.append("401接口分别:");
                            logBuffer.append("\n");
                            for (int i = 0; i < error401Log.size(); i++) {
                                logBuffer.append(error401Log.get(i) + "\n");
                            }
                            logBuffer.append("\n");
                            logBuffer.append("\n");
                        }
                        if (errorLog.size() > 0) {
                            logBuffer.append("其他错误接口:");
                            logBuffer.append("\n");
                            for (int i = 0; i < errorLog.size(); i++) {
                                logBuffer.append(errorLog.get(i) + "\n");
                            }
                            logBuffer.append("\n");
                            logBuffer.append("\n");
                        }
                        logBuffer.append(allLogString.toString());
                        // The file is appended to, so each flush adds a new report after the
                        // earlier ones.
                        saveLog(logBuffer.toString(), FileUtils.cacheRoot + File.separator + "net_log.xml");
                        List currentRecords = getRecords();
                        if (currentRecords != null) {
                            // Clears the whole list, including any records added while the report
                            // was being built.
                            currentRecords.clear();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean saveLog(String content, String fullName) {
        return appendToFile(content, fullName);
    }

    /**
     * Copies content through a 1024-char buffer into a FileWriter opened in append mode, which
     * creates the file when it is absent and uses the platform default charset. Any IOException,
     * for example from a missing directory, returns false.
     */
    public static boolean appendToFile(String content, String fullName) {
        BufferedReader reader = null;
        FileWriter writer = null;
        try {
            File file = new File(fullName);
            reader = new BufferedReader(new StringReader(content));
            writer = new FileWriter(file, true);
            char[] cbuf = new char[1024];
            int count;
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            while ((count = reader.read(cbuf)) != -1) {
                bufferedWriter.write(cbuf, 0, count);
            }
            bufferedWriter.flush();
            reader.close();
            bufferedWriter.close();
            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            // Runs even after the closes above; closing an already closed writer or reader has no
            // effect.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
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

    public List<Pair<String, String>> getRecords() {
        return records;
    }

}
