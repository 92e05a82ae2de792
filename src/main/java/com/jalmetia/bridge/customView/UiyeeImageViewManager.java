/*
 * Registers the image view with React Native under the name RCTUiyeeImageView and also acts as the
 * package that supplies it. createViewManagers returns a fresh manager, which creates the views
 * and forwards each prop to the matching view setter.
 */
package com.jalmetia.bridge.customView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UiyeeImageViewManager extends SimpleViewManager<UiyeeImageView> implements ReactPackage {

  public static final String REACT_CLASS = "RCTUiyeeImageView";

  @Override
  protected UiyeeImageView createViewInstance(ThemedReactContext reactContext) {
    return new UiyeeImageView(reactContext);
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
    // The package adds no native modules or JS modules; its only export is the view manager.
    return Collections.emptyList();
  }

  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
    // Returns a new manager instance rather than this package object.
    return Arrays.<ViewManager>asList(new UiyeeImageViewManager());
  }

  /**
   * Setting uri, width or height triggers the load. pixelRatio and resizeMode only take effect if
   * they were applied before it.
   */
  @ReactProp(name = "uri")
  public void setSrc(UiyeeImageView view, String uri) {
    view.setSrc(uri);
  }

  @ReactProp(name = "width")
  public void setWidth(UiyeeImageView view, int width) {
    // The view multiplies this by its current pixel ratio before storing it and then attempts a
    // load.
    view.setWidth(width);
  }

  @ReactProp(name = "height")
  public void setHeight(UiyeeImageView view, int height) {
    view.setHeight(height);
  }

  @ReactProp(name = "pixelRatio")
  public void setPixelRatio(UiyeeImageView view, int pixelRatio) {
    // Stored on the view without starting a load.
    view.setPixelRatio(pixelRatio);
  }

  @ReactProp(name = "resizeMode")
  public void setResizeMode(UiyeeImageView view, String resizeMode) {
    view.setResizeMode(resizeMode);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
