/*
 * Serializable holder for a titled group of channels, read back from a bundle by
 * PreferencesFragment and listed by ChannelGroupAdapter. The channel list starts empty rather than
 * null.
 */
package tv.lanlalio;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelGroup implements Serializable {
    private ArrayList<Channel> channels = new ArrayList<Channel>();   // список каналов
    private String id;
    private String title;
    private String haveArchive;
    private int priority = 1;

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setHaveArchive (String haveArchive) {
        this.haveArchive = haveArchive;
    }

    public void setTitle(String title) {
        // Upper-cases with the default locale and throws on null; titles read back are therefore
        // always upper case.
        this.title = title.toUpperCase();
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
