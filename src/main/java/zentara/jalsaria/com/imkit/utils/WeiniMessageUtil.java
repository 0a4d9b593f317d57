/*
 * Builds the argument set that tags a message with a scene, and sends tagged text messages.
 * getWeiniArgs gathers the fixed channel "app", the current account id, the scene's string and the
 * ad id into a new mutable map. getWeiniExtras serializes that map to JSON and stores it under the
 * single key "weini". notifyWeini wraps the text in a TextMessage and adds a random msg_id to the
 * args. It attaches the JSON as the message's "weini" extra and enqueues it through ApiWeini to
 * the current peer.
 */
package zentara.jalsaria.com.imkit.utils;

import android.support.annotation.NonNull;

import com.jalsaria.data.AccountManager;
import com.jalsaria.imsdk.RongIM;
import com.jalsaria.network.ErrorInfo;
import com.jalsaria.network.internal.Callback;
import com.lannodor.bxmodules.util.GsonProvider;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import zentara.jalsaria.com.imkit.api.ApiWeini;

public class WeiniMessageUtil {

    /**
     * Each constant carries the exact string sent as scene_id; callers pass the enum rather than
     * raw strings.
     */
    public enum SCENE_ID {
        INVALID(""),
        BANJIA("banjia"),
        ZIZHISHENHE("app_zizhishenhe");

        private final String id;

        SCENE_ID(String id) {
            this.id = id;
        }

        public String value() {
            return id;
        }
    }

    public static final String WEINI_PEER_ID = "bx8004_8940878085215d08d";
    public static HashMap<String, String> getWeiniExtras(String adId, SCENE_ID id) {
        HashMap<String, String> weini = new HashMap<>();
        weini.put("weini", GsonProvider.getInstance().toJson(getWeiniArgs(adId, id)));
        return weini;
    }

    /**
     * A fresh map is built on each call, so notifyWeini can add msg_id without touching any map
     * another caller holds; account_id is read at call time.
     */
    public static HashMap<String, String> getWeiniArgs(String adId, SCENE_ID id) {
        HashMap<String, String> weiniArgs = new HashMap<>();
        weiniArgs.put("channel", "app");
        weiniArgs.put("account_id", AccountManager.getInstance().getCurrentUserId());
        weiniArgs.put("scene_id", id.value());
        weiniArgs.put("ad_id", adId);
        return weiniArgs;
    }

    public static void notifyWeini(String text, @NonNull SCENE_ID scene) {
        MessageContent msg = TextMessage.obtain(text);
        Map<String, String> args = getWeiniArgs("", scene);
        // A new random UUID per call gives each notification its own msg_id, even when the text
        // and scene repeat.
        args.put("msg_id", UUID.randomUUID().toString());
        MessageUtil.appendMessageExtra(msg, "weini",
                GsonProvider.getInstance().toJson(args));

        // Both callback bodies are empty, so the outcome of the send is ignored by this method.
        ApiWeini.notifyWeini(RongIM.getInstance().getcurrentPeerId(), msg).enqueue(new Callback<String>() {
            @Override
            public void success(@NonNull String s) {

            }

            @Override
            public void error(ErrorInfo error) {

            }
        });
    }
}
