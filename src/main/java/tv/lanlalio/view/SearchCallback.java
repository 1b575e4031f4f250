package tv.lanlalio.view;

/**
 * Callbacks for clearing a search and for a change in the filter text.
 */
public interface SearchCallback {
    void onClear();

    void onFilterChanged(String s);

}
