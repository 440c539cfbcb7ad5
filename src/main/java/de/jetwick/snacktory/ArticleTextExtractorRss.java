/*
 * Picks the highest-weighted element of a parsed page and keeps its raw outer HTML as the text,
 * then sets a main image and image list and turns relative image paths into absolute ones.
 * Scoring, document preparation, image detection and the fallback image come from the inherited
 * extractor methods, while the HTML output and the URL fix-up are done here. A pair of static
 * helpers repeatedly URL-decodes two addresses and tests whether one contains the other.
 */
package de.jetwick.snacktory;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class ArticleTextExtractorRss extends ArticleTextExtractorTxt {

    /**
     * True when the fully decoded url1 contains the fully decoded url2, so differently encoded
     * forms of one address still match; for example "a%2520b" decodes to "a%20b" and then to "a
     * b".
     */
    public static boolean checkGoogleRssUrls(String url1, String url2) throws UnsupportedEncodingException {
        String u1 = decodeUrl(url1, 0);
        String u2 = decodeUrl(url2, 0);
        return u1.contains(u2);
    }

    /**
     * Decodes once per level until depth reaches 5, so a call at depth 0 applies five passes; '+'
     * becomes a space on each pass, and a malformed percent sequence makes URLDecoder throw
     * IllegalArgumentException.
     */
    public static String decodeUrl(String url, int depth) throws UnsupportedEncodingException {

        if (depth < 5)
            return decodeUrl(URLDecoder.decode(url, "UTF-8"), depth + 1);
        else return url;
    }

    private String getAbsolutePath(String rootPath, String relativePath) {
        try {
            boolean absolute = relativePath.startsWith("http");
            if (!absolute) {
                StringBuilder url = new StringBuilder();
                URL baseUrl = new URL(rootPath);
                url.append(baseUrl.getProtocol()).append("://");
                url.append(baseUrl.getHost());
                // URL.getPort returns -1 when the root names no port, so only an explicit port is
                // copied.
                if (baseUrl.getPort() > 0) {
                    url.append(":").append(baseUrl.getPort());
                }
                // a path with no leading slash is resolved against the page's folder
                if (!relativePath.startsWith("/"))
                    url.append(baseUrl.getPath().isEmpty() ? "/" : baseUrl.getPath().substring(0, baseUrl.getPath().lastIndexOf('/') + 1));
                url.append(relativePath);
                return url.toString();
            }
            return relativePath;
        } catch (Exception ex) {
            return relativePath;
        }
    }

    /**
     * Resolves the main image URL and every image's src against the page URL stored in the result.
     */
    private void relativeImgsUrlsToAbsoluteUrls(JResult result) {
        result.setImageUrl(getAbsolutePath(result.getUrl(), result.getImageUrl()));
        for (ImageResult img : result.getImages()) {
            img.src = getAbsolutePath(result.getUrl(), img.src);
        }
    }

    @Override
    public JResult extractContent(JResult res, Document doc, OutputFormatter p_formatter) {
        if (doc == null)
            throw new NullPointerException("missing document");

        int maxWeight = 0;
        Element bestMatchElement = null;
        prepareDocument(doc);
        Collection<Element> nodes = getNodes(doc);
        // The first element with the strictly highest positive weight wins, and the scan stops as
        // soon as a weight above 200 is seen.
        for (Element entry : nodes) {
            int currentWeight = getWeight(entry);
            if (currentWeight > maxWeight) {
                maxWeight = currentWeight;
                bestMatchElement = entry;

                if (maxWeight > 200)
                    break;
            }
        }

        if (bestMatchElement != null) {

            ArrayList<ImageResult> images = new ArrayList<ImageResult>();
            Node imgEl = determineImageSource(bestMatchElement, images);
            if (imgEl != null) {
                // A lazy-loaded image keeps its real address in data-src, so that value is
                // preferred over src.
                String lazyLoadSrc = imgEl.attr("data-src");
                res.setImageUrl(SHelper.replaceSpaces(lazyLoadSrc.isEmpty() ? imgEl.attr("src") : lazyLoadSrc));
                res.setImages(images);
            }
            // Unlike the text extractor, this keeps the element's markup rather than formatted
            // text and sets no title.
            res.setText(bestMatchElement.outerHtml());
        }

        // When the chosen element gave no image, or no element was chosen, the page-wide image
        // lookup fills the gap.
        if (res.getImageUrl().isEmpty())
            res.setImageUrl(extractImageUrl(doc));

        relativeImgsUrlsToAbsoluteUrls(res);

        return res;
    }
}
