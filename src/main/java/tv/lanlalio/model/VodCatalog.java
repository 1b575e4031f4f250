/*
 * Builds the VOD genre catalogue. The constructor puts an all-items genre with id "0" first, then
 * adds one Genre for each entry of the genres array. parseResponse reads the paging fields into
 * the catalogue and turns each row into a VodItem, handing every row to addToGenre under the
 * genreId passed in. clearGenres empties each genre's items but keeps the genres. Genre and
 * VodItem are the imported tv.lanlalio classes, and the single-type import of Genre shadows the
 * class of that name in this package.
 */
package tv.lanlalio.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.Genre;
import tv.lanlalio.VodItem;
import tv.lanlalio.android.R;

public class VodCatalog implements Serializable {

    private Context context;

    private JSONArray genreArray;
    private JSONArray rows = null;

    private int count = 0;
    private int page = 0;
    private int pageCount = 1;
    private int total = 0;

    public ArrayList<Genre> genres = new ArrayList<>();

    public VodCatalog(Context context, JSONObject jsonObject) {

        this.context = context;

        // Added before the try, so the all entry sits at index 0 even when the genres key is
        // missing or parsing fails.
        genres.add(new Genre("0", context.getString(R.string.title_vodlist_all)));

        try {

            if(jsonObject.has("genres") && !jsonObject.isNull("genres")) {

                genreArray = jsonObject.getJSONArray("genres");

                for (int i = 0; i < genreArray.length(); i++) {

                    JSONObject gObj = genreArray.getJSONObject(i);

                    // A genre without an id gets an empty string, which addToGenre matches only
                    // when it is called with an empty id.
                    String name = "";
                    String id = "";

                    if (gObj.has("name") && !gObj.isNull("name")) {
                        name = gObj.getString("name");
                    }

                    if (gObj.has("id") && !gObj.isNull("id")) {
                        id = gObj.getString("id");
                    }

                    genres.add(new Genre(id, name));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging values missing from this response keep those from the previous call. Rows are
     * appended to the genre, so repeated pages build up until clearGenres runs.
     */
    public void parseResponse(String genreId, JSONObject jsonObject) {

        VodItem summary = new VodItem();

        try {

            if(jsonObject.has("type") && !jsonObject.isNull("type")) {
                summary.type = jsonObject.getString("type");
            }

            if(jsonObject.has("total") && !jsonObject.isNull("total")) {
                this.total = jsonObject.getInt("total");
                summary.totalCount = jsonObject.getInt("total");
            }

            if(jsonObject.has("count") && !jsonObject.isNull("count")) {
                this.count = jsonObject.getInt("count");
                summary.count = jsonObject.getInt("count");
            }

            if(jsonObject.has("page") && !jsonObject.isNull("page")) {
                this.page = jsonObject.getInt("page");
                summary.currentPage = jsonObject.getInt("page");
            }

            // Rounded up. For example, total 45 and count 20 give 3, and total 40 gives 2. If
            // either is 0, pageCount is left as it was.
            if (total > 0 && count > 0) {
                pageCount = (total + count - 1) / count;
                summary.pageCount = pageCount;
            }

            if(jsonObject.has("rows") && !jsonObject.isNull("rows")) {

                rows = jsonObject.getJSONArray("rows");

                for (int i = 0; i < rows.length(); i++) {

                    JSONObject entryObj = rows.getJSONObject(i);

                    VodItem entry = new VodItem();

                    if (entryObj.has("name") && !entryObj.isNull("name")) {
                        entry.setTitle(entryObj.getString("name"));
                    }

                    if (entryObj.has("id") && !entryObj.isNull("id")) {
                        entry.setId(entryObj.getString("id"));
                    }

                    if (entryObj.has("poster") && !entryObj.isNull("poster")) {
                        entry.setPoster(entryObj.getString("poster"));
                    }

                    if (entryObj.has("actors") && !entryObj.isNull("actors")) {
                        entry.setSubtitle(entryObj.getString("actors"));
                    }

                    if (entryObj.has("description") && !entryObj.isNull("description")) {
                        entry.setDescription(entryObj.getString("description"));
                    }

                    // Runs after the paging fields are read, because addToGenre copies them onto
                    // the genre.
                    addToGenre(genreId, entry);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches genres by string equality on the id and adds the item to each genre with that id; an
     * id that matches nothing drops the item. Each matched genre also takes the catalogue's
     * current count, pageCount, page and total, which replace its previous paging state.
     */
    public void addToGenre(String id, VodItem item) {

        for(Genre genre : genres) {

            if(genre.getId().equals(id)) {

                genre.items.add(item);

                genre.count = count;
                genre.pageCount = pageCount;
                genre.page = page;
                genre.total = total;

            }

        }
    }

    public void clearGenres() {

        // The list is set at construction, but the field is public and may be replaced with null,
        // so the check guards the loop below.
        if(genres == null) {
            return;
        }

        for (Genre genre : genres) {
            genre.items.clear();
        }

    }

}
