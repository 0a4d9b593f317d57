/*
 * Abstract base for the gallery tool that fixes icon, label and request code 2, with
 * ToolPhotoExtra supplying the picker launch and message building.
 */
package zentara.jalsaria.com.imkit.chatTool;

import com.lannodor.imkit.R;

import zentara.jalsaria.com.imkit.widget.ChatToolBox;

/**
 * 照片
 */

public abstract class ToolPhoto implements ChatToolBox.ChatToolItem {

    protected static final int REQUEST_CODE_PICK_PHOTO = 2;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_PICK_PHOTO;
    }

    @Override
    public int getIcon() {
        return R.drawable.app_panel_gallery_selector;
    }

    @Override
    public String getName() {
        return "照片";
    }
}
