/*
 * Shares a forum comment as a link through the common share sheet in day mode, building the title,
 * description and URLs from a CommentBean. newInstanceWithFlag puts the comment and an optional
 * ShareInitResponse into the arguments Bundle, and readArguments restores them together with the
 * forum and comment ids. Sharing is enabled only when a ShareInitResponse was supplied, and that
 * response's gift id and name are attached to share-result events. The login hook opens a gift
 * keyed by forumId_commentId, and onShareSuccess opens MakeSharePhotoActivity with the comment
 * before dismissing.
 */
package com.telsavo.reader.ui.friendscircle.dialog;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.ui.base.dialog.multiple.BaseShareDialogFragment;
import com.telsavo.reader.ui.friendscircle.activity.MakeSharePhotoActivity;

import app.net.api.ReaderApi;
import app.gift.ExchangeResultListener;
import app.gift.GiftShelfHelper;
import analytics.events.EventTracker;
import app.util4.ActivityNavigator;
import app.constant.ApiUrls;
import app.share.ShareAction;
import app.share.ShareManager;
import app.share.listener.ShareActionListener;

public class CommentShareDialogFragment extends BaseShareDialogFragment {
    public CommentBean comment;
    public ShareInitResponse shareResponse;
    public boolean hasShareResponse;
    /**
     * Copied from the comment in readArguments; joined with "_" they form the gift key, so 12 and
     * 345 give "12_345".
     */
    public long forumId, commentId;

    public static CommentShareDialogFragment newInstance(CommentBean comment, ShareInitResponse response) {
        return newInstanceWithFlag(comment, response, false);
    }

    public static CommentShareDialogFragment newInstanceWithFlag(CommentBean comment, ShareInitResponse response, boolean needLogin) {
        CommentShareDialogFragment fragment = new CommentShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment_bean", comment);
        bundle.putSerializable("share_response", response);
        fragment.setArguments(bundle);
        // needLogin is a base-class field set directly here and is not stored in the Bundle.
        fragment.needLogin = needLogin;
        return fragment;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public void launchLogin(ExchangeResultListener listener) {
        GiftShelfHelper.openGiftWithListener("thread", forumId + "_" + commentId, listener);
    }

    @Override
    public String getShareTitle() {
        // Falls back to a fixed Chinese teaser line when the comment has no title.
        return TextUtils.isEmpty(comment.getTitle()) ? "嘿！发现了一个超有趣的帖子" : comment.getTitle();
    }

    @Override
    public String getShareUrl() {
        return comment.getDefaultImageUrl();
    }

    @Override
    public boolean isShareEnabled() {
        return hasShareResponse;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        comment = (CommentBean) bundle.getSerializable("comment_bean");
        shareResponse = (ShareInitResponse) bundle.getSerializable("share_response");
        // The arguments must hold a CommentBean under comment_bean, because its ids are read here
        // without a null check.
        forumId = comment.getForumsId();
        commentId = comment.getId();
        // A null response, for example from newInstance called with null, leaves sharing disabled.
        hasShareResponse = (shareResponse != null);
    }

    @Override
    public void onShareSuccess() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentBean", comment);
        ActivityNavigator.startActivity(context, MakeSharePhotoActivity.class, bundle);
        dismiss();
    }

    @Override
    public void onShareResult(int type, int result) {
        // Only results 1001 and 1003 are logged, with 1001 sent as 0 and 1003 as 1; without a
        // response, the gift fields go out as 0 and an empty name.
        if (result == 1001 || result == 1003) {
            try {
                int gbId = 0;
                String gbName = "";
                if (shareResponse != null) {
                    gbId = shareResponse.getGbId();
                    gbName = shareResponse.getGbName();
                }
                EventTracker.trackShareResult(
                        getActivity(),
                        2,
                        type + "",
                        comment.getId() + "",
                        forumId + "",
                        comment.getBookId() + "",
                        result == 1001 ? 0 : 1,
                        gbId,
                        gbName
                );
            } catch (Exception e) {
                // Failures while building or sending the event are only printed, so they never
                // leave this callback.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShareAction(int type) {
        String shareType;
        if (type != 9) {
            shareType = String.valueOf(type);
        } else {
            shareType = "9";
        }
        // Logs the platform as decimal text, with object type 2.
        EventTracker.trackSharePlatformClick(
                getActivity(),
                "",
                shareType,
                2
        );
    }

    @Override
    public void onShareStart() {
        // Reports event "8" for this comment, with the forum id and the comment id as text.
        ReaderApi.reportBookEvent(
                "8", comment.getForumsId() + "",
                comment.getId() + "",
                ""
        );
    }

    @Override
    public String getShareImage() {
        // Builds forumThreadUrl + forumId + "/" + commentId, so forum 12 and comment 345 give the
        // base URL followed by "12/345".
        return ApiUrls.forumThreadUrl + comment.getForumsId() + "/" + comment.getId();
    }

    @Override
    public ShareAction createShareHandler(
            FragmentActivity activity,
            String title,
            String description,
            String url,
            String image,
            String bookId,
            ShareActionListener callback
    ) {
        return new ShareManager.LinkShareAction(activity, title, description, url, image, bookId, callback);
    }

    @Override
    public String getShareDesc() {
        // Replaces each literal [zh_image] token with the [图片] label; the brackets are escaped
        // because replaceAll takes a regular expression.
        return comment.getContent().replaceAll("\\[zh_image\\]", "[图片]");
    }
}
