/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;

/**
 * Plain text: one string a paragraph, the paragraphs joined by blank lines.
 */
public class OutputFormatterTxt extends OutputFormatter {

    @Override
    public String getFormattedText(Element element) {
        return String.join("\n\n", getTextList(element));
    }

    /**
     * The texts of the element's paragraphs; an element without paragraphs gives its whole text.
     */
    @Override
    public List<String> getTextList(Element element) {
        List<String> paragraphs = new ArrayList<>();
        for (Element p : element.select("p")) {
            if (!p.text().isEmpty()) {
                paragraphs.add(p.text());
            }
        }
        if (paragraphs.isEmpty() && !element.text().isEmpty()) {
            paragraphs.add(element.text());
        }
        return paragraphs;
    }
}
