package zentara.jalsaria.com.imkit.RNWidgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame for native views inside React Native, whose layout pass does not reach views that React
 * did not make: each layout request measures and lays out the children here, at this frame's size.
 */
public class RNTopFrameLayout extends FrameLayout {
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public RNTopFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }
}
