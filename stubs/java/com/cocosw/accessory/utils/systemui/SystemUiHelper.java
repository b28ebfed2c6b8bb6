/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.systemui.SystemUiHelper):
 * hides and shows the system bars of an activity. */
package com.cocosw.accessory.utils.systemui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides and shows the system UI of one activity. Levels: 0 dims the bars (low profile), 1 hides
 * the status bar, 2 and above also hide the navigation bar. The flags are extra
 * View.SYSTEM_UI_FLAG_* bits applied while hidden.
 */
@SuppressWarnings("deprecation")
public class SystemUiHelper {

    private final Activity activity;
    private final int level;
    private final int flags;

    public SystemUiHelper(Activity activity, int level, int flags) {
        this.activity = activity;
        this.level = level;
        this.flags = flags;
    }

    /**
     * Hides the system UI down to the helper's level.
     */
    public void hide() {
        int vis = flags;
        if (level == 0) {
            vis |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        } else {
            vis |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (level >= 2) {
                vis |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(vis);
    }

    /**
     * Shows the system UI again.
     */
    public void show() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
