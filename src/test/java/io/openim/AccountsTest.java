package io.openim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
  private static final String ACCOUNTS = "app.fanxing.im/accounts";

  private static final String TWO = "[{\"id\":\"a\"},{\"id\":\"b\"}]";

  @Test
  public void writeThenReadGivesTheValueBackEncrypted() throws Exception {
    final var dart = new Dart(null);
    assertEquals("success null", dart.call(ACCOUNTS, "write", Map.of("value", TWO)).text);
    assertEquals("success " + TWO, dart.call(ACCOUNTS, "read", null).text);
    final var stored = prefs(dart).getString("vault", null);
    // The JSON keys of the written accounts must not appear in the saved preference, so the value
    // is transformed before it is stored.
    assertFalse(stored.contains("\"id\""));
  }

  @Test
  public void missingValueAndAlteredVaultAnswerAccountStorage() throws Exception {
    final var dart = new Dart(null);
    assertTrue(dart.call(ACCOUNTS, "write", Map.of()).text.startsWith("error account_storage "));
    dart.call(ACCOUNTS, "write", Map.of("value", TWO));
    final var stored = prefs(dart).getString("vault", null);
    // Points two characters past the first colon; the next line swaps that character between A and
    // B, so the stored text always changes and the following read must fail instead of returning
    // altered data.
    final var at = stored.indexOf(':') + 2;
    final var altered = stored.substring(0, at) + (stored.charAt(at) == 'A' ? 'B' : 'A') + stored.substring(at + 1);
    prefs(dart).edit().putString("vault", altered).commit();
    assertTrue(dart.call(ACCOUNTS, "read", null).text.startsWith("error account_storage "));
  }

  @Test
  public void restartCancelsNotificationsThenStartsRestartActivity() throws Exception {
    final var dart = new Dart(null);
    final var notifications = (NotificationManager) dart.activity.getSystemService(Activity.NOTIFICATION_SERVICE);
    notifications.notify(1, new android.app.Notification());
    assertEquals("success null", dart.call(ACCOUNTS, "restart", null).text);
    assertEquals(0, shadowOf(notifications).size());
    // Nothing is started at once; the restart activity appears only after 150 ms of main-looper
    // time, so its start is posted with a delay.
    assertNull(shadowOf(dart.activity).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    final var started = shadowOf(dart.activity).getNextStartedActivity();
    assertEquals(AccountRestartActivity.class.getName(), started.getComponent().getClassName());
    // The intent carries this process's id for the restart activity to kill; under Robolectric
    // both are the same process, which ShadowProcess then records as killed.
    assertEquals(android.os.Process.myPid(), started.getIntExtra("previousPid", -1));

    final var restart = Robolectric.buildActivity(AccountRestartActivity.class, started).create().get();
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    final var main = shadowOf(restart).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    assertTrue(restart.isFinishing());
  }

  /**
   * Reads the same preferences file the accounts handler writes its vault to.
   */
  private static android.content.SharedPreferences prefs(Dart dart) {
    return dart.activity.getSharedPreferences("fanxing.saved.accounts.v1", Activity.MODE_PRIVATE);
  }
}
