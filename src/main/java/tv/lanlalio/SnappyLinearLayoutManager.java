package tv.lanlalio;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Linear layout manager that reports a snap position and runs every smooth scroll through
 * SnappySmoothScroller.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager implements Snappable {

    /**
     * ln(0.78) / ln(0.9) ≈ -0.2485 / -0.1054 ≈ 2.358.
     */
    private static float decayExponent = (float) (Math.log(0.78) / Math.log(0.9));
    private static double flingFriction = 0.84;
    private double flingScale;

    public SnappyLinearLayoutManager(Context context) {
        super(context);
        initScale(context);
    }

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initScale(context);
    }

    /**
     * At density 1.0: 386.0886 × 160 × 0.84 ≈ 51890; at density 2.0 this doubles to about 103780.
     */
    private void initScale(Context context) {
        double density = context.getResources().getDisplayMetrics().density;
        // gravity in inches per second squared times pixels per inch
        flingScale = density * 386.0885886511961 * 160.0 * flingFriction;

    }

    /**
     * Adds one when the view's left offset (horizontal) is more than half its measured width, or its
     * top offset (vertical) more than half its measured height. Example: width 300 with left -160
     * gives +1, while -150 does not.
     */
    public int getSnapPosition() {

        if(getChildCount() == 0) {
            return 0;
        }

        View view = getChildAt(0);

        int pos = getPosition(view);

        if (getOrientation() == RecyclerView.HORIZONTAL && Math.abs(view.getLeft()) > view.getMeasuredWidth() / 2) {
            pos += 1;
        } else if (getOrientation() == RecyclerView.VERTICAL &&
                Math.abs(view.getTop()) > view.getMeasuredHeight() / 2) {
            pos += 1;
        }

        return pos;
    }

    /**
     * Every call builds a new SnappySmoothScroller aimed at position instead of using the default
     * scroller.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SnappySmoothScroller smoothScroller = new SnappySmoothScroller(this,recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
