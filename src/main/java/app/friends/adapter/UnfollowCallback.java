/*
 * Handles the response to the unfollow confirmed in UnfollowDialogListener, using that listener's
 * adapter and bean to update the row.
 */
package app.friends.adapter;

import android.widget.Toast;

import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.LegacyApiCallback;

public class UnfollowCallback extends LegacyApiCallback<ZHResponse<String>> {

    public final UnfollowDialogListener listener;

    public UnfollowCallback(UnfollowDialogListener dialogListener) {
        this.listener = dialogListener;
    }

    @Override
    public void onSuccess(ZHResponse<String> res) {
        // Only a successful response sets status 0 and lowers the follower count by one, e.g. 100
        // to 99, and then rebinds the list.
        if (isSuccess(res)) {
            Toast.makeText(listener.adapter.context, res.getResult(),
                    Toast.LENGTH_SHORT).show();
            listener.bean.setFollowerStatus(0);
            long followerNum = listener.bean.getFollowerNum();
            followerNum--;
            listener.bean.setFollowerNum(followerNum);
            listener.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
