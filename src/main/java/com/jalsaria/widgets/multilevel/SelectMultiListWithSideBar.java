package com.jalsaria.widgets.multilevel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannodor.bxmodules.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The multi-level picker with an index bar beside the first level: one entry per first-level
 * header, and a tap on it scrolls that level to its section.
 */
public class SelectMultiListWithSideBar extends SelectMultiListBottomView {

    public SelectMultiListWithSideBar(Context context) {
        super(context);
    }

    @Override
    protected void onLevelShown(int level, final ListView list, Map<Integer, String> headers) {
        if (level != 1) {
            return;
        }
        LinearLayout sideBar = (LinearLayout) getContent().findViewById(R.id.side_bar);
        sideBar.removeAllViews();
        for (final Map.Entry<Integer, String> header : new TreeMap<>(headers).entrySet()) {
            TextView index = new TextView(context);
            index.setText(header.getValue());
            index.setGravity(Gravity.CENTER);
            index.setPadding(8, 4, 8, 4);
            index.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.setSelection(header.getKey());
                }
            });
            sideBar.addView(index);
        }
    }
}
