/*
 * Carries a list of RewardTopBean entries in a public field with no getter; the reference is kept
 * rather than copied.
 */
package app.event;

import com.telsavo.reader.net.bean.RewardTopBean;

import java.util.List;

public class RewardTopListEvent extends BaseEvent {
    public List<RewardTopBean> rewardTops;

    public RewardTopListEvent(List<RewardTopBean> rewardTops) {
        this.rewardTops = rewardTops;
    }
}
