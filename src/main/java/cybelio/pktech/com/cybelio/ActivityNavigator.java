/*
 * Static helpers that start or recreate activities and apply an animation pair chosen by a small
 * integer code. Every method casts the passed Context to Activity, so callers must pass an
 * Activity and not an application context. The animation override is applied right after
 * startActivity, so it affects that launch.
 */
package cybelio.pktech.com.cybelio;

import cybelio.pktech.com.cybelio.UI.HomePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityNavigator {

    public static void recreateActivity(Context context) {
        ((Activity) context).recreate();
    }

    // 1 = left, 2 = right, 3 = up, 4 = down; any other value keeps the default transition.
    public static void overrideTransition(Context context, int transitionType) {
        if (transitionType == 1) {
            ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (transitionType == 2) {
            ((Activity) context).overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } else if (transitionType == 3) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        } else if (transitionType == 4) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
        }
    }

    /**
     * Starts activityClass with no extras, then applies the requested animation to that launch.
     */
    public static void startActivityWithTransition(Context context, int transitionType, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
        overrideTransition(context, transitionType);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes any activities above an existing HomePage and reuses it
     * instead of making a new one. The caller is then finished so it is not left in the stack.
     */
    public static void goHome(Context context, int transitionType) {
        Intent intent = new Intent(context, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        overrideTransition(context, transitionType);
        ((Activity) context).finish();
    }

}
