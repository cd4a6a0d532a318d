/*
 * Launch task with priority 7 that opens the listen program screen for an FM radio id carried in
 * the launch intent's extras. It acts only when the extra toJumpActivity names
 * ListenProgramActivity, and then it starts a new intent for that class with fmRadioId parsed to a
 * long. Any failure is printed, and execute requests the next task either way.
 */
package app.home.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.launch.LaunchRouter;
import com.telsavo.reader.ui.listen.ListenProgramActivity;

import java.lang.ref.WeakReference;

/**
 * 直播间
 */
public class FmRadioTask extends PriorityTask {

    public WeakReference<Context> contextRef;
    public Intent intent;

    public FmRadioTask(Context context, Intent intent) {
        this.contextRef = new WeakReference<>(context);
        this.intent = intent;
        this.priority = 7;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void execute() {

        super.execute();

        openFmRadio();

        LaunchRouter.getInstance().runNextTask();
    }


    /**
     * fm radio 直播间
     */
    public final void openFmRadio() {
        try {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                // Only the ListenProgramActivity class name is accepted. Any other value,
                // including a missing one, returns without starting anything.
                if (!ListenProgramActivity.class.getName().equals(bundle.getString("toJumpActivity"))) return;
                Intent intent = new Intent();
                intent.setClassName(context, bundle.getString("toJumpActivity"));
                // fmRadioId arrives as a string extra and is sent on as a long. A missing or
                // non-numeric value throws and is caught below.
                intent.putExtra("fmRadioId", Long.parseLong(bundle.getString("fmRadioId")));
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
