/*
 * Serializable id and name pair; the constructor overwrites both "0" defaults, even with null.
 */
package tv.lanlalio.model;

import java.io.Serializable;

public class Genre implements Serializable {

    public String id = "0";
    public String name = "0";

    public Genre(String id, String name) {

        this.id = id;
        this.name = name;

    }
}
