/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches a page and has the extractor read its article.
 */
public class HtmlFetcher {

    private ArticleTextExtractor extractor;

    public void setExtractor(ArticleTextExtractor extractor) {
        this.extractor = extractor;
    }

    /**
     * @param resolve follow redirects; the result's url is then the address finally reached
     */
    public JResult fetchAndExtract(String url, int timeoutMs, boolean resolve) throws IOException {
        Document doc = Jsoup.connect(url).timeout(timeoutMs).followRedirects(resolve).get();
        JResult result = new JResult();
        result.setUrl(doc.location());
        return extractor.extractContent(result, doc, extractor.formatter);
    }
}
