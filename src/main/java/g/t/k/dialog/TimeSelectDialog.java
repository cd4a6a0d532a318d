/*
 * Lets the user edit a FilterConfig: a URL, a size entered in thousands, a status, a timeout, and
 * a choice of one recorded run from NetMonitor's request times. The config passed in is kept by
 * reference, so buildSettings writes into the caller's object before the callback receives it;
 * with null, a fresh config is used. onCreate loads and sorts the runs, builds one row per run
 * after a leading all-data row, then fills the inputs. Each row click stores that row's key as the
 * reboot id.
 */
package g.t.k.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telsavo.nettools.R;

import app.net.log.FilterConfig;
import net.dramevan.util.NetMonitor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * 时间选择弹窗
 */
public class TimeSelectDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ConfirmCallback callback;
    
    private EditText firstInput;
    private EditText secondInput;
    private EditText thirdInput;
    private EditText fourthInput;
    
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView resetButton;
    
    /**
     * Formats each run's start time for its row label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Entries of run key to start time, newest first; filled by loadHistory and read by
     * populateHistory.
     */
    private ArrayList<Map.Entry<Long, Long>> sortedEntries;
    
    private HorizontalScrollView scrollView;
    private LinearLayout container;

    private FilterConfig settings = new FilterConfig();

    public interface ConfirmCallback {

        void onConfirm(FilterConfig settings);

    }

    public TimeSelectDialog(@NonNull Context context, FilterConfig settings, ConfirmCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        if (settings != null) {
            this.settings = settings;
        }
    }

    public static void display(@NonNull Context context, FilterConfig settings, ConfirmCallback callback) {
        TimeSelectDialog dialog = new TimeSelectDialog(context, settings, callback);
        dialog.show();
    }

    private void close() {
        dismiss();
    }

    private void confirm() {
        FilterConfig filterConfig = buildSettings();
        if (callback != null) {
            callback.onConfirm(filterConfig);
        }
        dismiss();
    }

    /**
     * Clears the config and refreshes the text inputs, but leaves the row highlighting as it was.
     */
    private void reset() {
        settings.reset();
        fillInputs();
    }

    /**
     * 根据各个输入框的内容构造一个Setting配置类
     */
    private FilterConfig buildSettings() {
        // Parsing stops at the first bad field. With status abc, the URL is already stored while
        // status, size and timeout keep their previous values.
        try {
            String url = firstInput.getText().toString().trim();
            settings.setUrl(url);
            
            String status = thirdInput.getText().toString().trim();
            int statusValue = Integer.parseInt(status);
            settings.setStatus(statusValue);
            
            String kb = secondInput.getText().toString().trim();
            // Size is typed in thousands: entering 64 stores 64000.
            int kbValue = Integer.parseInt(kb) * 1000;
            settings.setSize(kbValue);
            
            String millis = fourthInput.getText().toString().trim();
            int millisValue = Integer.parseInt(millis);
            settings.setTimeout(millisValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settings;
    }

    /**
     * 加载历史记录, 并按启动时间倒序排序
     */
    private void loadHistory() {
        Map<Long, Long> requestTimes = NetMonitor.getInstance().getRequestTimes();
        // With no map, an empty list keeps populateHistory working and leaves just the all-data
        // row.
        if (requestTimes == null) {
            sortedEntries = new ArrayList<>();
            return;
        }
        // Sorting by value in descending order puts the latest start time first, so values 2000
        // and 5000 list 5000 before 2000.
        sortedEntries = new ArrayList<>(requestTimes.entrySet());
        Collections.sort(sortedEntries, (entry, entry2) -> Long.compare(entry2.getValue(), entry.getValue()));
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * 填充记录数据, 并将所有行的点击事件统一定义为itemClickListener，并根据Item数据状态高亮不同的行
     */
    private void populateHistory() {
        container.removeAllViews();

        TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.y, scrollView, false);
        // Tag -1 marks the row that clears the run choice; a click copies this tag into the reboot
        // id.
        itemView.setTag(-1L);
        // The flag is true for rows that are not the current choice, which keeps those rows
        // clickable.
        styleItem(itemView, (settings.getRebootId() != -1L));
        itemView.setText("所有数据");
        itemView.setOnClickListener(itemClickListener);

        container.addView(itemView);

        for (Map.Entry<Long, Long> entry : sortedEntries) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.y, scrollView, false);
            item.setTag(entry.getKey());
            styleItem(item, (settings.getRebootId() != entry.getKey()));

            String dateTime = dateFormat.format(new Date(entry.getValue()));
            String customInfo = dateTime;
            item.setText(customInfo);
            
            item.setOnClickListener(itemClickListener);
            container.addView(item);
        }
    }

    private void findViews() {
        firstInput = findViewById(R.id.B);
        secondInput = findViewById(R.id.x);
        thirdInput = findViewById(R.id.y);
        fourthInput = findViewById(R.id.z);
        cancelButton = findViewById(R.id.e0);
        confirmButton = findViewById(R.id.f0);
        resetButton = findViewById(R.id.w0);
        scrollView = findViewById(R.id.P);
        container = findViewById(R.id.e);
    }

    private void fillInputs() {
        firstInput.setText(String.valueOf(settings.getUrl()));
        // Dividing by 1000 reverses the size scaling, so 64000 shows as 64, and 64500 also as 64.
        secondInput.setText(String.valueOf(settings.getSize() / 1000));
        thirdInput.setText(String.valueOf(settings.getStatus()));
        fourthInput.setText(String.valueOf(settings.getTimeout()));
    }
    
    /**
     * When the flag is true, the row gets background a and stays clickable. When it is false, the
     * row gets b and is disabled, which is how the current choice is shown and kept from being
     * clicked again.
     */
    private void styleItem(View view, boolean isSelected) {
        if (isSelected) {
            view.setBackgroundResource(R.drawable.a);
        } else {
            view.setBackgroundResource(R.drawable.b);
        }
        view.setEnabled(isSelected);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.e0) {
            close();
        } else if (viewId == R.id.f0) {
            confirm();
        } else if (viewId == R.id.w0) {
            reset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViews();
        // History must load before populateHistory, which iterates sortedEntries, and views must
        // be found before either step.
        loadHistory();
        populateHistory();
        bindListeners();
        fillInputs();
    }

    /**
     * Re-styles every row on each click: the clicked row stores its tag as the reboot id and is
     * disabled, and every other row is enabled again. The clicked row is matched by reference
     * among the container's children.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = container.getChildAt(i);
                if (v == child) {
                    settings.setRebootId((Long) v.getTag());
                    styleItem(child, false);
                } else {
                    styleItem(child, true);
                }
            }
        }
    };

}
