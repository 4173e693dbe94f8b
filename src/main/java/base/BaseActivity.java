package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Common base of the app's screens: an AppCompat activity, so the screens get the support
 * fragment manager and the Material theme.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Leaves the app: the task is removed and the process ends.
     */
    public void exitApp() {
        this.moveTaskToBack(true);
        this.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityCompat.finishAffinity(this);
        System.runFinalization();
        System.exit(0);
    }
}
