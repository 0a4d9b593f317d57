/*
 * Camera tool that captures a photo into a new file and sends it as an image message.
 * onItemSelected checks camera and storage permissions, creates the output file, remembers its
 * path in tmpImg and starts the capture intent with a FileProvider Uri. prepareMessage later reads
 * that same path instead of the result intent. The two calls must come in that order on the same
 * instance, since tmpImg is the only link between them.
 */
package zentara.jalsaria.com.imkit.chatTool;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lannodor.bxmodules.tracking.TrackConfig;
import com.lannodor.bxmodules.tracking.Tracker;
import com.lannodor.bxmodules.util.BitmapUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zentara.jalsaria.com.imkit.utils.PermissionUtil;
import zentara.jalsaria.com.imkit.widget.InputChat;

/**
 * 拍照
 */

public class ToolCameraExtra extends ToolCamera {

    /**
     * Absolute path of the pending capture file. It is set just before the camera starts and
     * cleared once a message is built from it, so each capture is sent at most once.
     */
    private String tmpImg;

    @Override
    public void onItemSelected(InputChat inputChat) {
        startImageProcessing(inputChat);
    }

    private void startImageProcessing(InputChat inputChat) {
        TrackConfig.TrackMobile.BxEvent eventTag;
        // Nothing happens unless both CAMERA and WRITE_EXTERNAL_STORAGE pass the check. The 1 is
        // the request code handed to PermissionUtil.
        if (PermissionUtil.permissionsCheck(PermissionUtil.getTopActivity(inputChat.getActivity()), 1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            eventTag = TrackConfig.TrackMobile.BxEvent.CLICK_CHAT_CAMERA;
            Tracker.getInstance().event(eventTag).end();
            // Returns quietly, before any file is created, when no installed app handles image
            // capture.
            if (takePictureIntent.resolveActivity(inputChat.getActivity().getPackageManager()) == null) return;

            // Create the File where the photo should go
            File photoFile = BitmapUtils.getOutputMediaFile(inputChat.getActivity());
            if (photoFile == null) return;

            // Stored before the intent starts so that prepareMessage can find the image after the
            // activity result.
            tmpImg = photoFile.getAbsolutePath();

            // Continue only if the File was successfully created
            Uri photoURI = FileProvider.getUriForFile(inputChat.getActivity(),
                    "com.jalsaria.trinity.provider", photoFile);
            // EXTRA_OUTPUT tells the camera app to write the full image to this content Uri,
            // granted through the FileProvider authority, rather than returning it in the result
            // intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            inputChat.imStartActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    @Override
    public List<MessageContent> prepareMessage(Intent data) {
        // Returns null, not an empty list, when no capture is pending or the file does not exist.
        // The data intent is never read.
        List<MessageContent> list = null;
        if (tmpImg != null) {
            File f = new File(tmpImg);
            if (f.exists()) {
                list = new ArrayList<>();
                // The same file Uri is passed as both Uri arguments of the ImageMessage.
                list.add(ImageMessage.obtain(Uri.fromFile(new File(tmpImg)), Uri.fromFile(new File(tmpImg))));
                tmpImg = null;
            }
        }
        return list;
    }
}
