/*
 * Edits one mock rule in a form and saves it through JalneTroManager. The screen is started with a
 * NetInfoBean (a captured request), a JalneTroRuleBean (a stored rule), or both, passed as intent
 * extras. onCreate reads them, finds views, then fills header rows (name, url, responseCode),
 * switchable parameter rows, a radio group of truncation levels and the result text, and only then
 * binds listeners. Saving turns the rows back into a new JalneTroRuleBean and either stores it as
 * new or updates the rule already kept for its url. A global level from getMockJsonLevel above 0
 * overrides the per-rule level throughout.
 */
package com.telsavo.nettools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.NetInfoBean;
import com.telsavo.nettools.source.model.JalneTroRuleBean;
import com.telsavo.nettools.source.model.SimpleJalneTroRuleBean;

import app.tools.common.helper.ClassListLoader;
import app.jalnetro.JalneTroManager;
import net.dramevan.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class JalneTroEditActivity extends AppCompatActivity {

    public LinearLayout headerLayout;
    public LinearLayout paramsLayout;
    public EditText resultEdit;
    public RadioGroup levelGroup;
    // truncation level picked in the radio group, 0 means the full result
    public int selectedLevel = 0;
    /**
     * Set only when the intent carries a NetInfoBean; when both sources are present, this one wins
     * for url, response code and result text, while mockRule wins for the name.
     */
    public NetInfoBean netInfo;
    /**
     * Non-null means an existing rule is being edited: the delete button shows, the url row can't
     * take focus, new parameter switches start on, and the rule's level and open status carry
     * over.
     */
    public JalneTroRuleBean mockRule;

    /**
     * readIntentExtras reads the bean back with getSerializableExtra under this same key, so the
     * two key strings must match.
     */
    public static void startWithNetInfo(Context context, NetInfoBean data) {
        Intent intent = new Intent(context, JalneTroEditActivity.class);
        intent.putExtra("net_info_bean_key", data);
        ClassListLoader.startActivity(context, intent);
    }

    public static void startWithMockRule(Context context, JalneTroRuleBean data) {
        Intent intent = new Intent(context, JalneTroEditActivity.class);
        intent.putExtra("mock_rule_bean_key", data);
        ClassListLoader.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        readIntentExtras();
        findViews();
        populateViews();
        bindListeners();
    }

    public final void bindListeners() {
        findViewById(R.id.h).setOnClickListener(this::onBackClick);
        findViewById(R.id.f0).setOnClickListener(this::onSaveClick);
        findViewById(R.id.k0).setOnClickListener(this::onDeleteClick);
        levelGroup.setOnCheckedChangeListener(this::onLevelChecked);
    }

    public final void populateViews() {
        fillHeaderRows();
        fillParams();
        // Seeds the level with the rule's stored status, so a new rule from a captured request
        // starts at 0.
        selectedLevel = mockRule != null ? mockRule.getRuleStatus() : 0;
        buildLevelButtons();
        showResultForLevel(resolveLevel());
    }

    public final void findViews() {
        headerLayout = (LinearLayout) findViewById(R.id.u);
        paramsLayout = (LinearLayout) findViewById(R.id.s);
        resultEdit = (EditText) findViewById(R.id.d0);
        levelGroup = (RadioGroup) findViewById(R.id.K);
        // Deleting makes sense only for a stored rule, so the button is hidden when no
        // JalneTroRuleBean came in.
        findViewById(R.id.k0).setVisibility(isEditingRule() ? View.VISIBLE : View.GONE);
    }

    public final boolean isEditingRule() {
        return mockRule != null;
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra yields null, which fails instanceof, so the field just stays null.
        if (intent.getSerializableExtra("net_info_bean_key") instanceof NetInfoBean) {
            netInfo = (NetInfoBean) intent.getSerializableExtra("net_info_bean_key");
        }
        if (intent.getSerializableExtra("mock_rule_bean_key") instanceof JalneTroRuleBean) {
            mockRule = (JalneTroRuleBean) intent.getSerializableExtra("mock_rule_bean_key");
        }
    }

    /**
     * The last child of the layout is the input row added by addRowsFromMap, so index childCount -
     * 1 puts the new row just above it. An empty key or value only shows a toast and keeps what
     * was typed.
     */
    public final void addRowFromInputs(EditText keyEdit, EditText valueEdit, LinearLayout layout) {
        String keyStr = keyEdit.getText().toString().trim();
        String valueStr = valueEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(valueStr)) {
            Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // inflateRow switches the new row on only in edit mode, so for a new rule the added
            // row is left out by readRowsToMap until its switch is turned on.
            inflateRow(keyStr, valueStr, layout, layout.getChildCount() - 1);
            keyEdit.setText("");
            valueEdit.setText("");
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        saveRule();
    }

    /**
     * A url with no stored rule is saved as new and the screen closes; an existing one goes
     * through saveRuleOrConfirm.
     */
    public final void saveRule() {
        JalneTroRuleBean rule = buildRuleFromForm();
        if (JalneTroManager.getInstance().hasMockRule(rule.getUrl())) {
            saveRuleOrConfirm(rule);
        } else {
            JalneTroManager.getInstance().saveRule(rule);
            this.finish();
        }
    }

    private void onDeleteClick(View v) {
        showDeleteDialog();
    }

    private void onLevelChecked(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        // Each button's tag is its index, set in buildLevelButtons, so this unboxes straight to
        // the level.
        selectedLevel = (int) button.getTag();
        showResultForLevel(selectedLevel);
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        JalneTroManager.getInstance().saveMockData(resolveUrl());
        finish();
    }

    private void onOverwriteConfirm(JalneTroRuleBean rule, DialogInterface dialog, int which) {
        JalneTroManager.getInstance().updateRule(rule);
        finish();
    }

    public final JalneTroRuleBean buildRuleFromForm() {
        JalneTroRuleBean rule = new JalneTroRuleBean();
        // Header rows have no trailing input row, hence false; their keys come from TextViews that
        // the form never edits, so "url", "responseCode" and "name" match what fillHeaderRows
        // wrote.
        Map<String, String> headerMap = readRowsToMap(headerLayout, false);
        rule.setUrl(headerMap.get("url"));
        rule.setResponseCode(parseResponseCode(headerMap.get("responseCode")));
        rule.setName(headerMap.get("name"));
        rule.setParamsMap(readRowsToMap(paramsLayout, true));
        rule.setResult(resolveResult());
        rule.setRuleStatus(selectedLevel);
        // A new rule keeps the bean's default open status; an edited one keeps its current on/off
        // state.
        if (mockRule != null) {
            rule.setOpenStatus(mockRule.getOpenStatus());
        }
        return rule;
    }

    /**
     * Only when the screen came from a captured request does overwriting ask first; when editing a
     * stored rule the update happens at once.
     */
    public final void saveRuleOrConfirm(JalneTroRuleBean rule) {
        if (netInfo != null) {
            showOverwriteDialog(rule);
        } else {
            JalneTroManager.getInstance().updateRule(rule);
            this.finish();
        }
    }

    public final String resolveUrl() {
        if (netInfo != null && !TextUtils.isEmpty(netInfo.getUrl())) return netInfo.getUrl();
        if (mockRule != null && !TextUtils.isEmpty(mockRule.getUrl())) return mockRule.getUrl();
        // The literal "url" is the last fallback, used when neither source has a non-empty url.
        return "url";
    }

    /**
     * A bad or null value shows a toast and returns 200, so "abc" is saved as 200 and saving still
     * goes ahead.
     */
    public final int parseResponseCode(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "responseCode must be int", Toast.LENGTH_SHORT).show();
        }
        return 200;
    }

    /**
     * While the level is above 0 the editor shows only a read-only truncated preview, so the
     * untruncated source text is stored and the level travels in ruleStatus; at level 0 the user's
     * edited text is stored.
     */
    public final String resolveResult() {
        if (JalneTroManager.getInstance().getMockJsonLevel() > 0) {
            return getMockResult();
        }
        if (selectedLevel == 0) {
            return getEditedText();
        }
        return getMockResult();
    }

    /**
     * Gives the same result as currentLevel: the global level if above 0, else the rule's status,
     * else 0.
     */
    public final int resolveLevel() {
        int level = JalneTroManager.getInstance().getMockJsonLevel();
        int spLevel = mockRule != null ? mockRule.getRuleStatus() : 0;
        if (level <= 0) level = spLevel;
        return level;
    }

    public final String resolveName() {
        if (mockRule != null && !TextUtils.isEmpty(mockRule.getName())) {
            return mockRule.getName();
        } else if (netInfo != null && !TextUtils.isEmpty(netInfo.getUrl())) {
            String[] split = netInfo.getUrl().split("/");
            return split[split.length - 1];
        }
        return "name";
    }

    public final int resolveResponseCode() {
        if (netInfo != null) return netInfo.getStatus();
        if (mockRule != null) return mockRule.getResponseCode();
        return 200;
    }

    public final void fillHeaderRows() {
        addHeaderRow("name", resolveName());
        addHeaderRow("url", resolveUrl());
        addHeaderRow("responseCode", resolveResponseCode() + "");
    }

    /**
     * When both sources exist, each adds its own rows and its own input row to the same layout.
     */
    public final void fillParams() {
        if (netInfo != null) {
            addRowsFromMap(paramsLayout, netInfo.getRequestBodyMap());
        }
        if (mockRule != null) {
            addRowsFromMap(paramsLayout, mockRule.getParamsMap());
        }
    }

    //Show add button in last
    public final void addRowsFromMap(LinearLayout layout, Map<String, String> map) {
        // A null map adds nothing, not even the input row. The input row is added after the
        // entries, so it stays the last child, which readRowsToMap skips.
        if (map == null) return;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addRow(entry.getKey(), entry.getValue(), layout);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.u, layout, false);
        EditText keyEdit = (EditText) view.findViewById(R.id.n);
        EditText valueEdit = (EditText) view.findViewById(R.id.o);
        ((Button) view.findViewById(R.id.m)).setOnClickListener((v) -> {
            addRowFromInputs(keyEdit, valueEdit, layout);
        });
        layout.addView(view);
    }

    public final void buildLevelButtons() {
        levelGroup.removeAllViews();
        String mockResult = getMockResult();
        int currentLevel = currentLevel();
        // Offers one button per level from 0 to the count, so a count of 3 gives four buttons
        // tagged 0 to 3; removeAllViews first keeps a rebuild from doubling them.
        int maxLevel = JalneTroManager.getInstance().countTruncatedNodes(mockResult);
        for (int i = 0; i <= maxLevel; i++) {
            RadioButton button = new RadioButton(this);
            levelGroup.addView(button);
            String text = i == 0 ? "正常" : i + "层";
            button.setText(text);
            if (currentLevel == i) {
                button.setChecked(true);
            }
            button.setTag(i);
            // With a global level set, the buttons still show it as checked but can't be changed.
            if (JalneTroManager.getInstance().getMockJsonLevel() > 0) {
                button.setEnabled(false);
            }
        }
    }

    public final void addRow(String key, String value, LinearLayout layout) {
        inflateRow(key, value, layout, -1);
    }

    /**
     * @param level >0 ? show truncated json : show json
     */
    public final void showResultForLevel(int level) {
        String mockResult = getMockResult();
        String result = JalneTroManager.getInstance().truncateMockJson(mockResult, level);
        resultEdit.setText(NetUtils.formatJson(result));
        // Only level 0 shows the full text and lets it be edited; setFocusable(false) also turns
        // off focus in touch mode, making the truncated preview read-only.
        if (level == 0) {
            resultEdit.setFocusableInTouchMode(true);
            resultEdit.setFocusable(true);
            resultEdit.setTextColor(getResources().getColor(R.color.a));
        } else {
            resultEdit.setFocusable(false);
            resultEdit.setTextColor(getResources().getColor(R.color.b));
        }
    }

    /**
     * The captured response body replaces the rule's result when both exist; with neither it is
     * "".
     */
    public final String getMockResult() {
        String result = "";
        if (mockRule != null) {
            result = mockRule.getResult();
        }
        if (netInfo != null) {
            result = netInfo.getResponseBody();
        }
        return result;
    }

    public final String getEditedText() {
        return resultEdit.getText().toString();
    }

    /**
     * An index of -1 appends at the end; addRowFromInputs passes a real index to insert above the
     * input row.
     */
    public final void inflateRow(String k, String v, LinearLayout layout, int index) {
        View item = LayoutInflater.from(this).inflate(R.layout.q, layout, false);
        TextView key = (TextView) item.findViewById(R.id.A);
        EditText value = (EditText) item.findViewById(R.id.o);
        SwitchCompat cb = (SwitchCompat) item.findViewById(R.id.R);
        cb.setVisibility(View.VISIBLE);
        cb.setChecked(isEditingRule());
        key.setText(k);
        value.setText(v);
        layout.addView(item, index);
    }

    public final void addHeaderRow(String k, String v) {
        View item = LayoutInflater.from(this).inflate(R.layout.q, headerLayout, false);
        TextView key = (TextView) item.findViewById(R.id.A);
        key.setText(k);
        EditText value = (EditText) item.findViewById(R.id.o);
        value.setText(v);
        // In edit mode the url can't be changed, so saveRule finds the stored rule by the same
        // url.
        if (TextUtils.equals(k, "url")) {
            value.setFocusable(!isEditingRule());
        }
        headerLayout.addView(item);
    }

    public final void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("确认删除规则？" + resolveUrl());
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("删除", (dialog1, which) -> {
            onDeleteConfirm(dialog1, which);
        });
        dialog.show();
    }

    public final void showOverwriteDialog(JalneTroRuleBean rule) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("已存在确认覆盖？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("覆盖", (dialog1, which) -> {
            onOverwriteConfirm(rule, dialog1, which);
        });
        dialog.show();
    }

    public final Map<String, String> readRowsToMap(LinearLayout linearLayout, boolean isParams) {
        Map<String, String> map = new HashMap<>();
        // For parameters the trailing input row is not counted. Keys go in as shown and values
        // trimmed; a duplicate key keeps the value of the later row.
        int size = linearLayout.getChildCount() - (isParams ? 1 : 0);
        for (int i = 0; i < size; i++) {
            View child = linearLayout.getChildAt(i);
            TextView key = (TextView) child.findViewById(R.id.A);
            EditText value = (EditText) child.findViewById(R.id.o);
            CompoundButton cb = (SwitchCompat) child.findViewById(R.id.R);
            // addHeaderRow never makes the switch visible, while inflateRow does, so parameter
            // rows depend on their switch.
            if (cb.getVisibility() != View.VISIBLE || cb.isChecked()) {//filter fields while unchecked
                map.put(key.getText().toString(), value.getText().toString().trim());
            }
        }
        return map;
    }

    /**
     * Sets which radio button starts checked: the rule's status, replaced by the global level when
     * that is above 0.
     */
    public final int currentLevel() {
        int level = 0;
        if (mockRule != null) {
            level = mockRule.getRuleStatus();
        }
        if (JalneTroManager.getInstance().getMockJsonLevel() > 0) {
            level = JalneTroManager.getInstance().getMockJsonLevel();
        }
        return level;
    }
}
