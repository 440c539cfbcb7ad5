/*
 * Row lifecycle states; their lowercase values, given by toString, are what the database stores
 * and what queries compare against.
 */
package app.model;

public enum RecordAction {

    INSERTED("inserted"),
    DELETED("deleted"),
    UPDATED("updated");

    public final String value;

    RecordAction(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
