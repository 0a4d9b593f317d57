/*
 * Popup that shows one enlarged emoticon, inflating bx_popup_emoticon and loading the image into
 * the emoticonImageView found in that layout.
 */
package zentara.jalsaria.com.imkit.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalsaria.bxwidget.emoticonview.data.Emoticon;
import com.jalsaria.bxwidget.emoticonview.ui.PopupItemGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannodor.imkit.R;

public class BXPopupItemGridView extends PopupItemGridView {

    public BXPopupItemGridView(Context context) {
        super(context);
    }

    public BXPopupItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BXPopupItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected int inflateLayoutId() {
        return R.layout.bx_popup_emoticon;
    }

    protected int popupWindowImageViewId() {
        return R.id.emoticonImageView;
    }

    /**
     * Three cases: a null emoticon or one without an image path shows the bx_no_img drawable;
     * otherwise the path is loaded as a GIF with a loading placeholder and bx_no_img on error.
     */
    protected void loadPopupImage(Context context, ImageView imageView, Emoticon emoticon) {
        if (emoticon == null) {
            Glide.with(context).load(R.drawable.bx_no_img).fitCenter().into(imageView);
        } else if (emoticon.getImagePath() != null) {
            // Glide keeps no disk copy of these images.
            Glide.with(context).load(emoticon.getImagePath()).asGif().placeholder(R.drawable.bx_img_loading).error(R.drawable.bx_no_img).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } else {
            Glide.with(context).load(R.drawable.bx_no_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageView);
        }

    }

}
