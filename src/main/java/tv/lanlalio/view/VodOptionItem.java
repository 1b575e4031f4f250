package tv.lanlalio.view;

/**
 * One play button of a film: the text shown on it and the file id it requests as "fid". The two
 * film screens read the same three values under their own getter names.
 */
class VodOptionItem {

    private final String title;
    private final String fid;
    private final String label;

    VodOptionItem(String title, String fid, String label) {
        this.title = title;
        this.fid = fid;
        this.label = label;
    }

    String getId() {
        return title;
    }

    String getTitle() {
        return title;
    }

    String getValue() {
        return fid;
    }

    String getFid() {
        return fid;
    }

    String getTime() {
        return label;
    }

    String getLabel() {
        return label;
    }
}
