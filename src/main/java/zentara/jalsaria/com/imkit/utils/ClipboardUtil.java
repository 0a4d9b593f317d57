/*
 * Puts a labelled plain-text clip on the system clipboard, replacing the current primary clip. The
 * label describes the clip, and the text is what gets pasted.
 */
package zentara.jalsaria.com.imkit.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copyStringToClipBoard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }
}
