/*
 * Hosts an author writing fragment inside a container and logs each edit made in a demo text
 * field, both raw and after it passes through SpecialCharFilter. The flow runs from onCreate,
 * which sets the layout, to initViews, which looks up the views, places the fragment and attaches
 * the text watcher.
 */
package com.telsavo.reader.ui.author.write;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.utils.LogUtils;
import com.telsavo.reader.ui.base.BaseActivity;
import app.core.main.util.SpecialCharFilter;

public class ActivityAuthorDemo extends BaseActivity {

    private String logTag = "ActivityAuthorDemo";

    private EditText demoEditText;
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_author_demo, 6);
        // The layout must be set before this call, because initViews looks up views that exist
        // only once it is inflated.
        initViews();
    }

    private void initViews() {
        demoEditText = (EditText) findViewById(R.id.et_demo);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_author_demo);
        // replace removes any fragment already in the container, so a restored activity shows one
        // fragment instead of stacking two.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_author_demo, AuthorWriteFragments.create())
                .commit();

        demoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.e(logTag + " ------et_demo-----:-------------- " + demoEditText.getText().toString());
                LogUtils.e(logTag + " ------s      -----:-------------- " + s.toString());
                // The filtered text is only logged, never written back, so the field keeps its raw
                // input and this watcher is not triggered again.
                String replace = SpecialCharFilter.filter(s.toString());
                LogUtils.e(logTag + " ------replace-----:-------------- " + replace);
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
