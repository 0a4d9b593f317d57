/*
 * Abstract base for the location tool that fixes icon, label and request code 3. The code is
 * private, so subclasses such as ToolPositionExtra reach it only through getRequestCode.
 */
package zentara.jalsaria.com.imkit.chatTool;

import com.lannodor.imkit.R;

import zentara.jalsaria.com.imkit.widget.ChatToolBox;

/**
 * 位置
 */

public abstract class ToolPosition implements ChatToolBox.ChatToolItem {


    private static final int REQUEST_CODE_CHOOSE_LOCATION = 3;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE_CHOOSE_LOCATION;
    }

    @Override
    public int getIcon() {
        return R.drawable.app_panel_location_selector;
    }

    @Override
    public String getName() {
        return "位置";
    }
}
