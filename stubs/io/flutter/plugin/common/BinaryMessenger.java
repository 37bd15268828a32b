// Stand-in for the Flutter engine's messenger (no registry serves the engine): it routes calls by
// channel name between the Java handlers and the Dart side, which the README's example and the
// tests play.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  private BiConsumer<String, MethodCall> dartSide = (channel, call) -> { };

  void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  void toDart(String channel, MethodCall call) {
    dartSide.accept(channel, call);
  }

  /** The Dart side's call: a channel with no handler answers not implemented, as Dart sees it. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    final var handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }

  /** Receives the calls that Java invokes on the Dart side: (channel, call). */
  public void setDartSide(BiConsumer<String, MethodCall> dartSide) {
    this.dartSide = dartSide;
  }
}
