package com.jalsaria.bxwidget.emoticonview.data;

/**
 * One emoticon of a panel: its name and its picture (a file path or an address).
 */
public class Emoticon {
    private final String text;
    private final String imagePath;

    public Emoticon(String text, String imagePath) {
        this.text = text;
        this.imagePath = imagePath;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }
}
