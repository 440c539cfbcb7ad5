/*
 * Unit tests of the snacktory article extractors. The RSS variant's tests cover which element it
 * picks as the article, absolute image urls, and the unwrapping of doubly percent-encoded Google
 * news links. The text variant's tests cover the class, id and style weighting and the removal of
 * a leading title.
 */
package de.jetwick.snacktory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;

public class ArticleExtractorTest {

    /**
     * Parses a fragment and returns its first top-level element.
     */
    private static Element element(String html) {
        return Jsoup.parseBodyFragment(html).body().child(0);
    }

    @Test
    public void rssExtractorGivesTheBestElementsHtmlWithAbsoluteImages() {
        String html = "<html><body><div class=\"sidebar\">Read more</div>"
                + "<div class=\"post\"><p>The council approved the new bridge on Tuesday evening.</p>"
                + "<img src=\"/img/a b.jpg\" width=\"300\"><img src=\"https://cdn.example/b.jpg\" width=\"100\"></div>"
                + "</body></html>";
        JResult result = new JResult();
        // The page url has a port, so the test can see that relative image paths are resolved
        // against it with the port kept.
        result.setUrl("https://news.example:8080/story/1");
        ArticleTextExtractorRss extractor = new ArticleTextExtractorRss();
        extractor.extractContent(result, Jsoup.parse(html), extractor.formatter);

        // The sidebar is skipped, and the text is the post element's HTML, not just its plain
        // text.
        assertTrue(result.getText().startsWith("<div class=\"post\">"));
        assertTrue(result.getText().contains("The council approved the new bridge"));
        // The relative path becomes absolute with its space percent-encoded, and the first image
        // is taken as the article image.
        assertEquals("https://news.example:8080/img/a%20b.jpg", result.getImageUrl());
        assertEquals("https://news.example:8080/img/a%20b.jpg", result.getImages().get(0).src);
        assertEquals("https://cdn.example/b.jpg", result.getImages().get(1).src);
    }

    @Test
    public void rssUrlsAreUnwrappedFromNestedPercentEncoding() throws Exception {
        // %2520 becomes %20 and then a space, so decoding is applied more than once.
        assertEquals("a b/c", ArticleTextExtractorRss.decodeUrl("a%2520b%252Fc", 0));
        String wrapped = "https://news.google.com/url?u=https%253A%252F%252Fsite.example%252Fa";
        // The wrapped link matches its singly encoded target but not a different path.
        assertTrue(ArticleTextExtractorRss.checkGoogleRssUrls(wrapped, "https%3A%2F%2Fsite.example%2Fa"));
        assertFalse(ArticleTextExtractorRss.checkGoogleRssUrls(wrapped, "https://site.example/b"));
    }

    @Test
    public void weightScoresClassIdAndStyle() {
        ArticleTextExtractorTxt extractor = new ArticleTextExtractorTxt();
        // Class, id and style add up to one score: the article class with a sidebar id gives 15,
        // the main id gives 40, an ad class with a banner id and display none gives -300, and a
        // header class with some style gives -20.
        assertEquals(15, extractor.calcWeight(element("<div class=\"article\" id=\"sidebar\"></div>")));
        assertEquals(40, extractor.calcWeight(element("<div id=\"main\"></div>")));
        assertEquals(-300, extractor.calcWeight(element("<div class=\"ad\" id=\"banner\" style=\"display: none\"></div>")));
        assertEquals(-20, extractor.calcWeight(element("<div class=\"header-wrap\" style=\"color: red\"></div>")));
    }

    @Test
    public void titleIsRemovedFromTheFrontOfTheText() {
        ArticleTextExtractorTxt extractor = new ArticleTextExtractorTxt();
        // A leading title is cut off together with the blank line after it, and text that does not
        // start with the title is returned unchanged.
        assertEquals("Body text", extractor.removeTitleFromText("Rivers rise\n\nBody text", "Rivers rise"));
        assertEquals("Body text", extractor.removeTitleFromText("Body text", "Rivers rise"));
    }
}
