/*
 * Adds the app's eight Flutter plugins to an engine in a fixed order. Each add sits in its own
 * try, so a plugin whose construction or registration throws an Exception is logged with its name
 * and class, and the plugins after it still register.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins, one per plugin package, as the Flutter tool generates it.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  /**
   * Returns nothing and rethrows no Exception, so a caller can tell that a plugin failed only from
   * the error log under TAG.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      // Only Exception is caught; an Error, such as a plugin class that cannot be loaded, still
      // propagates and skips every plugin after it.
      flutterEngine.getPlugins().add(new com.velvidex.frog.frog_plugin.FrogPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin frog_plugin, com.velvidex.frog.frog_plugin.FrogPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.velvidex.frog.zim_plugin.ZimPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin zim_plugin, com.velvidex.frog.zim_plugin.ZimPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.velvidex.frog.auth_plugin.AuthPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin auth_plugin, com.velvidex.frog.auth_plugin.AuthPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.velvidex.frog.social_plugin.SocialPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin social_plugin, com.velvidex.frog.social_plugin.SocialPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.velvidex.frog.push_plugin.PushPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin push_plugin, com.velvidex.frog.push_plugin.PushPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.velvidex.frog.live_plugin.LivePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin live_plugin, com.velvidex.frog.live_plugin.LivePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.velvidex.frog.biz.usermanager.user_manager_plugin.UserManagerPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin user_manager_plugin, com.velvidex.frog.biz.usermanager.user_manager_plugin.UserManagerPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.payment_plugin.PaymentPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin payment_plugin, com.example.payment_plugin.PaymentPlugin", e);
    }
  }
}
