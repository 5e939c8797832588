// Small replacement of the Android support library's GridLayoutManager, written from this project's calls;
// only the members the app uses: spanCount columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // spanCount is not checked. The library throws below 1.
        mSpanCount = spanCount;
    }
}
