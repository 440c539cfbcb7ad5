/*
 * Serializable record of one news site as stored in NEWS_SITES, with flags that mirror the table
 * columns. Equality and hashing rest on name, url and countryCode only, so two instances that
 * differ just in flags or recordAction compare equal.
 */
package app.model;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class NewsSite implements Serializable {

    public String url;
    public String name;
    public String countryCode;
    public boolean favorite;
    public boolean bookmark;
    public boolean offline;
    public RecordAction recordAction;

    /**
     * New sites start as INSERTED; the DAO's query overwrites this from the stored row.
     */
    public NewsSite() {
        this.recordAction = RecordAction.INSERTED;
    }

    public NewsSite(String url, String countryCode, String name) {
        this.url = url;
        this.countryCode = countryCode;
        this.name = name;
        this.recordAction = RecordAction.INSERTED;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (NewsSite.class != obj.getClass())
            return false;

        NewsSite site = (NewsSite) obj;

        if (name != null ? !name.equals(site.name) : site.name != null)
            return false;

        if (url != null ? !url.equals(site.url) : site.url != null)
            return false;

        return countryCode != null ? countryCode.equals(site.countryCode) : site.countryCode == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks, so equal sites hash alike; a null
        // field counts as 0.
        return ((name != null ? name.hashCode() : 0) * 31 + (url != null ? url.hashCode() : 0)) * 31
                + (countryCode != null ? countryCode.hashCode() : 0);
    }

}
