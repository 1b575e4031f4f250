/*
 * Stand-in for libVLC's org.videolan.libvlc.MediaPlayer: the real library's native code can't load
 * on a JVM, so this plain stand-in renders nothing and decodes nothing. It takes a Media, keeps the
 * play position as time passes and reports to its listener what a player would, in that order.
 *
 * Events and timing (all posted to the main looper through a Handler, the clock is
 * SystemClock.uptimeMillis, so a Robolectric test moves it with the looper clock):
 * - play(): Buffering 0 %; after the media's network cache (its ":network-caching=" option, else
 *   1000 ms) Buffering 100 %, Playing, Vout, and the picture size to the attached layout listener;
 *   then TimeChanged and PositionChanged every 500 ms while playing.
 * - play() after pause(): Playing again at the kept position, without buffering.
 * - pause(): Paused; stop(): Stopped, the position back to 0.
 * - A media with a length (see Media) ends there: TimeChanged, PositionChanged, EndReached; it is
 *   then no longer playing, and play() starts it again from 0.
 * - release() ends the player: pending events are dropped and no more are sent.
 * - setTime(ms) moves the position of a media with a length (kept within 0..length) and reports
 *   TimeChanged and PositionChanged; a media of unknown length can't be seeked.
 * The picture is a nominal 1280x720 frame with square pixels.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

public class MediaPlayer {

    public static class Event {
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int Vout = 0x112;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final long TICK_MS = 500;

    private static final int IDLE = 0;
    private static final int BUFFERING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    private static final int ENDED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoOutput videoOutput = new VideoOutput();
    private final Media.VideoTrack videoTrack = new Media.VideoTrack(1280, 720);
    private EventListener listener;
    private Media media;
    private int state = IDLE;
    /** The cache is filled and the picture is out, for the current run of the media. */
    private boolean buffered = false;
    /** The position in ms at the uptime {@code since}; it only moves on while playing. */
    private long time = 0;
    private long since = 0;
    private boolean released = false;

    private final Runnable fillTask = new Runnable() {
        @Override
        public void run() {
            buffered = true;
            send(Event.Buffering, 100f);
            startPlaying();
            send(Event.Vout, 0f);
            videoOutput.reportLayout();
        }
    };

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            long now = getTime();
            long length = getLength();
            if (length > 0 && now >= length) {
                time = length;
                state = ENDED;
                buffered = false;
                send(Event.TimeChanged, 0f);
                send(Event.PositionChanged, 0f);
                send(Event.EndReached, 0f);
                return;
            }
            send(Event.TimeChanged, 0f);
            send(Event.PositionChanged, 0f);
            scheduleTick(now);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return videoOutput;
    }

    /** Replaces the media without an event, as the player drops the old one. */
    public void setMedia(Media media) {
        cancelTasks();
        this.media = media;
        state = IDLE;
        buffered = false;
        time = 0;
    }

    public void play() {
        if (media == null || state == BUFFERING || state == PLAYING) {
            return;
        }
        if (state == PAUSED && buffered) {
            startPlaying();
            return;
        }
        if (state != PAUSED) {
            time = 0;
        }
        state = BUFFERING;
        buffered = false;
        send(Event.Buffering, 0f);
        handler.postDelayed(fillTask, media.getCaching());
    }

    public void pause() {
        if (state == PLAYING) {
            time = getTime();
        } else if (state != BUFFERING) {
            return;
        }
        cancelTasks();
        state = PAUSED;
        send(Event.Paused, 0f);
    }

    public void stop() {
        if (state == IDLE || state == STOPPED) {
            return;
        }
        cancelTasks();
        state = STOPPED;
        buffered = false;
        time = 0;
        send(Event.Stopped, 0f);
    }

    /** Ends the player for good: nothing more is played or reported. */
    public void release() {
        cancelTasks();
        listener = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    /** True while the media is being opened or played. */
    public boolean isPlaying() {
        return state == BUFFERING || state == PLAYING;
    }

    public long getTime() {
        if (state != PLAYING) {
            return time;
        }
        long now = time + SystemClock.uptimeMillis() - since;
        long length = getLength();
        return length > 0 ? Math.min(now, length) : now;
    }

    public long getLength() {
        return media == null ? 0 : media.length;
    }

    public void setTime(long newTime) {
        long length = getLength();
        if (length <= 0 || (state != BUFFERING && state != PLAYING && state != PAUSED)) {
            return;
        }
        time = Math.max(0, Math.min(newTime, length));
        since = SystemClock.uptimeMillis();
        send(Event.TimeChanged, 0f);
        send(Event.PositionChanged, 0f);
        if (state == PLAYING) {
            handler.removeCallbacks(tickTask);
            scheduleTick(time);
        }
    }

    public void setAspectRatio(String aspect) {
        // No picture is drawn, so the aspect ratio has nothing to act on.
    }

    public void setScale(float scale) {
        // No picture is drawn, so the scale has nothing to act on.
    }

    /** The nominal frame once the picture is out, else null. */
    public Media.VideoTrack getCurrentVideoTrack() {
        return buffered ? videoTrack : null;
    }

    private void startPlaying() {
        state = PLAYING;
        since = SystemClock.uptimeMillis();
        send(Event.Playing, 0f);
        scheduleTick(time);
    }

    /** The next tick comes after TICK_MS, or at the end of the media if that is sooner. */
    private void scheduleTick(long now) {
        long length = getLength();
        long delay = length > 0 ? Math.min(TICK_MS, length - now) : TICK_MS;
        handler.postDelayed(tickTask, Math.max(0, delay));
    }

    private void cancelTasks() {
        handler.removeCallbacks(fillTask);
        handler.removeCallbacks(tickTask);
    }

    private void send(final int type, final float buffering) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(new Event(type, buffering));
                }
            }
        });
    }

    private class VideoOutput implements IVLCVout {
        private SurfaceView videoView;
        private OnNewVideoLayoutListener layoutListener;
        private boolean attached = false;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            videoView = videoSurfaceView;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            attached = videoView != null;
            layoutListener = onNewVideoLayoutListener;
            if (buffered) {
                reportLayout();
            }
        }

        @Override
        public void detachViews() {
            attached = false;
            layoutListener = null;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        @Override
        public void setWindowSize(int width, int height) {
            // The window size would only scale a drawn picture; none is drawn.
        }

        /** Tells the attached listener the size of the picture, as a video output does once it is out. */
        void reportLayout() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (attached && layoutListener != null) {
                        layoutListener.onNewVideoLayout(VideoOutput.this, videoTrack.width, videoTrack.height,
                                videoTrack.width, videoTrack.height, videoTrack.sarNum, videoTrack.sarDen);
                    }
                }
            });
        }
    }
}
