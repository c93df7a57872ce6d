/*
 * Sets up React Native for the whole process: the host lists the packages whose native modules
 * JavaScript can reach, and onCreate prepares native library loading before React Native starts.
 */
package com.selvatec;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.selvatec.share.SharedStoragePackage;

import java.util.Arrays;
import java.util.List;

/**
 * Starts React Native and hands it the packages whose modules the app's JavaScript calls.
 */
public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // This list is the only route from JavaScript to SharedStorage, and the tests find that
      // module by calling this method reflectively, so dropping the package breaks both.
      return Arrays.asList(new MainReactPackage(), new SharedStoragePackage());
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader has to be initialised before React Native loads any of its native libraries.
    SoLoader.init(this, false);
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }
}
