/*
 * Chat-toolbox entry that attaches an Ad to the conversation. Selecting it shows a two-item
 * dialog. Either choice records a tracking event and opens the routed screen at
 * CommonBundle.getMyAdUri(true) or getFavUri(true) for a result. When that screen returns,
 * prepareMessage reads the chosen Ad from the result intent and turns it into one chat message
 * through RongMessageUtil.makeAdMessage.
 */
package zentara.jalsaria.com.imkit.chatTool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalsaria.bundle.CommonBundle;
import com.jalsaria.data.Ad;
import com.lannodor.bxmodules.router.Router;
import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.imkit.R;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.utils.RongMessageUtil;
import zentara.jalsaria.com.imkit.widget.ChatToolBox;
import zentara.jalsaria.com.imkit.widget.InputChat;

/**
 * 信息
 */

public class ToolAd implements ChatToolBox.ChatToolItem {

    /**
     * Differs from the camera (1), photo (2) and location (3) tool codes, so a returned result can
     * be told apart from theirs.
     */
    private static final int REQUEST_CODE_CHOOSE_AD = 4;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_CHOOSE_AD;
    }

    @Override
    public int getIcon() {
        return R.drawable.app_panel_ads_selector;
    }

    @Override
    public String getName() {
        return "信息";
    }

    @Override
    public void onItemSelected(final InputChat inputChat) {
        new AlertDialog.Builder(inputChat.getActivity())
                .setTitle("请选择")
                .setItems(new String[]{"已发布信息", "收藏"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the clicked index to a screen type: item 0 gives type 0 and item 1
                        // gives type 3. Any other index keeps 0.
                        int type = 0;
                        TrackConfig.TrackMobile.BxEvent eventTag = TrackConfig.TrackMobile.BxEvent.CLICK_CHAT_MY_AD;
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                type = 0;
                                break;
                            case 1:
                                type = 3;
                                break;
                        }
                        // The same event tag is recorded for both choices, and it is sent before
                        // the screen opens.
                        Tracker.getInstance().event(eventTag).end();
                        // Both routes use the same request code, so prepareMessage handles a
                        // result from either screen in the same way.
                        switch (type) {
                            case 0:
                                inputChat.startActivityForResult(Router.routeAsIntent(inputChat.getActivity(), CommonBundle.getMyAdUri(true)),
                                        getRequestCode());
                                break;
                            case 3:
                                inputChat.startActivityForResult(Router.routeAsIntent(inputChat.getActivity(), CommonBundle.getFavUri(true)),
                                        getRequestCode());
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public List<MessageContent> prepareMessage(Intent data) {
        List<MessageContent> list = new ArrayList<>();
        // Expects the returning screen to put a Serializable Ad under the key "ad". Without one,
        // the returned list is empty rather than null.
        Ad ad = (Ad) data.getSerializableExtra("ad");
        if (ad != null) {
            list.add(RongMessageUtil.makeAdMessage(ad));
        }
        return list;
    }
}
