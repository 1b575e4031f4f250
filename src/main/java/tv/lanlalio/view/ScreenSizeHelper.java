/*
 * Reads the default display's size in pixels once, in the constructor, and reports its smaller
 * side.
 */
package tv.lanlalio.view;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSizeHelper {

    private DisplayMetrics metrics;
    private WindowManager windowManager;
    private int height = 0;
    private int width = 0;

    public ScreenSizeHelper(WindowManager wm){
        windowManager = wm;
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        height = metrics.heightPixels;
        width = metrics.widthPixels;
    }

    /**
     * Example: a 1080x1920 display gives 1080 in either orientation. The values are not read again
     * after construction.
     */
    public int getSmallerSide(){
        return (height > width ? width : height);
    }
}
