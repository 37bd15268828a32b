// Stand-in for the Flutter engine's DartExecutor (no registry serves the engine): it holds the
// messenger to the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor {
  private final BinaryMessenger messenger = new BinaryMessenger();

  public BinaryMessenger getBinaryMessenger() {
    return messenger;
  }
}
