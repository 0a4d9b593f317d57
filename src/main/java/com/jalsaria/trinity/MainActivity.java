package com.jalsaria.trinity;

import com.facebook.react.TRIReactActivity;

/**
 * The launcher: the React Native root of the app.
 */
public class MainActivity extends TRIReactActivity {
    @Override
    protected String getMainComponentName() {
        return "trinity";
    }
}
