/*
 * Attaches the uri_to_file plugin to the engine. Any exception from building or attaching it is
 * logged under TAG and swallowed, so registerWith still returns normally.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/** Adds the app's Flutter plugins to the engine. */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new in.obvovik.uri_to_file.UriToFilePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin uri_to_file, in.obvovik.uri_to_file.UriToFilePlugin", e);
    }
  }
}
