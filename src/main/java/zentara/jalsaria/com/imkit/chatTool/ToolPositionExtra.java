/*
 * Location tool that opens the routed location screen and turns its result into a Rong
 * LocationMessage. onItemSelected starts the screen under getRequestCode(), which is 3.
 * prepareMessage reads the returned BXLocation and copies its latitude, longitude and detail
 * address into the message.
 */
package zentara.jalsaria.com.imkit.chatTool;

import android.content.Intent;
import android.net.Uri;

import com.jalsaria.bundle.CommonBundle;
import com.jalsaria.location.BXLocation;
import com.lannodor.bxmodules.router.Router;

import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.widget.InputChat;

/**
 * 位置选择
 */

public class ToolPositionExtra extends ToolPosition {

    @Override
    public void onItemSelected(InputChat inputChat) {
        Intent intent = Router.routeAsIntent(inputChat.getActivity(), CommonBundle.getMyLocationUri());
        // A failure to start the screen is caught and its stack trace printed, so the chat stays
        // as it was.
        try {
            inputChat.imStartActivityForResult(intent, getRequestCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<MessageContent> prepareMessage(Intent data) {
        List<MessageContent> list = new ArrayList<>();
        // Expects a Serializable BXLocation under "location". Without one, the returned list is
        // empty.
        BXLocation location = (BXLocation) data.getSerializableExtra("location");
        if (location != null) {

            list.add(LocationMessage.obtain(location.getLatitude(), location.getLongitude(), location.getDetailAddr(),
                    Uri.fromFile(new File(""))));
        }
        return list;
    }
}
