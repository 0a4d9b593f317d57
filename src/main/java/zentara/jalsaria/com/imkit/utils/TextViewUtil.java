/*
 * Null-tolerant setters for TextView text and hints, plus clickable link spans that route through
 * Router when tapped. makeSpanText builds the Spannable, and setSpanText installs it together with
 * LinkMovementMethod, which is what delivers taps to the spans.
 */
package zentara.jalsaria.com.imkit.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.lannodor.bxmodules.router.Router;

import java.util.List;

public class TextViewUtil {
    public static void setText(TextView tv , String text){
        if(tv != null){
            // Null, empty, and the literal "null" in any letter case all show as blank.
            if(TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)){
                tv.setText("");
            }else{
                tv.setText(text);
            }
        }
    }

    public static void setHtmlText(TextView tv , String text){
        if(tv != null){
            if(TextUtils.isEmpty(text)){
                tv.setText("");
            }else{
                tv.setText(Html.fromHtml(text));
            }
        }
    }

    public static void setHint(TextView tv , String text){
        if(tv != null){
            // Only null is replaced; an empty string is set as given.
            if (text == null){
                tv.setHint("");
            }else{
                tv.setHint(text);
            }
        }
    }

    public static void setText(TextView tv ,List<String> objs){
        if(tv != null){
            if( objs == null ){
                tv.setText("");
            }else{
                // Joined with bare commas, so ["a","b"] shows "a,b" and an empty list shows "".
                tv.setText( TextUtils.join(",", objs));
            }
        }
    }

    @SafeVarargs
    public static Spannable makeSpanText(String content, Pair<String,String>... objs){
        // Empty content returns null, not an empty Spannable.
        if(TextUtils.isEmpty(content)){
            return null;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        if(objs != null){
            for(Pair<String,String> obj : objs){
                // Each pair is (text to find, router target). Only the first occurrence is linked,
                // so content "help or help" with ("help", t) links just the first word; pairs with
                // empty parts or text not in content are skipped.
                if(obj != null && !TextUtils.isEmpty(obj.first) && !TextUtils.isEmpty(obj.second) && content.contains(obj.first)){
                    TextViewURLSpan span = new TextViewURLSpan(obj.second);
                    style.setSpan(span, content.indexOf(obj.first), content.indexOf(obj.first) + obj.first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return style;
    }

    public static void setSpanText(TextView tv,Spannable objs){
        tv.setText(objs);
        // Without this movement method a ClickableSpan's onClick is never called.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setFocusable(true);
    }

    /**
     * Link span drawn in a fixed opaque color without underline. On tap it passes its target
     * string to Router.action with the tapped view's context.
     */
    public static class TextViewURLSpan extends ClickableSpan {
        String target;

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFFFF4466);//set text color
            ds.setUnderlineText(false); // remove the underline
        }

        public TextViewURLSpan(String target) {
            this.target = target;
        }

        @Override
        public void onClick(View widget) {
            Router.action(widget.getContext(), target);
        }
    }
}
