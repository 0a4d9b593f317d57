/*
 * Hosts one BaseFragment whose class and argument bundle arrive in the launch intent, so any such
 * fragment can fill a screen of its own. makeFragmentIntent packs the class and the arguments into
 * the extras. On a fresh start, onCreate builds an instance through replaceFragment and
 * pushFragment; on recreation it picks up the fragment the manager restored. Back presses go first
 * to the fragment's handleBack, then to a parent activity or the default behaviour.
 */
package com.jalsaria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.lannodor.bxmodules.R;

public class ActionActivity extends BXBaseActivity {
    private BaseFragment fragment;
    Bundle fragmentBundle;

    private static final String ARG_FRAGMENT_CLASS = "fragment_class";
    private static final String ARG_FRAGMENT_BUNDLE = "fragment_bundle";
    private Class<? extends BaseFragment> fragmentClass;

    /**
     * Only the fragment's class travels in the intent, so the instance and any arguments already
     * set on it are dropped. A null fragment gives a null class, which later makes the activity
     * finish.
     */
    public static Intent makeFragmentIntent(Context context, BaseFragment fragment, Bundle fragmentBundle) {
        return makeFragmentIntent(context, fragment == null ? null : fragment.getClass(), fragmentBundle);
    }
    /**
     * A missing argument bundle becomes an empty one, so the extras always hold a bundle under
     * ARG_FRAGMENT_BUNDLE.
     */
    public static Intent makeFragmentIntent(Context context, Class<? extends BaseFragment> clz, Bundle fragmentBundle) {
        if (fragmentBundle == null)
            fragmentBundle = new Bundle();
        Intent intent = new Intent(context, ActionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_FRAGMENT_CLASS, clz);
        bundle.putBundle(ARG_FRAGMENT_BUNDLE, fragmentBundle);
        intent.putExtras(bundle);
        return intent;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the contentLayout container that pushFragment fills.
        return R.layout.activity_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment itself. Replacing it
        // again here would stack a second instance, so the restored one is kept instead.
        if (savedInstanceState == null) {
            replaceFragment();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        }
    }

    private void replaceFragment() {
        Bundle params = getIntent().getExtras();
        if(params != null) {
            fragmentClass = (Class<? extends BaseFragment>) params.getSerializable(ARG_FRAGMENT_CLASS);
            fragmentBundle = params.getBundle(ARG_FRAGMENT_BUNDLE);
        }
        BaseFragment newFragment = null;
        try {
            // Needs a public no-argument constructor. With no class in the extras, fragmentClass
            // is null and the exception is caught here as well, so every failure ends in finish().
            newFragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newFragment == null) {
            finish();
        } else {
            pushFragment(newFragment, fragmentBundle);
        }
    }

    private void pushFragment(BaseFragment newFragment, Bundle arguments) {
        // Arguments are attached before the commit so the fragment can read them in its own
        // lifecycle.
        if(arguments != null)
            newFragment.setArguments(arguments);
        this.fragment = newFragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // No enter/exit animations
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        ft.replace(R.id.contentLayout, newFragment);
        // Lets the commit go through even after the activity's state was saved, where a plain
        // commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When embedded in a parent activity, the back key-up is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment whose handleBack returns true keeps the activity open.
        if (fragment == null || !fragment.handleBack()) {
            if (getParent() != null) {
                getParent().onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }
}
