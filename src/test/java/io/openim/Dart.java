package io.openim;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import devicehost.AndroidKeyStoreProvider;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the Dart side for the tests and the README's example: starts the app as the host does,
 * sends calls through the engine's messenger and keeps what Java invokes on Dart.
 */
final class Dart {
  final ActivityController<MainActivity> controller;

  final MainActivity activity;

  /** The calls that Java invoked on Dart, as "channel method arguments". */
  final List<String> invoked = new ArrayList<>();

  private final BinaryMessenger messenger;

  /**
   * Launches MainActivity, with a VIEW intent when link is given, on a device with a key store
   * that has not allowed this app to install packages.
   */
  Dart(String link) {
    AndroidKeyStoreProvider.install();
    // Robolectric keeps this setting from one test to the next; a new device has not allowed it.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
    final var intent = link == null
            ? new Intent(Intent.ACTION_MAIN)
            : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    messenger.setDartSide((channel, call) -> invoked.add(channel + " " + call.method + " " + call.arguments));
  }

  /** Delivers a VIEW intent for link to the running activity. */
  void link(String link) {
    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
  }

  /** Sends a call and waits, running the main looper, until it is answered. */
  Reply call(String channel, String method, Map<String, Object> arguments) throws InterruptedException {
    return await(send(channel, method, arguments));
  }

  /** Sends a call without waiting for its answer. */
  Reply send(String channel, String method, Map<String, Object> arguments) {
    final var reply = new Reply();
    messenger.send(channel, new MethodCall(method, arguments), reply);
    return reply;
  }

  /** Runs the main looper until reply is answered. */
  Reply await(Reply reply) throws InterruptedException {
    for (var waited = 0; waited < 10_000 && reply.text == null; waited += 10) {
      shadowOf(Looper.getMainLooper()).idle();
      if (reply.text == null) Thread.sleep(10);
    }
    return reply;
  }

  static final class Reply implements MethodChannel.Result {
    /** How Dart sees the answer: "success <value>", "error <code> <message>" or "not implemented". */
    String text;

    Object value;

    boolean onMainThread;

    @Override
    public void success(Object result) {
      value = result;
      answered("success " + result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      answered("error " + errorCode + " " + errorMessage);
    }

    @Override
    public void notImplemented() {
      answered("not implemented");
    }

    private void answered(String text) {
      onMainThread = Looper.myLooper() == Looper.getMainLooper();
      this.text = text;
    }
  }
}
