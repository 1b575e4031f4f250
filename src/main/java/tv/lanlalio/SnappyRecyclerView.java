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

    /**
     * Replaces the normal fling with a fixed horizontal scroll. velocityY is ignored, and the
     * method always returns true, so the default fling never runs. The layout manager must be a
     * LinearLayoutManager.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {

        LinearLayoutManager layoutMan = (LinearLayoutManager) getLayoutManager();

        int startPos = layoutMan.findLastVisibleItemPosition();
        View view1 = layoutMan.findViewByPosition(layoutMan.findFirstVisibleItemPosition());
        View v = layoutMan.findViewByPosition(startPos);
        // With no rows laid out there is nothing to snap to.
        if (v == null || view1 == null) {
            return true;
        }

        int widthOfChild = v.getWidth();
        int widthScreen = getWidth();

        // Example: screen 1080 and child 600 give a border of 240, so d = left - 240. With a last
        // view of 600, endBorder = 240 + 600 = 840 and d2 = 840 - right.
        int bordersize = (widthScreen - widthOfChild) / 2;
        int endBorder = (widthScreen - view1.getWidth()) / 2 + view1.getWidth();

        int leftMostPosition = v.getLeft();
        int rightMostPosition = view1.getRight();

        int d = leftMostPosition - bordersize;
        int d2 = endBorder - rightMostPosition;

        // Zero velocity takes the leftward branch.
        if (velocityX > 0) {
            // to right
            smoothScrollBy(d, 0);
        } else {
            // to left
            smoothScrollBy(-d2, 0);
        }
        return true;
    }
}
