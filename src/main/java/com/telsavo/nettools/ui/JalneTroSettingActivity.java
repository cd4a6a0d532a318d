/*
 * Lists the stored mock rules and sets the global truncation level. Each row pairs a checkbox,
 * which turns the rule's open status on or off, with a text that opens the rule in
 * JalneTroEditActivity. Both views carry the rule's SimpleJalneTroRuleBean as their tag, and
 * onClick routes by view id to a method that fetches the full rule from MockRuleRepository by its
 * url. The list is rebuilt in onResume, so changes saved in the editor show on return. The
 * settings button opens a dialog that writes a number to JalneTroManager.setMockJsonLevel.
 */
package com.telsavo.nettools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.JalneTroRuleBean;
import com.telsavo.nettools.source.model.SimpleJalneTroRuleBean;

import app.tools.common.helper.ClassListLoader;
import app.util4.DisplayUtils;
import app.net.log.MockRuleRepository;
import app.jalnetro.JalneTroManager;

import java.util.List;

/**
 * 规则列表 + 置空层数设置
 */
public class JalneTroSettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static void start(Context context) {
        ClassListLoader.startActivity(context, new Intent(context, JalneTroSettingActivity.class));
    }

    public LinearLayout listLayout;
    /**
     * Shared by every row: full width, 60dp high, with a 1px gap below each.
     */
    public LinearLayout.LayoutParams itemParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        findViews();
        initItemParams();
        bindListeners();
    }

    public final void bindListeners() {
        findViewById(R.id.h).setOnClickListener(this::onCloseClick);
        findViewById(R.id.m0).setOnClickListener(this::onSettingClick);
    }

    private void onCloseClick(View view) {
        this.finish();
    }

    private void onSettingClick(View view) {
        showLevelDialog();
    }

    public final void findViews() {
        listLayout = findViewById(R.id.f);
    }

    /**
     * Empty or non-numeric input falls back to 0, which turns the global level off, as the editor
     * only applies it when above 0.
     */
    public final void saveDefaultLevel(EditText editText) {
        String levelText = editText.getText().toString();
        int level = 0;
        try {
            level = Integer.parseInt(levelText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JalneTroManager.getInstance().setMockJsonLevel(level);
    }

    public final void showLevelDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("设置全部挡板数据置空的层数,默认0代表不置空");
        EditText editText = new EditText(this);
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("输入数字");
        // Prefills the current global level so the dialog shows what is in force.
        int level = JalneTroManager.getInstance().getMockJsonLevel();
        editText.setText(String.valueOf(level));
        dialog.setView(editText);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认", (dialogInterface, i) -> {
            saveDefaultLevel(editText);
        });
        dialog.show();
    }

    public final void addMockItem(SimpleJalneTroRuleBean simpleRule) {
        View item = LayoutInflater.from(this).inflate(R.layout.r, null);
        CheckBox cb = item.findViewById(R.id.a);
        TextView txt = item.findViewById(R.id.l0);
        // Both views get the same bean as tag so that either click can find the rule through
        // getRuleFromView.
        cb.setTag(simpleRule);
        cb.setText(simpleRule.getName());
        txt.setTag(simpleRule);
        cb.setOnClickListener(this);
        txt.setOnClickListener(this);
        listLayout.addView(item, itemParams);
        // Calling setChecked after the listener is set doesn't reach onClick, which only runs on a
        // real click.
        cb.setChecked(JalneTroManager.getInstance().isEnabled(simpleRule));
    }

    /**
     * By the time onClick runs the checkbox has already toggled, so isChecked is the new state,
     * stored as 1 for open and 0 for closed.
     */
    public final void updateOpenStatus(View view) {
        JalneTroRuleBean rule = getRuleFromView(view);
        if (rule == null) return;
        if (view instanceof CheckBox) {
            CheckBox cb = (CheckBox) view;
            rule.setOpenStatus(cb.isChecked() ? 1 : 0);
            JalneTroManager.getInstance().updateRule(rule);
        }
    }

    public final void openEditor(View view) {
        JalneTroRuleBean rule = getRuleFromView(view);
        if (rule != null) {
            JalneTroEditActivity.startWithMockRule(this, rule);
        } else {
            Log.e(JalneTroSettingActivity.this.getClass().getSimpleName(), "===editMock fail");
        }
    }

    /**
     * Returns null when the view carries no SimpleJalneTroRuleBean tag; otherwise the rule comes
     * from the repository by url.
     */
    public final JalneTroRuleBean getRuleFromView(View view) {
        if (!(view.getTag() instanceof SimpleJalneTroRuleBean)) return null;
        SimpleJalneTroRuleBean value = (SimpleJalneTroRuleBean) view.getTag();
        String url = value.getUrl();
        return MockRuleRepository.getInstance().getRule(url);
    }

    public final void initItemParams() {
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 60));
        itemParams.bottomMargin = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadItems();
    }

    /**
     * Clears the list first so that each resume shows the rules just once.
     */
    public final void reloadItems() {
        listLayout.removeAllViews();
        List<SimpleJalneTroRuleBean> rules = JalneTroManager.getInstance().getMockRules();
        for (SimpleJalneTroRuleBean rule : rules) {
            addMockItem(rule);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.l0) {
            openEditor(view);
        } else if (view.getId() == R.id.a) {
            updateOpenStatus(view);
        }
    }
}
