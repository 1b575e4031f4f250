/*
 * Smooth-scrolls a list to a position, taking the scroll direction from the layout manager and
 * stopping with the target at the start edge.
 */
package tv.lanlalio;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;

class SnappySmoothScroller extends LinearSmoothScroller {

    final SnappyLinearLayoutManager manager;

    SnappySmoothScroller(SnappyLinearLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // LinearSmoothScroller needs this vector to know which way to scroll; the manager supplies
        // it.
        return manager.computeScrollVectorForPosition(targetPosition);
    }

    // Aligns the target with the start of the list
    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    /**
     * Matches the vertical setting.
     */
    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
