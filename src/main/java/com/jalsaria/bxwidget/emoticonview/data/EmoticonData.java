package com.jalsaria.bxwidget.emoticonview.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons of a panel, laid out in pages of columns x rows.
 */
public class EmoticonData {
    private final List<Emoticon> emoticons;
    private final int columns;
    private final int rows;

    public EmoticonData(List<Emoticon> emoticons, int columns, int rows) {
        this.emoticons = emoticons == null ? new ArrayList<Emoticon>() : emoticons;
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getPageCount() {
        int perPage = columns * rows;
        return (emoticons.size() + perPage - 1) / perPage;
    }

    /** The emoticons of one page. */
    public List<Emoticon> getPage(int page) {
        int perPage = columns * rows;
        return emoticons.subList(page * perPage, Math.min(emoticons.size(), (page + 1) * perPage));
    }
}
