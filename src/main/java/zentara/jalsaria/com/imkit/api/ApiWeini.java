package zentara.jalsaria.com.imkit.api;

import com.jalsaria.network.Call;
import com.lannodor.bxmodules.network.client.BxWeiniClient;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import zentara.jalsaria.com.imkit.utils.MessageUtil;

/**
 * The assistant service's calls.
 */
public class ApiWeini {

    /**
     * Tells the assistant about a message of peerId: its type and its encoded content.
     */
    public static Call<String> notifyWeini(String peerId, MessageContent message) {
        Map<String, String> body = new HashMap<>();
        body.put("peerId", peerId);
        body.put("type", MessageUtil.getMessageType(message));
        body.put("content", new String(message.encode(), StandardCharsets.UTF_8));
        return BxWeiniClient.getClient().url("notify/").post(body).makeCall(String.class);
    }
}
