// Stand-in for the Flutter engine's plugin registry (no registry serves the engine): it attaches
// each added plugin to the engine and detaches them all when the engine goes.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public final class PluginRegistry {
  private final List<FlutterPlugin> plugins = new ArrayList<>();

  private final FlutterPlugin.FlutterPluginBinding binding;

  public PluginRegistry(Context applicationContext, BinaryMessenger messenger) {
    binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, messenger);
  }

  public void add(FlutterPlugin plugin) {
    plugins.add(plugin);
    plugin.onAttachedToEngine(binding);
  }

  public void removeAll() {
    for (final var plugin : plugins) plugin.onDetachedFromEngine(binding);
    plugins.clear();
  }
}
