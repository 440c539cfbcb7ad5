/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

import java.util.List;

import org.jsoup.nodes.Element;

/**
 * Turns the article element into text.
 */
public abstract class OutputFormatter {

    public abstract String getFormattedText(Element element);

    public abstract List<String> getTextList(Element element);
}
