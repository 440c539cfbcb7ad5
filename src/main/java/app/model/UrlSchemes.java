/*
 * Fixed-size list of URI scheme prefixes; Arrays.asList rejects add and remove.
 */
package app.model;

import java.util.Arrays;
import java.util.List;

public class UrlSchemes {

    public static final List<String> SCHEMES = Arrays.asList(
            "geo:0,0?q=",
            "tel:",
            "mailto:",
            "market:",
            "whatsapp:",
            "fb:",
            "twitter:"
    );

}
