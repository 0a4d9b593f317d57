package zentara.jalsaria.com.imkit.emoticon;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsaria.network.Response;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.bxmodules.util.GsonProvider;

import java.io.File;

import zentara.jalsaria.com.imkit.emoticon.api.ApiEmoticon;
import zentara.jalsaria.com.imkit.emoticon.bean.EmoticonGroupBean;

/**
 * The emoticon pack kept on this device: its stickers as local files and its version. A newer pack
 * from the API replaces it once all its stickers are downloaded.
 */
public class EmoticonManager {
    private static final EmoticonManager instance = new EmoticonManager();
    private static final String PREFS = "emoticon";
    private static final String KEY_VERSION = "version";
    private static final String KEY_GROUP = "group";

    public static EmoticonManager getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File stickerFile(Context context, String packId, String stickerName) {
        return new File(new File(new File(context.getFilesDir(), "emoticons"), packId), stickerName + ".gif");
    }

    /** The version of the pack on this device; "0" when there is none. */
    public String getLocalVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, "0");
    }

    /** Whether this device already has the pack of that version. */
    public boolean versionValidation(Context context, String version) {
        return version != null && version.equals(prefs(context).getString(KEY_VERSION, null));
    }

    /** The pack on this device, or null. */
    public EmoticonGroupBean getLocalGroup(Context context) {
        return GsonProvider.getInstance().fromJson(prefs(context).getString(KEY_GROUP, null), EmoticonGroupBean.class);
    }

    /** The downloaded file of a sticker, or null when it is not on this device. */
    public String getLocalEmoticonPath(String packId, String stickerName) {
        if (packId == null || stickerName == null) {
            return null;
        }
        File file = stickerFile(ContextHolder.getInstance().get(), packId, stickerName);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Asks the API for a pack newer than the local one and downloads its stickers; the pack and
     * its version are kept only when every sticker arrived. Blocks: call it off the main thread.
     */
    public boolean update(Context context) {
        Response<EmoticonGroupBean> response = ApiEmoticon.getEmoticonGroup(context, getLocalVersion(context)).execute();
        EmoticonGroupBean group = response.getResult();
        if (group == null || group.getVersion() == null || group.getStickers() == null) {
            return false;
        }
        for (EmoticonGroupBean.Sticker sticker : group.getStickers()) {
            String path = stickerFile(context, group.getId(), sticker.getName()).getAbsolutePath();
            if (!ApiEmoticon.downloadEmoticon(path, sticker.getUrl())) {
                return false;
            }
        }
        prefs(context).edit()
                .putString(KEY_VERSION, group.getVersion())
                .putString(KEY_GROUP, GsonProvider.getInstance().toJson(group))
                .apply();
        return true;
    }
}
