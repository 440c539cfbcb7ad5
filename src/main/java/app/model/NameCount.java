/*
 * Serializable pair of a name and an integer count, with public mutable fields.
 */
package app.model;

import java.io.Serializable;

public class NameCount implements Serializable {

    public String name;
    public int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

}
