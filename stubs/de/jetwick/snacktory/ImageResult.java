/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

/**
 * One image of the article.
 */
public class ImageResult {

    public String src;

    public ImageResult(String src) {
        this.src = src;
    }
}
