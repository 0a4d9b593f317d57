package com.jalsaria.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannodor.bxmodules.tracking.TrackConfig;

/**
 * Base of the screens hosted by ActionActivity: makes its view in onInitializeView and describes
 * the host's title bar in initTitle.
 */
public abstract class BaseFragment extends Fragment {
    protected TrackConfig.TrackMobile.PV pv;

    /**
     * What the host's title bar shows for this fragment; hidden unless m_visible is set.
     */
    public static class TitleDef {
        public String m_title;
        public String m_leftActionHint;
        public String m_rightActionHint;
        public boolean m_visible;
    }

    protected abstract View onInitializeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initTitle(TitleDef title) {
    }

    /**
     * Called when the title's right action is tapped.
     */
    protected void onRightActionPressed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onInitializeView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            TitleDef title = new TitleDef();
            initTitle(title);
            ((BaseActivity) getActivity()).applyTitle(title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightActionPressed();
                }
            });
        }
    }

    /**
     * Back handling of the host: true when this fragment handled back itself.
     */
    public boolean handleBack() {
        return false;
    }

    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
