/*
 * A single click-listener type serves a rating dialog in ProjectListActivity, with the action
 * number choosing what a click does. Actions 0 to 3 open the store page. Action 4 stores a
 * "nextCount" threshold in the "UserLoginCount" preferences and then dismisses the dialog. target
 * is held as an Object and cast in each case, so it must be a ProjectListActivity for all of these
 * actions.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.norverix.subtitlecreator.activities.ProjectListActivity;

public final class RateDialogClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((ProjectListActivity) this.target).openPlayStore();
                return;
            case 1:
                ((ProjectListActivity) this.target).openPlayStore();
                return;
            case 2:
                ((ProjectListActivity) this.target).openPlayStore();
                return;
            case 3:
                ((ProjectListActivity) this.target).openPlayStore();
                return;
            case 4:
                ProjectListActivity projectListActivity = (ProjectListActivity) this.target;
                SharedPreferences sp = projectListActivity.getSharedPreferences("UserLoginCount", Context.MODE_PRIVATE);
                // If no "count" is stored, the activity's userLoginCount is used instead.
                int count = sp.getInt("count", projectListActivity.userLoginCount);
                // One less than the activity's nextLoginCount; adding it to the stored count gives
                // the login count at which the next prompt is due.
                int offset = projectListActivity.nextLoginCount - 1;
                // For example, a count of 5 and a nextLoginCount of 3 give an offset of 2, so
                // nextCount becomes 7.
                int newRateCount = count + offset;
                // commit writes synchronously, so the new threshold is saved before the dialog is
                // dismissed.
                sp.edit().putInt("nextCount", newRateCount).commit();
                projectListActivity.getDialog().dismiss();
                return;
            default:
                // Any action value outside 0 to 4 throws a NullPointerException.
                throw null;
        }
    }
    public RateDialogClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
