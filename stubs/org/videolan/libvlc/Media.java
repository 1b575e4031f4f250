/*
 * Stand-in for libVLC's org.videolan.libvlc.Media (the real library's native code can't load on a
 * JVM). It holds a media's address and options, and opens, probes and decodes nothing.
 *
 * Length rule: the stand-in can't probe a stream, so a media lasts as long as its address says in
 * a W3C media fragment, "#t=<start>,<end>" or "#t=,<end>" with the end in seconds (for example
 * "https://host/film.mp4#t=0,5400" lasts 90 minutes). Without one its length is 0, unknown, as for
 * a live channel: it plays on with no end and can't be seeked.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;

public class Media {

    /** libVLC's own network cache when no ":network-caching=" option is given. */
    private static final long DEFAULT_CACHING_MS = 1000;
    private static final String CACHING_OPTION = ":network-caching=";

    private final ArrayList<String> options = new ArrayList<>();
    /** Milliseconds, 0 when unknown. */
    final long length;

    public Media(LibVLC libVLC, Uri uri) {
        length = lengthOf(uri.getFragment());
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void release() {
        // No native media is held, so there is nothing to free; a player that was given this media
        // keeps using it.
    }

    /** Milliseconds the player buffers before it plays: the last ":network-caching=" option. */
    long getCaching() {
        long caching = DEFAULT_CACHING_MS;
        for (String option : options) {
            if (option.startsWith(CACHING_OPTION)) {
                try {
                    caching = Math.max(0, Long.parseLong(option.substring(CACHING_OPTION.length()).trim()));
                } catch (NumberFormatException e) {
                    caching = DEFAULT_CACHING_MS;
                }
            }
        }
        return caching;
    }

    private static long lengthOf(String fragment) {
        if (fragment == null) {
            return 0;
        }
        for (String part : fragment.split("&")) {
            if (part.startsWith("t=") && part.indexOf(',') >= 0) {
                String end = part.substring(part.indexOf(',') + 1);
                try {
                    return Math.max(0, (long) (Double.parseDouble(end) * 1000));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    public static class VideoTrack {

        public static class Orientation {
            public static final int TopLeft = 0;
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
        }

        public final int width;
        public final int height;
        public final int sarNum;
        public final int sarDen;
        public final int orientation;

        VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
            this.sarNum = 1;
            this.sarDen = 1;
            this.orientation = Orientation.TopLeft;
        }
    }
}
