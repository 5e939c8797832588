// Small replacement of the Android support library's ViewPager, written from this project's calls;
// only the members the app uses. One page is shown at a time, filling the pager; a horizontal fling
// moves one page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mPage;
    private int mPagePosition;
    private final GestureDetector mGestures;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mAdapter == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Only a fling turns a page here, with no drag or scroll animation, unlike the
                // support ViewPager, which also pages by dragging.
                setCurrentItem(velocityX < 0 ? mCurItem + 1 : mCurItem - 1);
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            removePage();
            mAdapter.mPager = null;
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.mPager = this;
            showPage();
        }
    }

    public void setCurrentItem(int item) {
        mCurItem = clamp(item);
        if (mAdapter != null && (mPage == null || mPagePosition != mCurItem)) {
            showPage();
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setOffscreenPageLimit(int limit) {
        // Pages are made one at a time here: no neighbours are kept off screen.
    }

    void dataSetChanged() {
        mCurItem = clamp(mCurItem);
        showPage();
    }

    private int clamp(int item) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        return Math.max(0, Math.min(item, count - 1));
    }

    private void removePage() {
        if (mPage != null) {
            mAdapter.destroyItem(this, mPagePosition, mPage);
            mPage = null;
        }
    }

    private void showPage() {
        removePage();
        if (mAdapter.getCount() > 0) {
            mPagePosition = mCurItem;
            // No startUpdate, setPrimaryItem or finishUpdate call surrounds the adapter here,
            // unlike the support ViewPager, which makes those calls on every page change.
            mPage = mAdapter.instantiateItem(this, mCurItem);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestures.onTouchEvent(ev)) {
            // The fling turned the page: the views under the finger hear a cancel, not a tap.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
