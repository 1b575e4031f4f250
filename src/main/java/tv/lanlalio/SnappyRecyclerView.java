/*
 * Replaces a fling with a smooth scroll that centres one visible child horizontally instead of
 * letting the list coast. A positive x velocity brings the last visible child to the centre, and
 * any other velocity brings the first. Every fling is consumed by returning true.
 */
package tv.lanlalio;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SnappyRecyclerView extends RecyclerView {

    public SnappyRecyclerView(Context context) {
        super(context);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {

        // The cast fails unless the layout manager is a LinearLayoutManager, which
        // SnappyLinearLayoutManager is.
        LinearLayoutManager layoutMan = (LinearLayoutManager) getLayoutManager();

        int lastVisiblePosition = layoutMan.findLastVisibleItemPosition();
        View firstVisibleView = layoutMan.findViewByPosition(layoutMan.findFirstVisibleItemPosition());
        View lastVisibleView = layoutMan.findViewByPosition(lastVisiblePosition);
        // With no rows laid out there is nothing to snap to.
        if (lastVisibleView == null || firstVisibleView == null) {
            return true;
        }

        int widthOfChild = lastVisibleView.getWidth();
        int widthScreen = getWidth();

        // Example: screen 1080 and child 600 give a border of 240, so distanceToLast = left - 240.
        // With a first view of 600, endBorder = 240 + 600 = 840 and distanceToFirst = 840 - right.
        int bordersize = (widthScreen - widthOfChild) / 2;
        int endBorder = (widthScreen - firstVisibleView.getWidth()) / 2 + firstVisibleView.getWidth();

        int lastViewLeft = lastVisibleView.getLeft();
        int firstViewRight = firstVisibleView.getRight();

        int distanceToLast = lastViewLeft - bordersize;
        int distanceToFirst = endBorder - firstViewRight;

        // Only the horizontal velocity is read, and zero goes to the left branch.
        if (velocityX > 0) {
            // to right
            smoothScrollBy(distanceToLast, 0);
        } else {
            // to left
            smoothScrollBy(-distanceToFirst, 0);
        }
        return true;
    }
}
