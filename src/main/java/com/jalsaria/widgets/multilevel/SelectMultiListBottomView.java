/*
 * Set it up with setTitle, setData, setHeaderUtil and setListener, then call start and
 * showBottomView. The LinearLayout lists holds one ListView per open level in level order, so its
 * child count equals the deepest open level; showLevel keeps this true by trimming before it adds.
 * A click either opens the next level, or dismisses the panel and reports the clicked node through
 * onItemSelected. A cancel by back or a tap outside reports onCancel.
 */
package com.jalsaria.widgets.multilevel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.data.SelectionItem;
import com.jalsaria.widgets.bottom.BottomView;
import com.lannodor.bxmodules.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A bottom panel that picks from a tree of choices: one list per level side by side, each with
 * section headers from the header util. A choice with choices under it opens the next level, up
 * to maxLevel; any other choice is reported and closes the panel.
 */
public class SelectMultiListBottomView extends BottomView {

    /** Section headers of a level's list: the header to show above the item at each index. */
    public interface SelectListHeaderUtil {
        /**
         * Each map's keys are indices into the list it is given. Levels 1, 2 and 3 use the first,
         * second and third method.
         */
        Map<Integer, String> getFirstHeader(List<? extends SelectionItem> list);

        Map<Integer, String> getSecondHeader(List<? extends SelectionItem> list);

        Map<Integer, String> getThirdHeader(List<? extends SelectionItem> list);
    }

    private final View content;
    private final LinearLayout lists;
    /**
     * Its children make up level 1.
     */
    private SelectionItem.ValuePairSelector root;
    private SelectionItem.ValuePairSelector selected;
    /**
     * A value of 0 or less means no limit.
     */
    private int maxLevel;
    private SelectListHeaderUtil headerUtil;
    /**
     * Filled, unchecked, from the raw listener given to setListener.
     */
    private onItemSelectListener<SelectionItem<?>> listener;

    public SelectMultiListBottomView(Context context) {
        super(context);
        content = LayoutInflater.from(context).inflate(R.layout.bottom_select_multi_list, null);
        lists = (LinearLayout) content.findViewById(R.id.lists);
        setContentView(content);
        // Runs only on a cancel; dismissBottomView after a choice does not trigger it.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public SelectMultiListBottomView setTitle(String title) {
        ((TextView) content.findViewById(R.id.title)).setText(title);
        return this;
    }

    /**
     * The tree's root (not shown), the choice made before (its levels open first, or null) and the
     * deepest level that opens (0 for no limit).
     */
    public SelectMultiListBottomView setData(SelectionItem.ValuePairSelector root, SelectionItem.ValuePairSelector selected, int maxLevel) {
        // Only stored; nothing is built until start.
        this.root = root;
        this.selected = selected;
        this.maxLevel = maxLevel;
        return this;
    }

    public SelectMultiListBottomView setHeaderUtil(SelectListHeaderUtil headerUtil) {
        this.headerUtil = headerUtil;
        return this;
    }

    @SuppressWarnings("unchecked")
    public SelectMultiListBottomView setListener(onItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the first level, and the levels down to the choice made before. */
    public SelectMultiListBottomView start() {
        // Clearing first lets start be called again on the same panel.
        lists.removeAllViews();
        showLevel(root, 1);
        if (selected != null) {
            List<SelectionItem.ValuePairSelector> path = new java.util.ArrayList<>();
            // Walks up from selected's parent and stops below the root, prepending each node so
            // that path runs top down. Example: with root R, then A, then B, and selected C under
            // B, path is [A, B]. When selected's parent is the root, path is empty.
            for (SelectionItem.ValuePairSelector item = selected.getParent(); item != null && item.getParent() != null; item = item.getParent()) {
                path.add(0, item);
            }
            for (int i = 0; i < path.size(); i++) {
                // Level 1 is the root's list, so path entry i opens level i + 2: A's children at
                // level 2, and B's children, including C, at level 3.
                showLevel(path.get(i), i + 2);
            }
        }
        return this;
    }

    /** Shows the choices under parent as the list of the given level, closing deeper levels. */
    private void showLevel(SelectionItem.ValuePairSelector parent, final int level) {
        // Removes the list at this level and every deeper one. Example: with three lists open,
        // showLevel(x, 2) removes lists 3 and 2, then adds the new level 2.
        while (lists.getChildCount() >= level) {
            lists.removeViewAt(lists.getChildCount() - 1);
        }
        final List<SelectionItem.ValuePairSelector> items = parent.getChildren();
        Map<Integer, String> headers = headers(items, level);
        // A level without headers uses an empty map, so getView can look up every row.
        final Map<Integer, String> sections = headers == null ? Collections.<Integer, String>emptyMap() : headers;
        ListView list = new ListView(context);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public SelectionItem.ValuePairSelector getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so the header's visibility and text are set on every call,
                // not only when a row is inflated.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.item_select_multi_list, parent, false);
                TextView header = (TextView) row.findViewById(R.id.header);
                String section = sections.get(position);
                header.setVisibility(section == null ? View.GONE : View.VISIBLE);
                header.setText(section);
                ((TextView) row.findViewById(R.id.title)).setText(getItem(position).getItemTitle());
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectionItem.ValuePairSelector item = items.get(position);
                // Example with maxLevel 2: a choice at level 1 that has children opens level 2,
                // while any choice at level 2 is reported, even one with children. A choice with
                // an empty child list is always reported.
                boolean deeper = !item.getChildren().isEmpty() && (maxLevel <= 0 || level < maxLevel);
                if (deeper) {
                    showLevel(item, level + 1);
                } else {
                    // The panel is dismissed before the listener runs.
                    dismissBottomView();
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            }
        });
        // Width 0 with weight 1 splits the row equally; for example, three open levels get a third
        // each.
        lists.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        onLevelShown(level, list, sections);
    }

    private Map<Integer, String> headers(List<SelectionItem.ValuePairSelector> items, int level) {
        // A level has no headers when there is no header util or when it is past level 3.
        if (headerUtil == null) {
            return null;
        }
        switch (level) {
            case 1:
                return headerUtil.getFirstHeader(items);
            case 2:
                return headerUtil.getSecondHeader(items);
            case 3:
                return headerUtil.getThirdHeader(items);
            default:
                return null;
        }
    }

    /** Called when a level's list is shown, with its section headers. */
    protected void onLevelShown(int level, ListView list, Map<Integer, String> headers) {
    }

    /**
     * Gives subclasses the inflated root view.
     */
    protected View getContent() {
        return content;
    }
}
