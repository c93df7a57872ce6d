/*
 * Gives React Native one SharedStorage module, built on the application context it passes in, and
 * no native views.
 */
package com.selvatec.share;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the SharedStorage module to React Native, which creates only modules a package returns.
 */
public class SharedStoragePackage implements ReactPackage {

  @NonNull
  @Override
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    return Collections.singletonList(new SharedStorage(reactContext));
  }

  @NonNull
  @Override
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // The module is reached only through method calls from JavaScript, so no view managers are
    // registered.
    return Collections.emptyList();
  }
}
