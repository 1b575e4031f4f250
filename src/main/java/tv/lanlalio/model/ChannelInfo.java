package tv.lanlalio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.HashMap;

import tv.lanlalio.Channel;

/**
 * Holds one channel's title, id, program list and logo. The bitmap field is written from the
 * BitmapLoader thread.
 */
public class ChannelInfo {
    private boolean loading = false;
    private String tag = "";

    /**
     * Channel index
     */
    private int index;

    /**
     * Channel id
     */
    private String id;

    /**
     * Channel name
     */
    private String name;

    /**
     * Channel title
     */
    private String title;

    /**
     * Logo image URL
     */
    private String url;

    /**
     * Channel logo
     */
    Bitmap bitmap = null;

    /**
     * List of programs
     */
    private ArrayList<Channel> programs;
    private HashMap<Integer, ArrayList<Channel>> epgMap = new HashMap<Integer,ArrayList<Channel>>();

    Context context;

    /**
     * This form leaves context and programs null. Callers must call setPrograms before getPrograms
     * is used, and toPixels needs a context.
     */
    public ChannelInfo() {
    }

    /**
     * Constructor
     * @param title Channel title
     * @param id Channel id
     */
    public ChannelInfo(
            Context context,
            String title,
            String id) {
        this.index= index;
        this.id =  id;
        this.title = title;
        this.bitmap = bitmap;
        this.programs = new ArrayList<>();
        this.context = context;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPrograms(ArrayList<Channel> programs) {
        this.programs = programs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The url is stored before the loader is created, and the loader receives it as an argument.
     * Each call starts its own HandlerThread, posts one load to it, and lets the thread end after
     * that load.
     */
    public void setUrlAndLoad(String url) {
        this.url = url;
        HandlerThread handlerThread = new HandlerThread("");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new BitmapLoader(ChannelInfo.this, ChannelInfo.this.url));
        handlerThread.quitSafely();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Channel> getPrograms() {
        return programs;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean visible;


    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. For example, 200x100 with
     * maxSize 120 gives scale = 0.6 and a result of 120x60. A null bitmap is returned as is.
     */
    public Bitmap scaleBitmap(Bitmap image, float maxSize, boolean filter) {
        if (image != null) {
            float scale = Math.min(maxSize / image.getWidth(), maxSize / image.getHeight());
            image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), filter);
        }
        return image;
    }

    // Converts a dp value to pixels
    int toPixels(int dpValue) {
        // Truncates toward zero and throws when context is null.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                this.context.getResources().getDisplayMetrics());
    }
}
