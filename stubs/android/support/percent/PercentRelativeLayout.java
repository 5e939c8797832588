// Small replacement of the Android percent support library's PercentRelativeLayout, written from this
// project's calls; only the members the app uses: a RelativeLayout (percent attributes are not read).
package android.support.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
