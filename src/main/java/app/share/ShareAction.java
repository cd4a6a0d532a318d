package app.share;

import android.content.Context;

/**
 * 分享面板上各个按钮对应的分享动作。
 */
public interface ShareAction {

  void onShow();

  void onDismiss();

  void save();

  void shareToWechat();

  void shareToWechatMoment();

  void shareToQq();

  void shareToQzone();

  void shareToWeibo();

  void shareByIntent();

  void copyLink(Context context);

  void onResult(ShareChannel channel);
}
