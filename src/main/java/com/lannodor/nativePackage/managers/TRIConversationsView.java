/*
 * View manager that shows the conversation-list fragment inside a React Native view. It hosts the
 * fragment through WrapFragmentInView under the fixed id "chat_list" and destroys that hosted
 * activity when the view is dropped.
 */
package com.lannodor.nativePackage.managers;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import zentara.jalsaria.com.imkit.fragment.ConversationListFragment;

public class TRIConversationsView extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "TRIConversationsView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        // Returns null when the current activity provides no LocalActivityManager.
        return WrapFragmentInView.wrap(reactContext, "chat_list", ConversationListFragment.class, null);
    }

    @Override
    public void onDropViewInstance(FrameLayout view) {
        super.onDropViewInstance(view);
        WrapFragmentInView.destroy((ThemedReactContext) view.getContext(), "chat_list");
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        return true;
    }
}
