/*
 * Turns text into a SpannableStringBuilder in which emoji code points listed in resources are
 * drawn as images sized to a TextView's line height. Two static maps are built lazily on first use
 * and chained: code point to emotion code string (from emotion_int and emotion_code), then code
 * string to drawable resource id (from emotion_code and emotion_array). The three resource arrays
 * must line up index for index. Once filled, the maps are shared by all later calls.
 */
package zentara.jalsaria.com.imkit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.lannodor.imkit.R;

import java.util.HashMap;

public class EmotionUtil {

    static HashMap<Integer, String> codeHashMap = null;
    static HashMap<String, Integer> codeIdHashMap = null;

    /**
     * Splits the string into Unicode code points so that a surrogate pair becomes one int. Null
     * gives an empty array and therefore an empty result.
     */
    private static int[] toCodePointArray(String string) {
        if (string == null) return new int[0];
        char[] ach = string.toCharArray();
        int[] acp = new int[Character.codePointCount(ach, 0, ach.length)];
        int j = 0;
        // i advances one or two chars depending on whether cp came from a surrogate pair, while j
        // advances once per code point.
        for (int i = 0, cp; i < ach.length; i += Character.charCount(cp))
            acp[j++] = cp = Character.codePointAt(ach, i);
        return acp;
    }

    public static SpannableStringBuilder replaceEmotionText(Context context, String text, TextView txtView) {
        initCodeHashMap(context);
        initCodeIdHashMap(context);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int codePoint : toCodePointArray(text)) {
            // A mapped code point whose key is null or whose drawable fails to load is dropped
            // from the output entirely, not appended as plain text.
            if (codeHashMap.containsKey(codePoint)) {
                String key = codeHashMap.get(codePoint);
                if (key != null) {
                    // Every emotion code needs an entry in codeIdHashMap; otherwise get returns
                    // null and unboxing to int throws.
                    int mapValue = codeIdHashMap.get(key);
                    final Drawable drawable = ContextCompat.getDrawable(context, mapValue);
                    if (drawable != null) {
                        // Square bounds equal to the line height make the image scale with the
                        // TextView's text size.
                        int size = txtView.getLineHeight();
                        drawable.setBounds(0, 0, size, size);
                        ImageSpan imageSpan = new ImageSpan(drawable);

                        // The span covers the original character, so copying the text still yields
                        // the emoji itself.
                        SpannableString spanStr = new SpannableString(new String(Character.toChars(codePoint)));
                        spanStr.setSpan(imageSpan, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(spanStr);
                    }
                }
            } else {
                ssb.append(new String(Character.toChars(codePoint)));
            }
        }

        return ssb;
    }

    private static void initCodeHashMap(Context context) {
        if (codeHashMap == null) {
            String[] keyStr = context.getResources().getStringArray(R.array.emotion_int);
            String[] mapStr = context.getResources().getStringArray(R.array.emotion_code);
            codeHashMap = new HashMap<>(keyStr.length + 6);
            for (int i = 0, size = keyStr.length; i < size; i++) {
                // Each emotion_int entry must parse as a decimal int, and emotion_code must be at
                // least as long as emotion_int.
                codeHashMap.put(Integer.parseInt(keyStr[i]), mapStr[i]);
            }
        }

    }

    private static void initCodeIdHashMap(Context context) {
        if (codeIdHashMap == null) {
            String[] keyStr = context.getResources().getStringArray(R.array.emotion_code);
            TypedArray array = context.getResources().obtainTypedArray(R.array.emotion_array);
            int[] mDrawableResId = new int[array.length()];
            for (int i = 0; i < mDrawableResId.length; i++) {
                // Entries that are not resource references give id 0.
                mDrawableResId[i] = array.getResourceId(i, 0);
            }
            codeIdHashMap = new HashMap<>();
            // Iterates over emotion_code's length, so emotion_array needs at least as many
            // entries.
            for (int i = 0; i < keyStr.length; i++) {
                codeIdHashMap.put(keyStr[i], mDrawableResId[i]);
            }
            array.recycle();
        }
    }
}
