/*
 * Draws a scrollable programme guide with time running left to right at pixelsPerHour pixels per
 * hour, from two weeks before construction to two weeks after, and one row per channel below a
 * time scale pinned to the top. setGridViewData stores the channels and setFilter picks the rows
 * that drawing, scrolling and tap hit-testing all index. Each onDraw paints the scale, the
 * programme cells, the logo column and a current-time stripe, and, while autoRefresh is on and no
 * fling runs, calls loadVisibleRange, which asks the listener for 12-hour chunks around the view
 * and prunes data outside them. A Timer redraws every two seconds while autoRefresh is on, so
 * loading follows the scroll position. The listener must be set before the first draw or touch, as
 * both call it without a null check.
 */
package tv.lanlalio.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.lanlalio.Channel;
import tv.lanlalio.android.R;
import tv.lanlalio.model.ChannelInfo;

public class EpgGridView extends View {
    private static EpgGridView instance;
    private Paint strokePaint;
    private Paint subtitlePaint;
    private Paint titlePaint;
    private Paint itemBackgroundPaint;
    private Context context;
    /**
     * Seconds map to content x as (t - startTime) * pixelsPerHour / 3600; at density 1 this is 200
     * px per hour, so quarter-hour ticks fall 50 px apart.
     */
    private int pixelsPerHour = dpToPx(200);
    private int rowHeight = dpToPx(70);
    private int channelColumnWidth = dpToPx(70);   // ширина канала
    /**
     * Unix seconds, set in init; content x 0 is this instant.
     */
    private long startTime;
    private long endTime;
    private int timeScaleHeight = dpToPx(50);  //высота шкалы времени
    private int hourTickHeight = dpToPx(15);
    private int quarterTickHeight = dpToPx(10);
    private float textSize = dpToPx(14);
    private Paint timeLabelPaint;
    private Paint rightAlignPaint;  //устанавливает выравнивание
    private Paint scaleBackgroundPaint;
    /**
     * allChannels keeps everything from setGridViewData; visibleChannels holds the filtered
     * subset, and its index is the row number used by drawing and hit-testing.
     */
    private ArrayList<ChannelInfo> allChannels = new ArrayList<>();
    private ArrayList<ChannelInfo> visibleChannels = new ArrayList<>();
    private ChannelInfo currentChannel;
    private Paint channelBarPaint;
    private Paint whitePaint;
    private int oddRowColor;
    private int evenRowColor;
    private Bitmap logoBitmap;
    private Bitmap shadowBitmap;
    private RectF itemRect;
    private Rect itemBounds;
    private Paint nowIndicatorPaint;
    private EpgGridListener listener;
    private Timer refreshTimer;
    /**
     * Keeps onSizeChanged from jumping back to the current time after the first layout.
     */
    private boolean initialScrollDone;
    /**
     * Date at the left edge of the view as day.MM.yyyy; a change triggers onDateChanged.
     */
    protected String currentDate;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private long touchDownTime;
    private float touchDownX;
    private float touchDownY;
    private String filter = "";

    private RefreshTask refreshTask = new RefreshTask();
    int fetchMode = 1;
    private boolean autoRefresh;




    public EpgGridView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EpgGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public EpgGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // Total timeline width minus the view width plus the logo column, used as the fling's
        // maximum x. At 200 px per hour, four weeks is 2,419,200 s, giving 134,400 px; with a 1000
        // px view and a 70 px column the range is 133,470.
        return (int) ((endTime - startTime)* pixelsPerHour/ 3600) - getWidth()+channelColumnWidth;
    }

    @Override
    public void computeScroll() {
        // Called during drawing; while the Scroller is animating, its current position is copied
        // into the view's scroll offsets.
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            if(oldX != getScrollX() || oldY != getScrollY()) {
                onScrollChanged(getScrollX(),getScrollY(),oldX,oldY);
            }
        }

    }

    @Override
    protected int computeVerticalScrollRange() {
        // Negative when all rows fit: 10 rows of 70 px plus a 50 px scale in a 1000 px view gives
        // -250.
        return visibleChannels.size()*rowHeight+timeScaleHeight - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is already translated by the scroll offsets, so these bounds are in content
        // coordinates.
        Rect visible = canvas.getClipBounds();

        // Converts the clip's x edges back to seconds; 3600L keeps the product in long. With left
        // 300 at 200 px per hour, startVisible is startTime + 5400.
        long startVisible = startTime + ((visible.left*3600L)/ pixelsPerHour);
        long endVisible = startTime + ((visible.right*3600L)/ pixelsPerHour);

        // Chunk loading waits until a fling has settled, so intermediate positions do not trigger
        // requests.
        if(scroller.isFinished() && autoRefresh) {
            loadVisibleRange();
        }

        //определяем в пределах какой строки находится дисплей
        long rowFrom = visible.top/rowHeight;
        // The scale height is subtracted and one row added so a partly shown bottom row is drawn.
        // With top 0, bottom 1000, scale 50 and rows of 70, rowTo is 950/70+1 = 14, clamped to 9
        // when there are 10 rows; with no rows it becomes -1 and the row section is skipped.
        long rowTo = (visible.bottom - timeScaleHeight)/rowHeight+1;
        if(rowTo>visibleChannels.size()-1) rowTo = visibleChannels.size()-1;
        if(rowFrom<0) rowFrom = 0;

        // Заполняем прямоугольник, представляющий фон временной оси
        canvas.drawRect(visible.left, visible.top + 0, visible.right,
                visible.top + timeScaleHeight, scaleBackgroundPaint);

        //рисуем шкалу времени
        long startDrawTime = (int)startVisible/900*15*60;
        // Ticks start at startVisible rounded down to a multiple of 900 s since the epoch and step
        // every quarter hour; multiples of 3600 get the taller tick and an hour label.
        for(long t = startDrawTime;t<endVisible;t=t+900) {

            int tickX = (int) ((t - startTime) * pixelsPerHour / 3600);
            int tickHeight ;
            if (t % 3600 == 0) {
                tickHeight = hourTickHeight;  // шкала с часами
                //рисуем часы надписи
                Date date = new Date();
                date.setTime(t*1000);

                // Uses the default time zone through the Date getters; minutes are always printed
                // as 00.
                String title = date.getHours() + ":"+"00";
                // Centres the label in the gap above the tick and adds visible.top so the scale
                // stays pinned during vertical scrolling. With scale 50, tick 15 and text 14: 50 -
                // 15 - (50 - 15 - 14)/2 = 24.5.
                float textY = timeScaleHeight - tickHeight - (timeScaleHeight - tickHeight - textSize) / 2+ visible.top;
                canvas.drawText(title, tickX, textY, timeLabelPaint);
            } else {
                tickHeight = quarterTickHeight;
            }//рисуем деления
                // Each tick rises tickHeight from the bottom edge of the scale.
                canvas.drawLine(tickX, timeScaleHeight - tickHeight+ visible.top, tickX, timeScaleHeight+ visible.top, timeLabelPaint);

        }

        // Builds the left-edge date with the day unpadded and the month padded to two digits, so
        // day 5 of month 3 starts "5.03.".
        Date date = new Date();
        date.setTime(startVisible*1000);
        String dateString = date.getDate()+".";
        int m = date.getMonth()+1;
        if(m<10) dateString+="0"+m;
        else dateString+=""+m;
        dateString+="."+(date.getYear()+1900);
        // The listener hears the date on the first draw and then only when the string changes.
        if(currentDate == null) {
            currentDate = dateString;
            listener.onDateChanged(currentDate);
        }else if(!currentDate.equals(dateString)){
            currentDate = dateString;
            listener.onDateChanged(currentDate);
        }


        //если строки видны на дисплее
        if(rowFrom <=rowTo && rowTo!=-1){
            // Programme cells are drawn under a clip that excludes the scale strip; that clip is
            // saved here and restored before the logo column is drawn.
            Rect clipBounds;

            //обрезаем область под шкалой времени
            canvas.clipRect(visible.left, visible.top + timeScaleHeight, visible.right, visible.bottom, Region.Op.REPLACE);

            //графика видимых элементов
            clipBounds =  canvas.getClipBounds();

            //цикл - пробегаем по строкам
            for(long r=rowFrom; r<=rowTo;r++) {
                // Row top in content coordinates: row 2 with a 50 px scale and 70 px rows starts
                // at 190.
                int ty = (int) (timeScaleHeight + rowHeight * r);
                currentChannel = visibleChannels.get((int)r);

                //получаем цвет заливки
                int itemBackgroundColor = -1;

                // Rows alternate between the two background colours by row index, not by channel.
                if ((r % 2) == 0) {
                    itemBackgroundColor = evenRowColor;
                } else {
                    itemBackgroundColor = oddRowColor;
                }
                itemBackgroundPaint.setColor(itemBackgroundColor);

                int startX, endX;
                for (Channel epgProgram : currentChannel.getPrograms()) {
                    // Skips programmes that end before or start after the visible time window.
                    if (epgProgram.getEndTime() < startVisible || epgProgram.getStartTime() > endVisible){
                        continue;
                    }

                    // Copies the channel's logo and URL onto each drawn programme, so a programme
                    // later passed to onProgramClicked carries them.
                    epgProgram.setLogo(currentChannel.getBitmap());
                    epgProgram.setLogoUrl(currentChannel.getUrl());

                    // A programme starting 90 minutes after startTime begins at 5400 * 200 / 3600
                    // = 300 px.
                    startX = (int) ((epgProgram.getStartTime() - startTime) * pixelsPerHour / 3600);
                    endX = (int) ((epgProgram.getEndTime() - startTime) * pixelsPerHour / 3600);

                    // The cell is trimmed to the visible area below the scale and used as a
                    // per-programme clip, so long titles do not spill into neighbouring cells.
                    itemBounds = new Rect(startX, ty, endX, ty + rowHeight);
                    if (itemBounds.left < visible.left) itemBounds.left = visible.left;
                    if (itemBounds.top < visible.top + timeScaleHeight) itemBounds.top = visible.top + timeScaleHeight;
                    if (itemBounds.bottom > visible.bottom) itemBounds.bottom = visible.bottom;
                    if (itemBounds.right > visible.right) itemBounds.right = visible.right;

                    //отделяем в квадрате элемента программы
                    canvas.clipRect(itemBounds, Region.Op.REPLACE);
                    //рисуем элемент
                    int border = 1;
                    // One pixel is taken off the right and bottom to leave a gap line between
                    // cells.
                    itemRect = new RectF(startX, ty, endX - border, ty + rowHeight - border);

                    canvas.drawRoundRect(itemRect, 1, 1, itemBackgroundPaint);

                    // Text starts 5 dp inside the cell's true left edge, so a programme that began
                    // left of the view has its title clipped; the description sits one more
                    // textSize + 10 dp lower.
                    canvas.drawText(epgProgram.getProgramTitle(), startX + dpToPx(5), ty + textSize + dpToPx(10), titlePaint);
                    canvas.drawText(epgProgram.getProgramDescription(), startX +dpToPx(5), ty +textSize+dpToPx(10)+textSize+ dpToPx(10), subtitlePaint);
                }
            }

            //возвращаем область отсечения под шкалой времени
            canvas.clipRect(clipBounds, Region.Op.REPLACE);

            //рисуем логотипы каналов

            for(long r=rowFrom; r<=rowTo;r++)
            {
                // The logo column is drawn after all programmes so it covers cells that reach
                // under it at the left edge.
                int ty = (int) (timeScaleHeight + rowHeight * r);
                currentChannel = visibleChannels.get((int)r);

                 // The 23 px shadow sits just right of the column; drawing at visible.left keeps
                 // the column pinned during horizontal scrolling.
                 canvas.drawBitmap(shadowBitmap, visible.left+ channelColumnWidth,  ty,
                        channelBarPaint);
                canvas.drawRect(visible.left,  ty, visible.left + channelColumnWidth,
                        ty + rowHeight, channelBarPaint);
                // Logos are drawn unscaled, 10 px from the left and a quarter row down; rows
                // without a bitmap get only the background.
                logoBitmap = currentChannel.getBitmap();

                    if (logoBitmap !=null) {
                        canvas.drawBitmap(logoBitmap,
                                visible.left + 10,
                                ty +rowHeight/4,
                                strokePaint);
                }

            }

            //метка по текущему времени
            long xStripe = ((int)(System.currentTimeMillis()/1000) - startTime)* pixelsPerHour /3600;
            // The 4 px stripe spanning all rows is shown only when the current time lies right of
            // the logo column.
            if(xStripe-visible.left> channelColumnWidth) {

                canvas.drawRect(xStripe - 2 , timeScaleHeight, xStripe + 2, rowHeight * visibleChannels.size() +
                        timeScaleHeight, nowIndicatorPaint);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On the first size only, scrolls so the current time is centred in the area right of the
        // column. With width 1070 and column 70 the offset is 500, so now appears at screen x 570.
        if(initialScrollDone) {
            return;
        }
        int t = (int) (System.currentTimeMillis() / 1000);
        int now = (int) ((t - startTime) * pixelsPerHour / 3600);
        int offset = (w-channelColumnWidth)/2;
        int xScroll = now-channelColumnWidth-offset;

        scrollTo(xScroll,0);
        initialScrollDone=true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The gesture detector handles scrolling, flings and taps; the lines below still run for
        // every event so drag state and touch-down data are updated.
        boolean handled = gestureDetector.onTouchEvent(event);
        if(!handled) {
            switch(event.getAction()) {
                case(MotionEvent.ACTION_UP): break;
            }
        }

        // Drag state is reported as started on every move and as ended on release.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            listener.onDragStateChanged(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onDragStateChanged(false);
        }

        // A new touch stops any running fling so the grid halts under the finger.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }

            touchDownTime = System.currentTimeMillis();
            touchDownX = event.getX();
            touchDownY = event.getY();
        }

        if (handled) {
            return true;
        }

        if(event.getPointerCount() == 1) {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                listener.onDragStateChanged(false);
            }
        }

        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setEpgGridViewListener(EpgGridListener listener) {
        this.listener = listener;
    }
    /**
     * Scrolls back to the top and rebuilds the visible rows; an empty filter shows all channels,
     * otherwise only channels whose whole name equals the filter, ignoring case, are kept.
     */
    public void  setFilter (String f) {
        filter = f;
        setScrollY(0);

        visibleChannels.clear();
        if (filter.isEmpty()) {
            visibleChannels.addAll(allChannels);
            postInvalidate();
            return;
        }
        for(ChannelInfo ch: allChannels) {
            if (ch.getName().toLowerCase().equals(filter.toLowerCase()))
                visibleChannels.add(ch);
        }
        postInvalidate();
    }
    public void setGridViewData(ArrayList<ChannelInfo> channels) {

        for (int i=0; i < channels.size();i++) {
            for (int r = 0; r < channels.get(i).getPrograms().size(); r++) {
                }
        }
        // The same ChannelInfo objects end up in both lists, so programmes pruned through
        // visibleChannels are gone from allChannels too; the current filter is reapplied to the
        // new data.
        allChannels.clear();
        allChannels.addAll(channels);
        setFilter(filter);

    }
    /**
     * Runs on the Timer's thread, hence postInvalidate rather than invalidate.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (autoRefresh)
                EpgGridView.this.postInvalidate();
        }
    }

    /**
     * The screen makes a new view each time, so a detached view is done with and its timer thread
     * ends.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        refreshTimer.cancel();
    }

    /**
     * Unlike onSizeChanged, this centres the current time across the full width, ignoring the logo
     * column.
     */
    public void setStripeToCurTime(){

        int t = (int) (System.currentTimeMillis() / 1000);
        int x = (int) ((t - startTime) * pixelsPerHour / 3600);
        int offset = getWidth()/2;
        int xScroll = x-offset;
        setScrollX(xScroll);
        postInvalidate();
    }

    /**
     * Chunk starts step by 12 hours, and each new one is reported with the fixed value 12; a first
     * call for [T, T+72h) issues six requests. Pruning runs only when some remembered chunk lies
     * outside the new range.
     */
    void requestChunks(long startTime, long endTime) {
        // Each call asks for the chunks in range that it has not asked for yet. The startTime and
        // endTime parameters shadow the fields.
        for (int i = (int)startTime; i < endTime; i+=chunkSeconds) {
            if (!loadedChunks.contains(i)) {
                listener.onChunkRequested(i, 12);
                loadedChunks.add(i);
            }
        }
        //drop data outside the new range
        boolean redraw = false;
        for (int chunk : loadedChunks) {
            if(chunk >= startTime && chunk < endTime) continue;
            redraw = true; //prune non-required chunks
            break;
        }
        if (!redraw) return;
        pruneOutsideRange(startTime, endTime);
    }

    /**
     * Removes programmes whose start is outside the range from every visible channel and forgets
     * out-of-range chunks, so scrolling back requests them again. The index advances only when
     * nothing was removed.
     */
    void pruneOutsideRange(long startTime, long endTime) {
        for (int c = 0; c < visibleChannels.size(); c++) {
            ChannelInfo channel = visibleChannels.get(c);
            for (int i = 0; i < channel.getPrograms().size();) {
                long epgStart = channel.getPrograms().get(i).getStartTime();
                if (epgStart < startTime || epgStart >= endTime) {
                    channel.getPrograms().remove(i);
                    continue;
                }
                i++;
            }
        }
        for (int i = 0; i < loadedChunks.size();) {
            int chunk = loadedChunks.get(i);
            if(chunk >= startTime && chunk < endTime) {
                i++;
                continue;
            }
            // remove(int) removes by position, not by the chunk value.
            loadedChunks.remove(i);
        }
    }

    /**
     * Callbacks for taps on a programme, drag start and end, left-edge date changes and chunk
     * requests; all are called on the UI thread except that none come from the refresh timer.
     */
    interface EpgGridListener {
        void onProgramClicked(Channel program);
        void onDragStateChanged(boolean isStarted);
        void onDateChanged(String date);
        void onChunkRequested(long startChunk, int mode);

    }
    /**
     * Twelve hours, 43,200 s: the unit in which data is requested and pruned.
     */
    private final int chunkSeconds = 12*3600;
    /**
     * Start times of chunks already requested and still inside the last requested range.
     */
    private ArrayList<Integer> loadedChunks = new ArrayList<>();

    private void init(Context context, AttributeSet attrs, int defStyle) {
        instance = this;
        this.context = context;
        refreshTimer = new Timer();
        // First redraw tick after two seconds, then every two seconds until onDetachedFromWindow
        // cancels the timer.
        refreshTimer.schedule(refreshTask, 2000, 2000);

        scaleBackgroundPaint = new Paint();
        Resources res = getResources();
        int color = res.getColor(R.color.grid_scale_background_color);
        scaleBackgroundPaint.setColor(color);

        timeLabelPaint = new Paint();
        timeLabelPaint.setColor(getResources().getColor(R.color.colorWhite));
        timeLabelPaint.setAntiAlias(true);
        timeLabelPaint.setTextAlign(Paint.Align.CENTER);
        timeLabelPaint.setTextSize(dpToPx(14));

        rightAlignPaint = new Paint();
        rightAlignPaint.setTextAlign(Paint.Align.RIGHT);

        Paint.FontMetrics fm = new Paint.FontMetrics();
        rightAlignPaint.getFontMetrics(fm);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTextSize(dpToPx(14));
        subtitlePaint.setColor(getResources().getColor(R.color.font_color_items));

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(dpToPx(16));
        titlePaint.setColor(getResources().getColor(R.color.font_color_items));

        itemBackgroundPaint = new Paint();
        evenRowColor = getResources().getColor(R.color.grid_channel_items_background_color);
        oddRowColor = getResources().getColor(R.color.grid_channel_items_background_color_1);

        whitePaint = new Paint();
        color = res.getColor(R.color.font_color_white);
        whitePaint.setColor(color);

        //цвет фона канала
        channelBarPaint = new Paint();
        color = res.getColor(R.color.grid_channel_bar_background_color);
        channelBarPaint.setColor(color);

        //полоса текущего времени
        nowIndicatorPaint = new Paint();
        color = res.getColor(R.color.grid_currenttime_vertical_indicator);
        nowIndicatorPaint.setColor(color);

        //шадоу бар на канале
        shadowBitmap= BitmapFactory.decodeResource(getResources(),
                R.drawable.shadow_bitmap);
        // Field initializers have run before init, so rowHeight is already in pixels here.
        shadowBitmap = Bitmap.createScaledBitmap(shadowBitmap,23, rowHeight,false);

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.EpgGridView,defStyle, 0);

        // The timeline spans four weeks centred on the moment of construction.
        int t = (int)(System.currentTimeMillis()/1000);
        int weekInSeconds = 7*24*3600;
        this.startTime = t - 2*weekInSeconds;
        this.endTime = startTime + 4*weekInSeconds;

        this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(true);


        // View.initializeScrollbars is reached by reflection so the enabled scrollbars get their
        // styled attributes; if that fails the trace is printed and the view carries on.
        try{
            Method initialize = View.class.getDeclaredMethod("initializeScrollbars", new Class[] {TypedArray.class});
            initialize.invoke(this, styledAttributes);

        } catch(Exception e){
            e.printStackTrace();
        }

        gestureDetector = new GestureDetector(context, new GridGestureListener());
        scroller = new Scroller(context);

        // Recycled only after the reflective call has read the attributes.
        styledAttributes.recycle();
    }

    private class GridGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Set on each touch-down and read by onFling and onScroll to allow or block vertical
         * movement.
         */
        boolean rowsOverflow = true;

        @Override
        public boolean onDown(MotionEvent e) {
            int rows = visibleChannels.size();
            // Vertical scrolling is allowed only while the rows and the time scale are taller than
            // the view, decided at each touch-down.
            if(rows*rowHeight+timeScaleHeight>EpgGridView.this.getHeight()) {
                rowsOverflow = true;
            } else {
                rowsOverflow = false;
            }
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Fling bounds come from the scroll ranges; when rows do not overflow, the fling
            // starts from y 0.
            int width = computeHorizontalScrollRange();
            int height = computeVerticalScrollRange();
            if(rowsOverflow) {
                scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, 0, width, 0, height);
            }else {
                scroller.fling(getScrollX(), 0, -(int) velocityX, -(int) velocityY, 0, width, 0, height);
            }
            // Keeps the scrollbars visible for as long as the fling lasts.
            awakenScrollBars(scroller.getDuration());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Clamps vertical movement to [0, content height - view height]: with scrollY 20 and
            // distanceY -50, distanceY becomes -20 and the grid stops at the top. Horizontal
            // movement is not clamped here.
            if(EpgGridView.this.getScrollY()+distanceY<0) distanceY=-EpgGridView.this.getScrollY();
            int rows = visibleChannels.size();


            int height = rows*rowHeight+ timeScaleHeight -EpgGridView.this.getHeight();
            if(EpgGridView.this.getScrollY()+distanceY>height) {
                distanceY = -EpgGridView.this.getScrollY()+height;
            }

            if(rowsOverflow) {
                EpgGridView.this.scrollBy((int) distanceX, (int) distanceY);
            }else {
                EpgGridView.this.scrollBy((int) distanceX, 0);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
                // Adding the scroll offsets turns screen coordinates into the content coordinates
                // findProgramAt expects.
                int x = (int) event.getX() + getScrollX();
                int y = (int) event.getY() + getScrollY();
               Channel p =  findProgramAt(x, y);
                if (p != null) {
                    listener.onProgramClicked(p);
                }
            return super.onSingleTapConfirmed(event);
        }
    }

    /**
     * Finds the row from y minus the scale height, so content y 260 with a 50 px scale and 70 px
     * rows is row 3. Returns null below the last row, on the scale strip or on the logo column,
     * otherwise the first programme whose x span contains x.
     */
    private Channel findProgramAt(int x, int y) {
        int row = (y-timeScaleHeight) / rowHeight;
        int start, end;
        if(row>visibleChannels.size()-1) return null;
        if(y<timeScaleHeight+getScrollY()) return null;
        if(x<channelColumnWidth+getScrollX()) return null;
        for(int c = 0; c<visibleChannels.get(row).getPrograms().size();c++) {
            Channel p = visibleChannels.get(row).getPrograms().get(c);
            start = (int) ((p.getStartTime() - startTime) * pixelsPerHour / 3600);
            end= (int) ((p.getEndTime() - startTime) * pixelsPerHour / 3600);
            if(x >= start && x<end) {
                // Marks the tapped programme with its start date as ddMMyy in the default time
                // zone and sets its archived and timeshift flags before returning it.
                String date = new SimpleDateFormat("ddMMyy").format(new java.util.Date(p.getStartTime()*1000));
                p.setParentId(date);
                p.setArchived(true);
                p.setTimeshift(true);
                return p;
            }
        }

        return null;
    }

    /**
     * Result is truncated to int: 70 dp at density 2.0 gives 140 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Compares against getTitle exactly; a missing name returns 0, the same as the first row.
     */
    public int indexOfChannel(String name) {
        int size = visibleChannels.size();
        for (int i = 0; i < size ; i++) {
            if (name.equals(visibleChannels.get(i).getTitle())) return i;
        }
        return 0;
    }

    /**
     * Gates both the timer's redraws and the chunk loading done from onDraw.
     */
    public void setAutoRefresh(boolean b) {
        autoRefresh = b;
    }

    /**
     * Takes the time shown between scrollX and scrollX + width, widens it by its own length on
     * each side and rounds outward to 12-hour boundaries. At 200 px per hour a 1000 px view shows
     * 5 hours, so 15 hours around it are covered before rounding.
     */
    public void loadVisibleRange() {
        Rect screenBounds = new Rect();

        long epgStartTime;
        long epgEndTime;

        screenBounds.left = getScrollX();
        screenBounds.top = getScrollY();
        screenBounds.right = screenBounds.left+getWidth();
        screenBounds.bottom = screenBounds.top+getHeight();

        long startVisible = startTime + ((screenBounds.left*3600L)/ pixelsPerHour);
        long endVisible = startTime + ((screenBounds.right*3600L)/ pixelsPerHour);

        long offset = endVisible - startVisible;
        epgStartTime = (long) Math.floor((startVisible - offset)/(float)chunkSeconds) * chunkSeconds;
        epgEndTime = (long) Math.ceil((endVisible + offset)/(float)chunkSeconds) * chunkSeconds;

        requestChunks(epgStartTime, epgEndTime);
    }
}
