/*
 * Abstract base for the camera tool that fixes its toolbox icon, label and request code 1, leaving
 * selection and message building to subclasses such as ToolCameraExtra.
 */
package zentara.jalsaria.com.imkit.chatTool;

import com.lannodor.imkit.R;

import zentara.jalsaria.com.imkit.widget.ChatToolBox;

/**
 * 拍摄
 */

public abstract class ToolCamera implements ChatToolBox.ChatToolItem {

    protected static final int REQUEST_CODE_TAKE_PHOTO = 1;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_TAKE_PHOTO;
    }

    @Override
    public int getIcon() {
        return R.drawable.app_panel_video_selector;
    }

    @Override
    public String getName() {
        return "拍摄";
    }

}
