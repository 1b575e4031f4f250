package tv.lanlalio.model;

import java.io.Serializable;

/**
 * One playable file of a film, from the "videos" array of a details response. id is the file id
 * that vod_geturl takes as "fid"; num is the file's number within the film.
 */
public class FilmVideo implements Serializable {

    public String id;
    public String num;
    public String title;

    public FilmVideo(String id, int idContent, String num, String title, String size,
                          String width, String height, String url, String format, String codec) {

        this.id = id;
        this.num = num;
        this.title = title;

    }
}
