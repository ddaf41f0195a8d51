/*
 * Plain activity callbacks with no context and no results: none of them can mark an event as
 * handled, and onCreate carries no saved state.
 */
package com.galsavan.android.fusion.open.iface;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game's view of the host activity's events, as FusionLifecycleDelegate dispatches them.
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);
}
