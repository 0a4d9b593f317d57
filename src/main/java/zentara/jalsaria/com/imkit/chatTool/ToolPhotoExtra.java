/*
 * Gallery tool that lets the user pick one image from external media and sends it as an image
 * message. onItemSelected checks storage permission and starts an ACTION_PICK intent under request
 * code 2. prepareMessage takes the returned content Uri, resolves it to a file path through the
 * media store and wraps that path in an ImageMessage. Unlike the camera tool, it keeps no state
 * between the two calls.
 */
package zentara.jalsaria.com.imkit.chatTool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.bxmodules.util.ContextHolder;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.utils.PermissionUtil;
import zentara.jalsaria.com.imkit.widget.InputChat;

/**
 * 相册
 */

public class ToolPhotoExtra extends ToolPhoto {

    /**从sdcard获取图片**/
    @Override
    public void onItemSelected(InputChat inputChat) {

        // Only WRITE_EXTERNAL_STORAGE is checked. When the check fails, no event is tracked and no
        // picker opens.
        if (PermissionUtil.permissionsCheck(PermissionUtil.getTopActivity(inputChat.getActivity()), 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            TrackConfig.TrackMobile.BxEvent eventTag = TrackConfig.TrackMobile.BxEvent.CLICK_CHAT_PHOTO;
            Tracker.getInstance().event(eventTag).end();
            Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Without a matching picker app, the tap does nothing.
            if (photoIntent.resolveActivity(inputChat.getActivity().getPackageManager()) != null) {
                inputChat.imStartActivityForResult(photoIntent, REQUEST_CODE_PICK_PHOTO);
            }
        }
    }

    /**
     * Turns a content Uri into a file path through the DATA column. When the resolver returns no
     * cursor, the Uri's own path is used instead; with no row or no such column there is none.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        // Queries only the DATA column, which holds the media file's path.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
        }
        return path;
    }

    @Override
    public List<MessageContent> prepareMessage(Intent data) {
        List<MessageContent> list;
        // The picked content Uri comes back as the intent's data, so data itself must not be null.
        Uri imageUri = data.getData();
        // Always returns a list, which is empty when no Uri came back or no path could be
        // resolved.
        list = new ArrayList<>();
        if (imageUri != null) {
            // Uses the context held by ContextHolder, since only its content resolver is needed.
            String localPath = getRealPathFromURI(ContextHolder.getInstance().get(), imageUri);
            if (!TextUtils.isEmpty(localPath)) {
                Uri uri = Uri.fromFile(new File(localPath));
                list.add(ImageMessage.obtain(uri, uri));
            }
        }
        return list;
    }

}
