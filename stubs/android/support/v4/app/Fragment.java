// Small replacement of the Android support library's Fragment, written from this project's calls;
// only the members the app uses. The fragments' calls all exist on the framework Fragment.
package android.support.v4.app;

/**
 * Extends the framework Fragment, which the library's Fragment does not.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
