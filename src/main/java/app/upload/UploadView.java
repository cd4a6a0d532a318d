/*
 * Screen callbacks for feedback upload: per-image progress, result and error keyed by position,
 * plus success or error for the text.
 */
package app.upload;

import app.account.session.BaseView;

public interface UploadView extends BaseView {
    void updateImageProgress(int position, long current, long total);

    void onImageUploaded(String imgPath, int position);

    void showImageError(int position, String msg);

    void onContentUploaded();

    void showContentError(String msg);
}
