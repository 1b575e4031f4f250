/*
 * Stand-in for libVLC's org.videolan.libvlc.LibVLC: the real library's native code can't load on a
 * JVM. This plain stand-in only stands for the library instance that the media and the player are
 * made with; it loads, opens and decodes nothing. See MediaPlayer for what the stand-in does.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    public LibVLC(Context context, ArrayList<String> options) {
        // The options choose native audio and video modules; the stand-in has none to choose.
    }

    public void release() {
        // No native instance is held, so there is nothing to free.
    }
}
