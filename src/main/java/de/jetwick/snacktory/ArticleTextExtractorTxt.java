/*
 * Extracts a title and plain text from a parsed page by weighing candidate elements and formatting
 * the best one. calcWeight scores an element from its class, id and style; extractContent weighs
 * the prepared document's nodes with getWeight, keeps the best, strips the title from its text and
 * stores text and text list in the result.
 */
package de.jetwick.snacktory;

import java.util.Collection;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleTextExtractorTxt extends ArticleTextExtractor {

    public ArticleTextExtractorTxt() {
        formatter = new OutputFormatterTxt();
    }

    @Override
    public int calcWeight(Element e) {
        int weight = 0;
        if (POSITIVE.matcher(e.className()).find())
            weight += 35;
        if (POSITIVE.matcher(e.id()).find())
            weight += 40;
        if (UNLIKELY.matcher(e.className()).find())
            weight -= 20;
        if (UNLIKELY.matcher(e.id()).find())
            weight -= 20;
        if (NEGATIVE.matcher(e.className()).find())
            weight -= 100;
        if (NEGATIVE.matcher(e.id()).find())
            weight -= 100;

        String style = e.attr("style");
        if (null != style
                && !style.isEmpty()
                && NEGATIVE_STYLE.matcher(style).find())
            weight -= 100;
        return weight;
    }

    @Override
    public JResult extractContent(JResult res, Document doc, OutputFormatter p_formatter) {
        if (doc == null)
            throw new NullPointerException("missing document");

        // The title is set first because the extracted text is later compared against it.
        res.setTitle(extractTitle(doc));
        int maxWeight = 0;
        Element bestMatchElement = null;
        prepareDocument(doc);
        Collection<Element> nodes = getNodes(doc);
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
            String text = p_formatter.getFormattedText(bestMatchElement);
            String title = res.getTitle();

            // Text left after removing the title replaces the result's text only when it is longer
            // than the title; the text list is set either way.
            text = removeTitleFromText(text, title);
            if (text.length() > title.length()) {
                res.setText(text);
            }
            res.setTextList(p_formatter.getTextList(bestMatchElement));
        }

        return res;
    }
}
