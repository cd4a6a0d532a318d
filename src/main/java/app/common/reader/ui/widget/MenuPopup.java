package app.common.reader.ui.widget;

import android.app.Activity;
import android.view.View;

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
    }
}
