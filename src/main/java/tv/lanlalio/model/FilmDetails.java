/*
 * Holds the details of one film parsed from a JSON response whose data sits under a film key.
 * Every scalar field has a string default, mostly "0" or "", which stays in place whenever the key
 * is absent or JSON null. The images, genres and videos lists stay null unless their keys exist.
 * The parsing constructor fills fields one key at a time inside a single try block, so a
 * JSONException at any step skips the rest and leaves later fields at their defaults. The
 * no-argument constructor leaves every default untouched.
 */
package tv.lanlalio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmDetails implements Serializable {

    public String key = "";
    public String id = "0";
    public String dtModify = "";
    public String name = "";
    public String nameOrig = "";
    public String viewed = "0";
    public String description = "0";
    public String year = "0";
    public String rateImdb = "0";
    public String rateKinopoisk = "0";
    public String rateMpaa = "0";
    public String country = "";
    public String director = "";
    public String scenario = "";
    public String actors = "";
    public String studio = "0";
    public String holder = "0";
    public String awards = "0";
    public String budget = "0";
    public String rateBlood = "0";
    public String rateViolence = "0";
    public String rateObsence = "0";
    /**
     * rateObsence and rateObscene are filled from two separate keys, rate_obsence and
     * rate_obscene, and neither falls back to the other.
     */
    public String rateObscene = "0";
    public String ratePorn = "0";
    public String rateHorror = "0";
    /**
     * Kept as strings: a JSON boolean read through getString becomes "true" or "false", the same
     * form as these defaults.
     */
    public String passProtect = "false";
    public String favorite = "false";
    public String posterUrl = "";
    /**
     * The only scalar field read with getInt; its JSON key is spelled lenght.
     */
    public int length = 0;
    public String genreStr = "";

    /**
     * These three lists are null, not empty, when the film object lacks the matching key, so
     * callers must check for null before iterating.
     */
    public List<FilmImage> images;
    public List<Genre> genres;
    public List<FilmVideo> videos;

    public FilmDetails() {

    }

    /**
     * Parses the rating text with Float.valueOf. The default "0" gives 0.0, while text that is not
     * a number, such as an empty string, throws NumberFormatException.
     */
    public Float getRateImdb() {
        return Float.valueOf(rateImdb);
    }

    /**
     * key is stored as given, and server is used only as the host part of the poster URL.
     * jsonObject must not be null, because has is called on it without a check.
     */
    public FilmDetails(JSONObject jsonObject, String key, String server) {

        // Assigned before the try, so the key is kept even when parsing fails.
        this.key = key;

        try {

            // Without a film key nothing else is read, and every field keeps its default.
            if(jsonObject.has("film")) {

                JSONObject film = jsonObject.getJSONObject("film");

                // Every scalar follows the same pattern: it is overwritten only when the key is
                // present and not JSON null, so a null in the response keeps the default rather
                // than the text "null".
                if(film.has("id") && !film.isNull("id")) {
                    id = film.getString("id");
                }

                if(film.has("dt_modify") && !film.isNull("dt_modify")) {
                    dtModify = film.getString("dt_modify");
                }

                if(film.has("name") && !film.isNull("name")) {
                    name = film.getString("name");
                }

                if(film.has("name_orig") && !film.isNull("name_orig")) {
                    nameOrig = film.getString("name_orig");
                }

                if(film.has("viewed") && !film.isNull("viewed")) {
                    viewed = film.getString("viewed");
                }

                if(film.has("description") && !film.isNull("description")) {
                    description = film.getString("description");
                }

                if(film.has("year") && !film.isNull("year")) {
                    year = film.getString("year");
                }

                if(film.has("rate_imdb") && !film.isNull("rate_imdb")) {
                    rateImdb = film.getString("rate_imdb");
                }

                if(film.has("rate_kinopoisk") && !film.isNull("rate_kinopoisk")) {
                    rateKinopoisk = film.getString("rate_kinopoisk");
                }

                if(film.has("rate_mpaa") && !film.isNull("rate_mpaa")) {
                    rateMpaa = film.getString("rate_mpaa");
                }

                if(film.has("country") && !film.isNull("country")) {
                    country = film.getString("country");
                }

                if(film.has("director") && !film.isNull("director")) {
                    director = film.getString("director");
                }

                if(film.has("scenario") && !film.isNull("scenario")) {
                    scenario = film.getString("scenario");
                }

                if(film.has("actors") && !film.isNull("actors")) {
                    actors = film.getString("actors");
                }

                if(film.has("studio") && !film.isNull("studio")) {
                    studio = film.getString("studio");
                }

                if(film.has("holder") && !film.isNull("holder")) {
                    holder = film.getString("holder");
                }

                if(film.has("awards") && !film.isNull("awards")) {
                    awards = film.getString("awards");
                }

                if(film.has("budget") && !film.isNull("budget")) {
                    budget = film.getString("budget");
                }

                if(film.has("rate_blood") && !film.isNull("rate_blood")) {
                    rateBlood = film.getString("rate_blood");
                }

                if(film.has("rate_violence") && !film.isNull("rate_violence")) {
                    rateViolence = film.getString("rate_violence");
                }

                if(film.has("rate_obsence") && !film.isNull("rate_obsence")) {
                    rateObsence = film.getString("rate_obsence");
                }

                if(film.has("rate_obscene") && !film.isNull("rate_obscene")) {
                    rateObscene = film.getString("rate_obscene");
                }

                if(film.has("rate_porn") && !film.isNull("rate_porn")) {
                    ratePorn = film.getString("rate_porn");
                }

                if(film.has("rate_horror") && !film.isNull("rate_horror")) {
                    rateHorror = film.getString("rate_horror");
                }

                if(film.has("pass_protect") && !film.isNull("pass_protect")) {
                    passProtect = film.getString("pass_protect");
                }

                if(film.has("favorite") && !film.isNull("favorite")) {
                    favorite = film.getString("favorite");
                }

                // Builds an absolute HTTPS URL by putting the scheme and server in front of the
                // poster value. No separator is added, so the slash has to come from one of the
                // two parts.
                if(film.has("poster") && !film.isNull("poster")) {
                    posterUrl = "https://" + server + film.getString("poster");
                }

                // getInt also accepts a numeric string. Any other value throws JSONException,
                // which ends parsing here and leaves genreStr and the three lists unset.
                if(film.has("lenght") && !film.isNull("lenght")) {
                    length = film.getInt("lenght");
                }

                if(film.has("genre_str") && !film.isNull("genre_str")) {
                    genreStr = film.getString("genre_str");
                }

                // Unlike the scalars, the list keys are not checked for JSON null. A null value
                // makes getJSONArray throw, and parsing stops in the catch below.
                if(film.has("images")) {

                    JSONArray images = film.getJSONArray("images");

                    // A new list is created here, so an images array that is present but empty
                    // yields an empty list rather than null.
                    this.images = new ArrayList<>();

                    for(int i = 0; i < images.length(); i++) {

                        JSONObject img = images.getJSONObject(i);

                        // The local id shadows the film's id field, so assigning it changes only
                        // the image's id.
                        String id = "0";
                        String size = "0";
                        String width = "0";
                        String height = "0";
                        String url = "";
                        String type = "0";
                        String format = "0";

                        if(img.has("id") && !img.isNull("id")) {
                            id = img.getString("id");
                        }
                        if(img.has("size") && !img.isNull("size")) {
                            size = img.getString("size");
                        }
                        if(img.has("width") && !img.isNull("width")) {
                            width = img.getString("width");
                        }
                        if(img.has("height") && !img.isNull("height")) {
                            height = img.getString("height");
                        }
                        if(img.has("url") && !img.isNull("url")) {
                            url = img.getString("url");
                        }
                        if(img.has("type") && !img.isNull("type")) {
                            type = img.getString("type");
                        }
                        if(img.has("format") && !img.isNull("format")) {
                            format = img.getString("format");
                        }

                        // Images keep the array order. A bad element ends the loop, and the images
                        // already added stay in the list.
                        FilmImage image = new FilmImage(id, size, width, height, url, type, format);
                        this.images.add(image);

                    }

                }

                if(film.has("genres")) {

                    JSONArray genres = film.getJSONArray("genres");

                    this.genres = new ArrayList<>();

                    for(int i = 0; i < genres.length(); i++) {

                        JSONObject gen = genres.getJSONObject(i);

                        // Here id and name shadow the film's fields. A genre without a name gets
                        // "0", not an empty string.
                        String id = "0";
                        String name = "0";

                        if(gen.has("id") && !gen.isNull("id")) {
                            id = gen.getString("id");
                        }
                        if(gen.has("name") && !gen.isNull("name")) {
                            name = gen.getString("name");
                        }

                        Genre genre = new Genre(id, name);
                        this.genres.add(genre);

                    }

                }

                if(film.has("videos")) {

                    JSONArray videos = film.getJSONArray("videos");

                    this.videos = new ArrayList<>();

                    for(int i = 0; i < videos.length(); i++) {

                        JSONObject vid = videos.getJSONObject(i);

                        String id = "0";
                        int idContent = 0;
                        String num = "0";
                        String title = "";
                        String size = "0";
                        // Video width and height default to an empty string, unlike the "0" used
                        // for images.
                        String width = "";
                        String height = "";
                        String url = "";
                        String format = "0";
                        String codec = "0";

                        if(vid.has("id") && !vid.isNull("id")) {
                            id = vid.getString("id");
                        }
                        if(vid.has("id_content") && !vid.isNull("id_content")) {
                            // id_content is read with getInt, so a non-numeric value throws and
                            // ends parsing of this video and all later ones.
                            idContent = vid.getInt("id_content");
                        }
                        if(vid.has("num") && !vid.isNull("num")) {
                            num = vid.getString("num");
                        }
                        if(vid.has("title") && !vid.isNull("title")) {
                            title = vid.getString("title");
                        }
                        if(vid.has("size") && !vid.isNull("size")) {
                            size = vid.getString("size");
                        }
                        if(vid.has("width") && !vid.isNull("width")) {
                            width = vid.getString("width");
                        }
                        if(vid.has("height") && !vid.isNull("height")) {
                            height = vid.getString("height");
                        }
                        if(vid.has("url") && !vid.isNull("url")) {
                            url = vid.getString("url");
                        }
                        if(vid.has("format") && !vid.isNull("format")) {
                            format = vid.getString("format");
                        }
                        if(vid.has("codec") && !vid.isNull("codec")) {
                            codec = vid.getString("codec");
                        }

                        // Argument order must match the FilmVideo constructor.
                        FilmVideo video = new FilmVideo(id, idContent, num, title,
                                size, width, height, url, format, codec);
                        this.videos.add(video);

                    }

                }

            }



        } catch (JSONException e) {
            // The stack trace is printed and the exception is swallowed, so a JSONException never
            // reaches the caller, which receives a partly filled object.
            e.printStackTrace();
        }

    }

}
