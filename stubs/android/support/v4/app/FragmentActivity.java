// Small replacement of the Android support library's FragmentActivity, written from this project's calls;
// only the members the app uses. It must exist because Glide 3.7.0 tests `instanceof FragmentActivity`
// at run time; nothing in the app extends it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
