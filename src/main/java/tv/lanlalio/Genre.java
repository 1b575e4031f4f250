/*
 * Holds a titled, identified group of VodItem entries plus public paging counters; getItems never
 * returns null, and gives a new empty list when items has been set to null.
 */
package tv.lanlalio;

import java.util.ArrayList;

public class Genre {
	public ArrayList<VodItem> getItems() {
		return (items != null) ? items : new ArrayList<VodItem>();
	}

	private String title = "";
	private String id = "";

	public String getId() {
		return id;
	}

	public String getUpperTitle() {
		return title.toUpperCase();
	}

	public ArrayList<VodItem> items = new ArrayList<>();
	public int total = 0;
	public int count = 0;
	public int page = 1;
	public int pageCount = 0;

	public Genre() {
	}

	public Genre(String id, String title) {
		this.id = id;
		this.title = title;
	}
}
