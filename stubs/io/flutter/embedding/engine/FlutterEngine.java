// Stand-in for the Flutter engine (no registry serves it): no Dart VM runs; it holds the messenger
// to the Dart side and the plugins attached to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public final class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();

  private final PluginRegistry plugins;

  public FlutterEngine(Context context) {
    plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor.getBinaryMessenger());
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PluginRegistry getPlugins() {
    return plugins;
  }

  /** Detaches every plugin, as the engine does when it is destroyed. */
  public void destroy() {
    plugins.removeAll();
  }
}
