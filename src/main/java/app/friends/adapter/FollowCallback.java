/*
 * Handles the follow response started by FollowClickListener, reading that listener's adapter and
 * bean to update the row the tap came from.
 */
package app.friends.adapter;

import android.content.Context;
import android.widget.Toast;

import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.LegacyApiCallback;
import app.badge.BadgeDialog;

public class FollowCallback extends LegacyApiCallback<ZHResponse<String>> {

    public final FollowClickListener listener;

    public FollowCallback(FollowClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onSuccess(ZHResponse<String> res) {
        // Only a successful response changes state: the status becomes 1 and the follower count
        // goes up by one, e.g. 99 to 100, before notifyDataSetChanged rebinds the row.
        if (isSuccess(res)) {
            Context context = listener.adapter.context;
            Toast.makeText(context, res.getResult(),
                    Toast.LENGTH_SHORT).show();
            listener.bean.setFollowerStatus(1);
            long followerNum = listener.bean.getFollowerNum();
            followerNum++;
            listener.bean.setFollowerNum(followerNum);
            listener.adapter.notifyDataSetChanged();

            BadgeDialog.showBadges(context, 4);
        }
    }

    @Override
    public void onError(Throwable error) {
    }
}
