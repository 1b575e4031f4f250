package tv.lanlalio;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so group lists can travel in a Bundle, as the "groups" argument of
 * PreferencesFragment does.
 */
public class ChannelGroup implements Serializable {
    private ArrayList<Channel> channels = new ArrayList<Channel>();   // список каналов
    private String name;
    private String title;
    private String subtitle;
    private int priority = 1;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setSubtitle (String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Titles are stored upper-cased, and a null title throws. Lookups by title, such as the one in
     * PreferencesFragment, compare against this form.
     */
    public void setTitle(String title) {
        this.title = title.toUpperCase();
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }
}
