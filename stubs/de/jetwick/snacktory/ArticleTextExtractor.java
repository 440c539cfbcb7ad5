/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Finds the element that holds a page's article: each candidate is weighed by its class, id and
 * style against the patterns below and by the text of its paragraphs.
 */
public abstract class ArticleTextExtractor {

    public static final Pattern POSITIVE = Pattern.compile(
            "article|body|content|entry|main|post|story|text", Pattern.CASE_INSENSITIVE);
    public static final Pattern UNLIKELY = Pattern.compile(
            "comment|footer|header|menu|related|share|sidebar|social", Pattern.CASE_INSENSITIVE);
    public static final Pattern NEGATIVE = Pattern.compile(
            "\\b(ads?|advert\\w*|banner|hidden|promo\\w*|sponsor\\w*)\\b", Pattern.CASE_INSENSITIVE);
    public static final Pattern NEGATIVE_STYLE = Pattern.compile(
            "display\\s*:\\s*none|visibility\\s*:\\s*hidden", Pattern.CASE_INSENSITIVE);

    protected OutputFormatter formatter;

    public abstract int calcWeight(Element e);

    public abstract JResult extractContent(JResult res, Document doc, OutputFormatter formatter);

    /**
     * calcWeight plus a tenth of the length of each paragraph of 25 or more characters that the
     * element holds directly, and of its own text.
     */
    public int getWeight(Element e) {
        int weight = calcWeight(e) + e.ownText().length() / 10;
        for (Element child : e.children()) {
            if (child.tagName().equals("p") && child.text().length() >= 25) {
                weight += child.text().length() / 10;
            }
        }
        return weight;
    }

    /**
     * The page's title, else its first h1, else "".
     */
    public String extractTitle(Document doc) {
        String title = doc.title().trim();
        Element h1 = doc.selectFirst("h1");
        return title.isEmpty() && h1 != null ? h1.text().trim() : title;
    }

    /**
     * Drops what never holds article text: scripts, styles, frames and forms.
     */
    public void prepareDocument(Document doc) {
        doc.select("script, style, noscript, iframe, form").remove();
    }

    /**
     * The elements that hold paragraphs, and those with text of their own, in page order.
     */
    public Set<Element> getNodes(Document doc) {
        Set<Element> nodes = new LinkedHashSet<>();
        for (Element e : doc.body().getAllElements()) {
            if (e.tagName().equals("p")) {
                nodes.add(e.parent());
            } else if (!e.ownText().trim().isEmpty()) {
                nodes.add(e);
            }
        }
        return nodes;
    }

    /**
     * The text without the title in front of it.
     */
    public String removeTitleFromText(String text, String title) {
        return !title.isEmpty() && text.startsWith(title) ? text.substring(title.length()).trim() : text;
    }

    /**
     * Collects the element's images into images and gives the widest one (by its width attribute;
     * the first on a tie), or null when it has none.
     */
    public Element determineImageSource(Element e, List<ImageResult> images) {
        Element best = null;
        int bestWidth = -1;
        for (Element img : e.select("img[src], img[data-src]")) {
            String lazySrc = img.attr("data-src");
            images.add(new ImageResult(SHelper.replaceSpaces(lazySrc.isEmpty() ? img.attr("src") : lazySrc)));
            int width = img.attr("width").matches("\\d+") ? Integer.parseInt(img.attr("width")) : 0;
            if (width > bestWidth) {
                best = img;
                bestWidth = width;
            }
        }
        return best;
    }

    /**
     * The image that the page names for itself: og:image, twitter:image or image_src; else "".
     */
    public String extractImageUrl(Document doc) {
        Element meta = doc.selectFirst("meta[property=og:image], meta[name=twitter:image]");
        if (meta != null) {
            return SHelper.replaceSpaces(meta.attr("content"));
        }
        Element link = doc.selectFirst("link[rel=image_src]");
        return link != null ? SHelper.replaceSpaces(link.attr("href")) : "";
    }
}
