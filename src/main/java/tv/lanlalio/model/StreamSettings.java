/*
 * Gson-mapped stream settings, with each JSON key bound to its own typed object. A missing key
 * leaves that field null, so every getter can return null.
 */
package tv.lanlalio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class StreamSettings {

    @SerializedName(value = "stream_server")
    @Expose
    private OptionSet streamServer;

    @SerializedName(value = "timeshift")
    @Expose
    private OptionList timeshift;

    /**
     * timezone is mapped but has no getter in this class.
     */
    @SerializedName(value = "timezone")
    @Expose
    private ValueHolder timezone;

    @SerializedName(value = "http_caching")
    @Expose
    private ValueList httpCaching;

    @SerializedName(value = "bitrate")
    @Expose
    private NamedList bitrate;

    public NamedList getBitrate() {
        return bitrate;
    }

    public ValueList getHttpCaching() {
        return httpCaching;
    }

    public OptionSet getStreamServer() {
        return streamServer;
    }

    public OptionList getTimeshift() {
        return timeshift;
    }

}
