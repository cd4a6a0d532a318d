/*
 * Builds a helper whose constructor accepts a context and keeps no state.
 */
package app.reader.page;

import android.content.Context;

/**
 * 听书辅助（朗读页面只创建它，不调用其他成员）
 */
public class ReadAloudHelper {

    public ReadAloudHelper(Context context) {
    }
}
