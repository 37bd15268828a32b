/*
 * Tests the update channel. canInstall reports whether installing from this source is allowed, and
 * requestInstallPermission opens that settings page for this package. verifyApk accepts only an
 * existing archive inside the cache's updates folder, for this package, signed by the installed
 * signers, whose version code equals the one given and is newer than the installed one. installApk
 * needs the permission and then opens the installer on a file provider URI.
 */
package io.openim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
  private static final String UPDATE = "app.fanxing.im/update";

  /**
   * The installed app's signer; archives signed with it match.
   */
  private static final Signature SIGNER = new Signature(new byte[] {1, 2, 3});

  private Dart dart;

  private File updates;

  @Before
  public void launch() throws Exception {
    dart = new Dart(null);
    // Kept canonical so that paths built from it name the same files that apk registers.
    updates = new File(dart.activity.getCacheDir(), "updates").getCanonicalFile();
    // The installed app is version 1 of the manifest; the system would read its signers.
    shadowOf(dart.activity.getPackageManager()).getInternalMutablePackageInfo("io.openim").signatures =
            new Signature[] {SIGNER};
  }

  /** Writes an archive and tells the package manager what it holds, as the system would read it. */
  private String apk(File folder, String packageName, long versionCode, Signature signer) throws Exception {
    folder.mkdirs();
    final var file = new File(folder, "update.apk");
    file.createNewFile();
    final var info = new PackageInfo();
    info.packageName = packageName;
    info.setLongVersionCode(versionCode);
    info.signatures = new Signature[] {signer};
    // Registered under the canonical path, while the path the method returns is left as the caller
    // built it.
    shadowOf(dart.activity.getPackageManager()).setPackageArchiveInfo(file.getCanonicalPath(), info);
    return file.getPath();
  }

  private String call(String method, String path, Object versionCode) throws Exception {
    final var arguments = new HashMap<String, Object>();
    arguments.put("path", path);
    // Both entries may be null, which Map.of would reject, hence the HashMap.
    arguments.put("versionCode", versionCode);
    return dart.call(UPDATE, method, arguments).text;
  }

  @Test
  public void installPermissionIsReportedAndRequested() throws Exception {
    assertEquals("success false", dart.call(UPDATE, "canInstall", null).text);
    shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
    assertEquals("success true", dart.call(UPDATE, "canInstall", null).text);
    assertEquals("success null", dart.call(UPDATE, "requestInstallPermission", null).text);
    final var started = shadowOf(dart.activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.getAction());
    assertEquals("package:io.openim", started.getData().toString());
  }

  @Test
  public void verifyAcceptsANewerApkOfThisAppWithItsSigners() throws Exception {
    assertEquals("success null", call("verifyApk", apk(updates, "io.openim", 2, SIGNER), 2));
  }

  @Test
  public void verifyRefusesApksOutsideUpdatesOrMissing() throws Exception {
    final var missing = "error UPDATE_INSTALL 更新包文件不存在";
    // Refused with the missing-file error: a path climbing out of updates with .., an archive in
    // the sibling folder updates2 whose name only starts like updates, and a file that does not
    // exist.
    apk(updates.getParentFile(), "io.openim", 2, SIGNER);
    assertEquals(missing, call("verifyApk", updates + "/../update.apk", 2));
    assertEquals(missing, call("verifyApk", apk(new File(updates + "2"), "io.openim", 2, SIGNER), 2));
    assertEquals(missing, call("verifyApk", updates + "/other.apk", 2));
    // A null path, or a call with no versionCode, answers the incomplete-info error.
    assertEquals("error UPDATE_INSTALL 更新包信息不完整", call("verifyApk", null, 2));
    assertEquals("error UPDATE_INSTALL 更新包信息不完整", dart.call(UPDATE, "verifyApk", Map.of("path", "x")).text);
  }

  @Test
  public void verifyRefusesOtherPackageVersionOrSigners() throws Exception {
    final var version = "error UPDATE_INSTALL 安装包构建号与发布配置不一致或不是更新版本";
    assertEquals("error UPDATE_INSTALL 安装包与当前应用不匹配", call("verifyApk", apk(updates, "other.app", 2, SIGNER), 2));
    // Version 1 matches the one given but is not newer than the installed version 1; version 3 is
    // newer but differs from the given 2. Both are refused.
    assertEquals(version, call("verifyApk", apk(updates, "io.openim", 1, SIGNER), 1));
    assertEquals(version, call("verifyApk", apk(updates, "io.openim", 3, SIGNER), 2));
    assertEquals("error UPDATE_INSTALL 安装包签名与当前应用不一致",
            call("verifyApk", apk(updates, "io.openim", 2, new Signature(new byte[] {9})), 2));
  }

  @Test
  public void installNeedsThePermissionThenOpensTheInstaller() throws Exception {
    final var path = apk(updates, "io.openim", 2, SIGNER);
    // Without the permission, installApk refuses before starting anything.
    assertEquals("error UPDATE_INSTALL 请先允许繁星安装应用更新", call("installApk", path, 2));
    shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
    assertEquals("success null", call("installApk", path, 2));
    final var started = shadowOf(dart.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    // The installer gets a content URI from the app's file provider rather than a file path, with
    // the archive MIME type and a read grant.
    assertTrue(started.getData().toString().startsWith("content://io.openim.fileProvider/"));
    assertEquals("application/vnd.android.package-archive", started.getType());
    assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }
}
