/*
 * Lists the options of NetHookManager as radio rows and records the tapped one as the selection.
 * onCreate finds the container and builds one shared row layout. populateOptions then fills a row
 * per option, checking the row whose name equals the currently selected name. A tap on a row's
 * radio button or its text reaches selectOption through the tag holding the option's key.
 * selectOption checks only the matching button and passes that key to NetHookManager.select. The
 * view with id h finishes the screen, and the view with id y0 calls NetParamDialog.display
 * instead.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telsavo.nettools.R;

import app.tools.common.helper.ClassListLoader;
import g.t.k.dialog.NetParamDialog;
import app.tools.net.weak.NetHookManager;

import net.dramevan.util.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetWeakActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout container;
    public final List<RadioButton> radioButtons = new ArrayList<>();
    public String selectedName;
    public LinearLayout.LayoutParams itemParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h);
        findContainer();
        // Must follow findContainer, since populateOptions clears and fills container.
        initLayout();
        bindListeners();
    }

    public final void findContainer() {
        container = findViewById(R.id.J);
    }

    public final void initLayout() {
        // The 60 height goes through spToPx, so it scales with text
        // size.
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NetUtils.spToPx(this, 60.0F));
        // The same params object is reused for every row added by addOption, so this one-pixel
        // bottom margin applies to all of them.
        itemParams.bottomMargin = 1;

        populateOptions();
    }

    public final void populateOptions() {
        selectedName = NetHookManager.getInstance().getSelectedName();
        // Both the button list and the rows are cleared first, so repeated calls rebuild the list
        // rather than append to it.
        radioButtons.clear();
        container.removeAllViews();

        for (Map.Entry<Integer, String> item : NetHookManager.getInstance().getOptions().entrySet()) {
            addOption(item);
        }
    }

    public final void addOption(Map.Entry<Integer, String> item) {
        View row = LayoutInflater.from(this).inflate(R.layout.s, null);
        RadioButton radioButton = row.findViewById(R.id.I);
        TextView textView = row.findViewById(R.id.l0);

        radioButton.setTag(item.getKey());
        radioButton.setText(item.getValue());
        // The text carries the same key as its button, so a tap on either reaches selectOption
        // with the same tag.
        textView.setTag(item.getKey());

        radioButton.setOnClickListener(this);
        textView.setOnClickListener(this);

        radioButtons.add(radioButton);
        container.addView(row, itemParams);

        // Selection is matched by name, not key, so two options sharing the selected name would
        // both start checked.
        if (TextUtils.equals(selectedName, item.getValue())) {
            radioButton.setChecked(true);
        }
    }

    public final void bindListeners() {
        findViewById(R.id.h).setOnClickListener(view -> onCloseClick(view));
        findViewById(R.id.y0).setOnClickListener(view -> onBackClick(view));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.I || v.getId() == R.id.l0) {
            selectOption(v);
        }
    }

    public final void selectOption(View clicked) {
        if (!(clicked.getTag() instanceof Integer)) {
            return;
        }

        for (RadioButton radioButton : radioButtons) {
            if (clicked.getTag().equals(radioButton.getTag())) {
                radioButton.setChecked(true);
                NetHookManager.getInstance().select((Integer) clicked.getTag());
            } else {
                radioButton.setChecked(false);
            }
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onBackClick(View view) {
        exitPage();
    }

    public final void exitPage() {
        NetParamDialog.display(this);
    }
    public static void start(Context context) {
        Intent intent = new Intent(context,NetWeakActivity.class);
        ClassListLoader.startActivity(context, intent);
    }
}
