/*
 * Conversation list with its own title bar: it swaps in a layout that also holds a title and a
 * left action, sets the title text, and makes the left action finish the hosting activity.
 */
package zentara.jalsaria.com.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannodor.imkit.R;

public class ConversationListWIthTitleFragment extends ConversationListFragment {



    @Override
    protected int getInflateRid() {
        return R.layout.rc_fragment_conversation_list_contain_title;
    }

    @Override
    protected View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates getInflateRid(), so the view here already uses this class's layout.
        View view = super.onInitializeView(inflater, container, savedInstanceState);

        view.findViewById(R.id.left_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        TextView titleView =(TextView) view.findViewById(R.id.title);
        titleView.setText("聊天");

        return view;
    }
}
