/*
 * Draws a drawable divider under each visible RecyclerView child, across the list's width inside
 * its left and right padding. Only onDraw is overridden, so no extra space is reserved for the
 * dividers.
 */
package tv.lanlalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private static final int[] ATTRS = new int[] {android.R.attr.listDivider};

    /**
     * dividerId is a drawable resource id. The drawable is loaded once and reused for every child
     * on every draw.
     */
    public DividerItemDecoration(Context context, int dividerId) {
        divider = ContextCompat.getDrawable(context, dividerId);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Example: a list 1080 px wide with 16 px padding on each side gives left 16 and right
        // 1064.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height. Example: a child bottom of 200, a margin of 4 and a height of 2
            // give top 204 and bottom 206.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
