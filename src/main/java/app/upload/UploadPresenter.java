/*
 * Uploads feedback images and text through ReaderApi and reports each outcome to the view.
 * uploadImage tags every callback with the caller's index, so the view can match progress, result
 * and errors to a slot. uploadContent posts the text, the contact email and the client type. A
 * failed response shows the server's message when there is one and a fixed fallback otherwise,
 * while a transport error always shows the fallback.
 */
package app.upload;

import android.text.TextUtils;

import com.telsavo.reader.net.response.ZHResponse;

import app.account.session.BasePresenter;
import app.net.api.LegacyApiCallback;
import app.net.api.ProgressCallback;
import app.net.api.ReaderApi;

import java.io.File;

public class UploadPresenter extends BasePresenter<UploadView> {

    public UploadPresenter(UploadView view) {
        super(view);
    }

    @Override
    public Class<UploadView> getViewClass() {
        return UploadView.class;
    }


    /**
     * The index plays no part in choosing the file; it is only echoed back in every callback.
     */
    public void uploadImage(String path, final int index){
        ProgressCallback<ZHResponse<String>> progressCallback = new ProgressCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> result) {
                if (isSuccess(result)) {
                    // The response result is passed to the view as the image path for this index.
                    getView().onImageUploaded(result.getResult(), index);
                } else {
                    String showMsg;
                    // A null response or an empty message falls back to the fixed text.
                    if (null == result || TextUtils.isEmpty(result.getMessage()))
                        showMsg = "上传图片错误，请稍后再试";
                    else
                        showMsg = result.getMessage();
                    getView().showImageError(index, showMsg);
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().showImageError(index, "上传图片错误，请稍后再试");
            }

            @Override
            public void onProgress(long current, long total) {
                // Passes current and total through unchanged; the view works out any percentage.
                getView().updateImageProgress(index, current, total);
            }
        };

        ReaderApi.uploadImage(new File(path), progressCallback);
    }

    /**
     * The parameter order here differs from the API call, which takes client type, then email,
     * then content.
     */
    public void uploadContent(String content, String email, String clientTypeStr){
        ReaderApi.postFeedback(clientTypeStr, email, content,
                new LegacyApiCallback<ZHResponse<String>>() {
                    @Override
                    public void onSuccess(ZHResponse<String> result) {
                        if (isSuccess(result)){
                            getView().onContentUploaded();
                        } else {
                            String showMsg;
                            if (null == result || TextUtils.isEmpty(result.getMessage()))
                                showMsg = "上传内容失败，请稍后再试";
                            else
                                showMsg = result.getMessage();
                            getView().showContentError(showMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showContentError("上传内容失败，请稍后再试");
                    }
                });
    }
}
