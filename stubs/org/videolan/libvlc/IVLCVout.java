/*
 * Stand-in for libVLC's org.videolan.libvlc.IVLCVout, the video output of a player (the real
 * library's native code can't load on a JVM). A MediaPlayer of this stand-in hands one out through
 * getVLCVout(); it draws nothing on the view and only reports the picture size to the listener.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
                              int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    boolean areViewsAttached();

    void setWindowSize(int width, int height);
}
