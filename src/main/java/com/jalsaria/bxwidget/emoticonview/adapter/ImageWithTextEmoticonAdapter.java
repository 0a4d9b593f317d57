/*
 * Builds each pager page on demand as a GridView inflated from the subclass's layout, given the
 * data's column count and filled with the emoticons EmoticonData.getPage returns for that
 * position. Each cell is a vertical LinearLayout made in code: a 48dp square picture loaded by
 * Glide above the emoticon's text. A tap on a cell passes that page's Emoticon to the listener.
 * instantiateItem adds the grid to the container and returns the grid itself as the page key,
 * which isViewFromObject and destroyItem both depend on.
 */
package com.jalsaria.bxwidget.emoticonview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsaria.bxwidget.emoticonview.data.Emoticon;
import com.jalsaria.bxwidget.emoticonview.data.EmoticonData;
import com.jalsaria.bxwidget.emoticonview.ui.EmoticonViewPager;
import com.jalsaria.bxwidget.emoticonview.ui.EmoticonWindowView;

import java.util.List;

/**
 * The pages of an emoticon panel: each page a grid (from inflateGridViewLayoutId) of pictures with
 * their names; a tap reports the emoticon to the listener.
 */
public abstract class ImageWithTextEmoticonAdapter extends PagerAdapter {
    private final Context context;
    private final EmoticonData emoticonData;
    /**
     * May be null; taps are then ignored.
     */
    private final EmoticonWindowView.EmoticonEventListener listener;

    public ImageWithTextEmoticonAdapter(Context context, EmoticonViewPager viewPager, EmoticonData emoticonData,
                                        EmoticonWindowView.EmoticonEventListener listener) {
        this.context = context;
        this.emoticonData = emoticonData;
        this.listener = listener;
    }

    /** The layout of a page, whose root is a GridView. */
    protected abstract int inflateGridViewLayoutId();

    @Override
    public int getCount() {
        // Pages follow EmoticonData's paging, e.g. 25 emoticons at 7 columns by 3 rows give 2
        // pages, the second holding 4.
        return emoticonData.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key instantiateItem returns is the grid view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView grid = (GridView) View.inflate(context, inflateGridViewLayoutId(), null);
        grid.setNumColumns(emoticonData.getColumns());
        // Final so the inner grid adapter and the click listener index the same page list.
        final List<Emoticon> page = emoticonData.getPage(position);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Emoticon getItem(int i) {
                return page.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Positions serve as ids, so ids are unique only within one page.
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Each call builds a new cell from the emoticon at that position.
                return itemView(getItem(i));
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listener != null) {
                    // i is a position in this page's list, the same list the grid adapter shows.
                    listener.onEmoticonClick(page.get(i));
                }
            }
        });
        container.addView(grid);
        // The returned grid is the object later handed to isViewFromObject and destroyItem.
        return grid;
    }

    private View itemView(Emoticon emoticon) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // 48 density-independent pixels in real pixels, e.g. 96 on a screen of density 2.0; the
        // cast truncates any fraction.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(context);
        item.addView(image, new LinearLayout.LayoutParams(size, size));
        // fitCenter scales the picture to fit inside the square while keeping its aspect ratio.
        Glide.with(context).load(emoticon.getImagePath()).fitCenter().into(image);
        TextView text = new TextView(context);
        text.setText(emoticon.getText());
        text.setGravity(Gravity.CENTER);
        item.addView(text);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the grid that instantiateItem added for this page.
        container.removeView((View) object);
    }
}
