package tv.lanlalio.model;

import java.io.Serializable;

/**
 * One entry of a film's "images" array, kept as the strings the details response gives.
 */
public class FilmImage implements Serializable {

    public String id;
    public String size;
    public String width;
    public String height;
    public String url;
    public String type;
    public String format;

    public FilmImage(String id, String size, String width, String height, String url, String type, String format) {

        this.id = id;
        this.size = size;
        this.width = width;
        this.height = height;
        this.url = url;
        this.type = type;
        this.format = format;

    }
}
