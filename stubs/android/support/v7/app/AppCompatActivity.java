// Small replacement of the Android support library's AppCompatActivity, written from this project's calls;
// only the members the app uses. It extends the framework Activity directly (not FragmentActivity: Glide
// would then call support-library methods that are not here); the toolbar becomes the framework action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper on each call, where the library keeps one instance.
        return bar == null ? null : new ActionBar(bar);
    }
}
