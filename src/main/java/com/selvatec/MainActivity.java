/*
 * Hosts the React Native app that widget taps open, rendering the component that JavaScript
 * registers under the returned name.
 */
package com.selvatec;

import com.facebook.react.ReactActivity;

/**
 * Launcher activity that the widgets open; it hosts the React Native app.
 */
public class MainActivity extends ReactActivity {

  /**
   * Name of the main component registered from JavaScript, used to schedule rendering.
   */
  @Override
  protected String getMainComponentName() {
    return "TimeTable";
  }
}
