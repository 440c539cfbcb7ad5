/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

import java.util.ArrayList;
import java.util.List;

/**
 * What the extractor found on one page.
 */
public class JResult {

    private String url;
    private String title = "";
    private String text;
    private List<String> textList = new ArrayList<>();
    private String imageUrl = "";
    private List<ImageResult> images = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ImageResult> getImages() {
        return images;
    }

    public void setImages(List<ImageResult> images) {
        this.images = images;
    }
}
