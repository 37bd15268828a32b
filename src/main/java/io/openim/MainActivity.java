/*
 * Hosts the Flutter UI, registers the update and account channels, and forwards ACTION_VIEW links
 * to Dart on an invitations channel. A link from the launch intent waits in pendingLink until Dart
 * calls "takeInitialLink", which also marks Dart as ready. After that, links from onNewIntent are
 * pushed with "openLink"; before that, they replace the pending one.
 */
package io.openim;

import android.content.Intent;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterFragmentActivity {
  private MethodChannel invitationChannel;

  /**
   * Set only once Dart has pulled the initial link; until then incoming links are buffered.
   */
  private boolean linkHandlerReady;

  /**
   * Holds at most one link, so a newer one overwrites an older one not yet taken.
   */
  private String pendingLink;

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    AppUpdateInstaller.register(this, flutterEngine);
    AccountVault.register(this, flutterEngine);
    pendingLink = readInvitation(getIntent());
    invitationChannel = new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(),
            "app.fanxing.im/invitations");
    invitationChannel.setMethodCallHandler((call, result) -> {
      if ("takeInitialLink".equals(call.method)) {
        linkHandlerReady = true;
        final var value = pendingLink;
        // Cleared so the same link is handed out only once.
        pendingLink = null;
        result.success(value);
      } else {
        result.notImplemented();
      }
    });
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent() calls return this newest intent.
    setIntent(intent);
    final var value = readInvitation(intent);
    if (value == null) return;
    if (linkHandlerReady && invitationChannel != null) {
      invitationChannel.invokeMethod("openLink", value);
    } else {
      pendingLink = value;
    }
  }

  private String readInvitation(Intent intent) {
    // Returns null for intents that are not views or that carry no data URI.
    if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
      return null;
    }
    return intent.getData().toString();
  }
}
