/*
 * Declares callbacks that match the Activity lifecycle methods and onActivityResult, so an
 * implementer can be driven by a host Activity's events.
 */
package com.velvidex.tyj.ui.water.ble;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity生命周期监听接口
 */
public interface ActivityLifecycleObserver {
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onStop();
    void onResume();
    void onPause();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
