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

    /**
     * Delegates to the manager so the scroll direction matches its layout.
     */
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return manager.computeScrollVectorForPosition(targetPosition);
    }

    // -1: align the target with the start of the list
    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }

    /**
     * -1 equals SNAP_TO_START, matching the vertical setting.
     */
    @Override
    protected int getHorizontalSnapPreference() {
        return -1;
    }
}
