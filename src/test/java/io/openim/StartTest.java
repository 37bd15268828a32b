/*
 * Tests startup. The manifest gives MainActivity the launch theme and the normal-theme metadata,
 * the engine serves the update, accounts and helper channels, and the invitations channel hands
 * links to Dart.
 */
package io.openim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  private static final String INVITATIONS = "app.fanxing.im/invitations";

  @Test
  public void startsWithLaunchThemeChannelsAndPlugin() throws Exception {
    final var dart = new Dart("https://app.fanxing.im/invite/1");
    final var info = dart.activity.getPackageManager().getActivityInfo(
            new ComponentName(dart.activity, MainActivity.class), PackageManager.GET_META_DATA);
    assertEquals(R.style.LaunchTheme, info.getThemeResource());
    assertEquals(R.style.NormalTheme, info.metaData.getInt("io.flutter.embedding.android.NormalTheme"));
    // A fresh device has not allowed installs and has no saved accounts, so these answer false and
    // an empty list.
    assertEquals("success false", dart.call("app.fanxing.im/update", "canInstall", null).text);
    assertEquals("success []", dart.call("app.fanxing.im/accounts", "read", null).text);
    assertEquals("not implemented", dart.call("in.obvovik.uritofile/helper", "other", null).text);
  }

  @Test
  public void initialLinkIsAnsweredOnceThenNull() throws Exception {
    final var dart = new Dart("https://app.fanxing.im/invite/1");
    // The launch link is handed over once, and a second take answers null. openLink is only sent
    // toward Dart, so calling it from Dart is not implemented.
    assertEquals("success https://app.fanxing.im/invite/1", dart.call(INVITATIONS, "takeInitialLink", null).text);
    assertEquals("success null", dart.call(INVITATIONS, "takeInitialLink", null).text);
    assertEquals("not implemented", dart.call(INVITATIONS, "openLink", null).text);
  }

  @Test
  public void laterLinksArePushedOnceDartIsReady() throws Exception {
    final var dart = new Dart(null);
    dart.link("https://app.fanxing.im/invite/2");
    dart.link("https://app.fanxing.im/invite/3");
    // Links that arrive before Dart's first take are not pushed. Only the latest is kept, so
    // invite/3 replaces invite/2.
    assertTrue(dart.invoked.isEmpty());
    assertEquals("success https://app.fanxing.im/invite/3", dart.call(INVITATIONS, "takeInitialLink", null).text);
    // After the first take, a new link is pushed to Dart through openLink and is not kept for a
    // later take.
    dart.link("https://app.fanxing.im/invite/4");
    assertEquals(java.util.List.of(INVITATIONS + " openLink https://app.fanxing.im/invite/4"), dart.invoked);
    assertNull(dart.call(INVITATIONS, "takeInitialLink", null).value);
  }
}
