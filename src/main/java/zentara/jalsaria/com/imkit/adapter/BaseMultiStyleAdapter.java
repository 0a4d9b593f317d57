package zentara.jalsaria.com.imkit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are drawn by styles: the style config picks a style for each item,
 * the style makes the row's view and fills it.
 */
public class BaseMultiStyleAdapter<T> extends BaseAdapter {

    public interface StyleConfig<T> {
        int getViewType(T data);

        int getViewTypeCount();

        StyledView<T> getStyledViewByData(T data);
    }

    public interface StyledView<T> {
        View createView(Context context, ViewGroup parent, BaseMultiStyleAdapter<T> adapter);

        void fillView(int position, T data);

        void setOnItemClickListener(OnItemListener<T> listener);
    }

    public interface OnItemListener<T> {
        void onItemClicked(T data);

        void onItemErrInfoClicked(T data);

        void onSubItemClicked(T data);

        void onSendButtonClicked(T data);
    }

    protected final Context context;
    private final StyleConfig<T> config;
    private final List<T> data = new ArrayList<>();
    private OnItemListener<T> listener;

    public BaseMultiStyleAdapter(Context context, StyleConfig<T> config) {
        this.context = context;
        this.config = config;
    }

    public void setOnItemListener(OnItemListener<T> listener) {
        this.listener = listener;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, config.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        return config.getViewType(getItem(position));
    }

    /**
     * A recycled row is reused only when it was made by the same style as this item needs, since
     * one view type can have several styles.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        StyledView<T> style = config.getStyledViewByData(item);
        View view = convertView;
        if (view != null && view.getTag() != null && view.getTag().getClass() == style.getClass()) {
            style = (StyledView<T>) view.getTag();
        } else {
            view = style.createView(context, parent, this);
            if (view == null) {
                view = new View(context);
            }
            view.setTag(style);
        }
        style.setOnItemClickListener(listener);
        style.fillView(position, item);
        return view;
    }
}
