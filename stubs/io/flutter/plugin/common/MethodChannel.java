// Stand-in for the Flutter engine's MethodChannel (no registry serves the engine): a named channel
// on the stand-in BinaryMessenger; values pass between Java and the Dart side as they are.
package io.flutter.plugin.common;

public final class MethodChannel {
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  private final BinaryMessenger messenger;

  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /** Handles the Dart side's calls on this channel; null stops handling them. */
  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setHandler(name, handler);
  }

  /** Calls the Dart side's method on this channel. */
  public void invokeMethod(String method, Object arguments) {
    messenger.toDart(name, new MethodCall(method, arguments));
  }
}
