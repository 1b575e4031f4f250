package tv.lanlalio.view;

/**
 * One play button of a film: the text shown on it and the file id it requests as "fid".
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

    String getTitle() {
        return title;
    }

    String getFid() {
        return fid;
    }

    String getLabel() {
        return label;
    }
}
