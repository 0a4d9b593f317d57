/*
 * A vertical panel that shows a list of quick-reply strings, then a thin divider and an action
 * button that starts hidden. Both constructors run init, which builds the list on an anonymous
 * adapter reading the shared quickResponseData list. setData replaces that list and notifies the
 * adapter so the rows redraw. Row clicks and button clicks go to the listener passed to
 * setCallback and are dropped while none is set.
 */
package zentara.jalsaria.com.imkit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannodor.imkit.R;

import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.utils.ScreenUtils;

public class QuickResponseBox extends LinearLayout {
    private List<String> quickResponseData = new ArrayList<>();

    public QuickResponseBox(Context context) {
        super(context);
        init(context);
    }

    public QuickResponseBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the panel fills its parent while the list
        // is only as tall as its rows.
        setLayoutParams(new LayoutParams(-1, -1));
        setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setLayoutParams(new LayoutParams(-1, -2));
        list.setBackgroundColor(0xFFFFFFFF);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return quickResponseData.size();
            }

            @Override
            public String getItem(int position) {
                return quickResponseData.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so the click handler relies on position rather than id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is and only its text is replaced.
                if (convertView == null) {
                    convertView = createTextView(context);
                }
                ((TextView) convertView).setText(getItem(position));
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // Position indexes the same list the adapter displays, so the selected string
                    // matches the tapped row.
                    callback.onResponseSelected(quickResponseData.get(position));
                }
            }
        });
        list.setDivider(new ColorDrawable(0xFFE6E6E6));
        // Half a dp is converted to pixels so the line stays thin across screen densities.
        list.setDividerHeight(ScreenUtils.dip2px(0.5f));
        addView(list);

        View operationDivider = new View(context);
        operationDivider.setLayoutParams(new ListView.LayoutParams(-1, ScreenUtils.dip2px(0.5f)));
        operationDivider.setBackgroundColor(0xFFCCCCCC);

        TextView quickResponseOperateBtn = createTextView(context);
        quickResponseOperateBtn.setText("编辑快捷信息");
        quickResponseOperateBtn.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.im_kit_primary_color, null));
        quickResponseOperateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOperateBtnClicked();
                }
            }
        });
        addView(operationDivider);
        addView(quickResponseOperateBtn);
        // The button is added to the layout but starts GONE, so at first only the list and divider
        // take space.
        quickResponseOperateBtn.setVisibility(GONE);
    }


    public void setData(List<String> data) {
        // A null argument keeps the current rows, while an empty list clears them. The items are
        // copied, so later changes to the caller's list do not show until setData is called again.
        if (data != null) {
            quickResponseData.clear();
            quickResponseData.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }


    private BaseAdapter adapter;

    /**
     * Rows and the action button share this factory, so they get the same 42.8dp height, 20dp left
     * padding and vertically centred text.
     */
    private TextView createTextView(Context ctx) {
        TextView moreButton = new TextView(ctx);
        moreButton.setLayoutParams(new ListView.LayoutParams(-1, ScreenUtils.dip2px(42.8f)));
        moreButton.setPadding(ScreenUtils.dip2px(20), 0, 0, 0);
        moreButton.setBackgroundColor(0xffffffff);
        moreButton.setGravity(Gravity.CENTER_VERTICAL);
        return moreButton;
    }

    private QuickResponseBoxClickListener callback;

    /**
     * Passing null stops both kinds of clicks from being forwarded.
     */
    public void setCallback(QuickResponseBoxClickListener cb) {
        callback = cb;
    }

    public static interface QuickResponseBoxClickListener {
        void onResponseSelected(String content);

        void onOperateBtnClicked();
    }
}
