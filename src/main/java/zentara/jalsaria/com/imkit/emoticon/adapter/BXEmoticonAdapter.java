/*
 * Emoticon pager adapter that keeps all behaviour of ImageWithTextEmoticonAdapter and only swaps
 * in the bx_popup_emoticon_gridview layout for each page's grid; the constructor passes its four
 * arguments straight to the parent.
 */
package zentara.jalsaria.com.imkit.emoticon.adapter;

import android.content.Context;

import com.jalsaria.bxwidget.emoticonview.adapter.ImageWithTextEmoticonAdapter;
import com.jalsaria.bxwidget.emoticonview.data.EmoticonData;
import com.jalsaria.bxwidget.emoticonview.ui.EmoticonViewPager;
import com.jalsaria.bxwidget.emoticonview.ui.EmoticonWindowView;
import com.lannodor.imkit.R;

public class BXEmoticonAdapter extends ImageWithTextEmoticonAdapter {

    public BXEmoticonAdapter(Context context, EmoticonViewPager viewPager, EmoticonData emoticonData, EmoticonWindowView.EmoticonEventListener listener) {
        super(context, viewPager, emoticonData, listener);
    }

    @Override
    protected int inflateGridViewLayoutId() {
        return R.layout.bx_popup_emoticon_gridview;
    }
}
