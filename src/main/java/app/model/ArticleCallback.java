/*
 * Callback that hands over a parsed article result from the snacktory extractor.
 */
package app.model;

import de.jetwick.snacktory.JResult;

public interface ArticleCallback {
    void onArticleParsed(JResult article);
}
