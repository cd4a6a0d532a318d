/*
 * Bottom-sheet dialog: setPopupContent hands the panel to CustomDialog's layout builder with mode
 * 2. showPopup shows the dialog and then sets its window to full width, content height and bottom
 * gravity.
 */
package app.common.reader.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telsavo.reader.R;

import app.ui.base.CustomDialog;

/**
 * 阅读设置页的底部选项弹窗：把传入的面板放进底部弹层显示。
 */
public class MenuPopup extends CustomDialog {

    public MenuPopup(Activity activity) {
        super(activity, R.style.custom_dialog);
    }

    // 2: 底部弹层
    public void setPopupContent(View contentView) {
        createLayoutWithView(contentView, 2);
    }

    public void showPopup() {
        show();
        // 底部弹层占满屏宽，贴在屏幕底部
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
