/*
 * Handles the scheme that opens the conversation list screen. An Ad passed as the router extra
 * goes into the fragment arguments under "sharedAd" only if it has a non-empty id; otherwise the
 * fragment opens with an empty bundle.
 */
package zentara.jalsaria.com.imkit.schemeParser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalsaria.activity.ActionActivity;
import com.jalsaria.data.Ad;
import com.jalsaria.schema.BaseParser;
import com.lannodor.bxmodules.router.IntentResultWrapper;

import zentara.jalsaria.com.imkit.fragment.ConversationListWIthTitleFragment;

public class ConversationListFragmentParser extends BaseParser {

    @Override
    public IntentResultWrapper parse(Context context, Uri uri, Object extra) {
        Ad shareAd = getExtra(extra, Ad.class);
        Bundle data = new Bundle();
        if (shareAd != null && !TextUtils.isEmpty(shareAd.getId())) {
            data.putSerializable("sharedAd", shareAd);
        }
        return new IntentResultWrapper(ActionActivity.makeFragmentIntent(context, new ConversationListWIthTitleFragment(), data));
    }
}
