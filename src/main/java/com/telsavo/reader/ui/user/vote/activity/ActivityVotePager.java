/*
 * Forwards to the vote screen the caller asked for, then finishes so that it never stays on the
 * back stack.
 */
package com.telsavo.reader.ui.user.vote.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telsavo.reader.ui.base.BaseActivity;

/**
 * 推荐票和月票型
 */
public class ActivityVotePager extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTargetActivity();
        finish();
    }


    public final void startTargetActivity() {
        Intent intent = getIntent();
        int type = 0;
        if (intent != null) {
            type = intent.getIntExtra("voteType", 0);
        }

        Intent outer = new Intent();
        // Only voteType 1 opens the recommend-vote screen; a missing extra or null intent gives 0,
        // so it falls to the monthly-vote screen.
        if (type == 1) {
            outer.setClass(this, ActivityRecommendVote.class);
        } else {
            outer.setClass(this, ActivityMonthVote.class);
        }
        startActivity(outer);
    }
}
