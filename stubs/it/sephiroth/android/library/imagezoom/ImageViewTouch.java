// Small replacement of ImageViewTouch (it.sephiroth imagezoom), written from this project's calls;
// only the members the app uses (no pinch zoom).
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Adds no touch handling, unlike the library's ImageViewTouch, which handles pinch and double-tap
 * zoom.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public ImageViewTouch(Context context) {
        super(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
