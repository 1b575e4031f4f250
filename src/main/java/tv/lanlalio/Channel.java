/*
 * Holds one channel or programme entry: display strings, flags, start and end times and a list of
 * child channels. It implements Serializable so it can go into a Bundle or Intent extra, as
 * ChannelPlayClickListener does. Times are kept twice, as a long and as text. setStartTime and
 * setStartText keep the start pair in step, but getEndTime prefers endText over endTime whenever
 * the text is set. The duration, elapsed-time and id getters derive their values from these times,
 * and programInfo is split by newline into a title line and a description line.
 */
package tv.lanlalio;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {

    /**
     * name is the only String the constructor leaves unset, so getName returns null until setName
     * is called; every other string starts non-null.
     */
    private String name, title, streamUrl, rating, genre, programInfo, cid, logoUrl, parentCode, startText, endText, parentId, channelNumber;
    private boolean archived, favorite, visible, enabled, locked, storeParentCode, playable, timeshift;
    private long startTime, endTime, id, updatedAt;
    private int sortOrder = 0;
    /**
     * Marked transient, so the bitmap is skipped when a Channel is serialized and a deserialized
     * copy has a null logo until setLogo is called.
     */
    private transient Bitmap logo;
    private ArrayList<Channel> children;
    private ChannelGroup group;

    /**
     * Starting with startText "0" and an empty endText makes getStartTime and getEndTime both
     * return 0 until times are set; new channels are also visible and enabled.
     */
    public Channel() {
        this.children = new ArrayList<>();
        this.startText = "0";
        this.startTime = 0;
        this.endTime = 0;
        this.channelNumber = "0";
        this.parentId = "0";
        this.id = 0;
        this.updatedAt = 0;
        this.title ="";
        this.endText = "";
        this.streamUrl = "";
        this.rating = "";
        this.genre = "";
        this.programInfo = "";
        this.cid = "";
        this.logoUrl = "";
        this.parentCode = "";
        this.archived = false;
        this.favorite = false;
        this.visible = true;
        this.enabled = true;
        this.locked = false;
        this.storeParentCode = false;
        this.timeshift = false;
        this.playable = false;
    }

    public void setGroup(ChannelGroup group) {
        this.group = group;
    }

    public void setTimeshift(boolean timeshift) {
        this.timeshift = timeshift;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Keeps the text copy in step so getStartText and getStartTime agree after this setter.
        this.startText = String.valueOf(startTime);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setStoreParentCode(boolean storeParentCode) {
        this.storeParentCode = storeParentCode;
    }

    /**
     * Only the exact string "1" locks; any other value, including "true", unlocks, and a null
     * argument throws NullPointerException from equals.
     */
    public void setLocked(String locked) {
        if (locked.equals("1")) {
            this.locked = true;
        } else {
            this.locked = false;
        }
    }

    public String getName() {
        return this.name;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    /**
     * Both times are narrowed to int before the multiplication by 1000. Example: start 1000 and
     * end 1060 give 1060000 - 1000000 = 60000. If either time is 0, the result is 0.
     */
    public int getDuration() {
        int offset = 0;
        if ((this.getStartTime() != 0) && (this.getEndTime() != 0)) {
            offset = (int) this.getStartTime() * 1000;
            return ((int) this.getEndTime() * 1000) - offset;
        }
        return offset;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * With no id, the raw startTime field stands in, not getStartTime: id 0 and startTime 42 give
     * "42".
     */
    public String getId() {
        if (this.id == 0)
            return String.valueOf(this.startTime);
        return String.valueOf(this.id);
    }

    public String getParentCode() {
        return this.parentCode;
    }

    /**
     * Returns the text before the first newline; splitting an empty programInfo yields one empty
     * element, so "" comes back.
     */
    public String getProgramTitle() {
        if (programInfo == null)
            return "";
        String[] array = programInfo.split("\n");
        return array[0];
    }

    public String getStartText() {
        return this.startText;
    }

    /**
     * startText is parsed only while startTime is still 0; "" or "null" leaves 0, and any other
     * non-numeric text makes parseLong throw NumberFormatException.
     */
    public long getStartTime() {
        if (startTime == 0 && !startText.isEmpty() && !startText.equals("null"))
            return Long.parseLong(startText);
        return startTime;
    }

    public String getChannelNumber() {
        return this.channelNumber;
    }

    /**
     * Subtracts the start, scaled by 1000, from the millisecond clock, with both narrowed to int
     * first; it returns 0 unless both start and end are non-zero.
     */
    public int getElapsedTime() {
        int offset = 0;
        if ((getStartTime() != 0) && (getEndTime() != 0)) {
            return ((int) System.currentTimeMillis()) - ((int) getStartTime() * 1000);
        }
        return offset;
    }

    public String getStreamUrl() {
        return this.streamUrl;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isStoreParentCode() {
        return storeParentCode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * endText wins whenever it is non-empty and not "null", even over a later setEndTime: after
     * setEndText("500") and then setEndTime(600), this returns 500.
     */
    public long getEndTime() {
        if (!endText.isEmpty() && !endText.equals("null"))
            return Long.parseLong(endText);
        return endTime;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Uses the same rule as setLocked(String): only "1" makes the channel visible.
     */
    public void setVisible(String visible) {
        if (visible.equals("1")) {
            this.visible = true;
        } else {
            this.visible = false;
        }
    }

    public Bitmap getLogo() {
        return this.logo;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getParentId() {
        return this.parentId;
    }

    /**
     * Only the second line is returned: "Title\nDesc\nMore" gives "Desc", and "More" is not
     * returned by any getter except getProgramInfo.
     */
    public String getProgramDescription() {
        if (programInfo == null)
            return "";
        String[] array = programInfo.split("\n");
        if (array.length > 1) {
            return array[1];
        }
        return "";
    }

    public String getEndText() {
        return this.endText;
    }

    public String getProgramInfo() {
            return this.programInfo == null ? "" : this.programInfo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public void setParentId(String id) {
        this.parentId = id;
    }

    public void setFavorite(boolean isFavorite) {
        this.favorite = isFavorite;
    }

    public ArrayList<Channel> getChildren() {
        return this.children;
    }

    /**
     * An empty text leaves the previous startTime, while "null" or other non-numeric text throws
     * NumberFormatException from parseLong here.
     */
    public void setStartText(String startText) {
        this.startText = startText;
        if (!startText.isEmpty())
            this.startTime = Long.parseLong(startText);
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Only the value 1 locks; 0, 2 or any negative number unlocks.
     */
    public void setLocked(int locked) {
        if (locked == 1) {
            this.locked = true;
        } else {
            this.locked = false;
        }
    }

    public String getCid() {
        return cid;
    }

    public void setProgramInfo(String programInfo) {
        this.programInfo = programInfo;
    }

    public void setFavorite(String isFavorite) {
        if (isFavorite.equals("1")) {
            this.favorite = true;
        } else {
            this.favorite = false;
        }
    }

    public void setChildren(ArrayList<Channel> children) {
        this.children = children;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
