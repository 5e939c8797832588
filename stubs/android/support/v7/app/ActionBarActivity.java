// Small replacement of the Android support library's ActionBarActivity (the older name of
// AppCompatActivity), written from this project's calls; only the members the app uses.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
