/*
 * Lets Dart check and request permission to install packages, and verify or launch a downloaded
 * update APK, all over a method channel. "verifyApk" and "installApk" share the same argument
 * checks and call verify(). Only "installApk" then checks the install permission and gives the
 * system installer a FileProvider content URI. verify() checks the file location, package name,
 * version code and signer set of the archive against the installed app. Any thrown message is
 * passed to Dart as an UPDATE_INSTALL error.
 */
package io.openim;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Arrays;

public final class AppUpdateInstaller {
  public static void register(Activity activity, FlutterEngine engine) {
    new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "app.fanxing.im/update")
            .setMethodCallHandler((call, result) -> {
              try {
                switch (call.method) {
                  // Below API 26 there is no per-app install permission to grant, so the answer is
                  // simply true.
                  case "canInstall" -> result.success(
                          Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                                  || activity.getPackageManager().canRequestPackageInstalls());
                  case "requestInstallPermission" -> {
                    // This only opens the settings screen and succeeds right away. The user's
                    // choice is not reported back, so "canInstall" has to be called again
                    // afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      activity.startActivity(new Intent(
                              Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                              Uri.parse("package:" + activity.getPackageName())));
                    }
                    result.success(null);
                  }
                  case "verifyApk", "installApk" -> {
                    final var path = (String) call.argument("path");
                    // Read as Number because a Dart int may arrive as Integer or Long; longValue()
                    // turns both into a long, so Integer 42 becomes 42L.
                    final var versionCode = (Number) call.argument("versionCode");
                    if (path == null || versionCode == null) {
                      throw new IllegalArgumentException("更新包信息不完整");
                    }
                    final var apk = verify(activity, path, versionCode.longValue());
                    if ("installApk".equals(call.method)) {
                      // The permission is checked only for installApk, so verifyApk works even
                      // without install permission.
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                              && !activity.getPackageManager().canRequestPackageInstalls()) {
                        throw new IllegalStateException("请先允许繁星安装应用更新");
                      }
                      // The authority must equal the provider's declared authority, and the file
                      // must fall under that provider's configured paths, or getUriForFile throws
                      // IllegalArgumentException.
                      final var uri = FileProvider.getUriForFile(activity,
                              activity.getPackageName() + ".fileProvider", apk);
                      // The read-grant flag lets the installer open the content URI without direct
                      // file access.
                      activity.startActivity(new Intent(Intent.ACTION_VIEW)
                              .setDataAndType(uri, "application/vnd.android.package-archive")
                              .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                    result.success(null);
                  }
                  default -> result.notImplemented();
                }
              } catch (Exception error) {
                // The messages thrown above reach Dart unchanged; a null message falls back to the
                // generic text.
                result.error("UPDATE_INSTALL",
                        error.getMessage() == null ? "无法打开安装程序" : error.getMessage(), null);
              }
            });
  }

  // Accepts only an APK inside the cache "updates" folder that is this package, has the
  // expected newer version code and carries the same signers as the installed app.
  private static File verify(Activity activity, String path, long expectedCode) throws Exception {
    // Canonicalizing resolves ".." and symlinks before the prefix check. For example,
    // cache/updates/../x.apk becomes cache/x.apk and is rejected.
    final var apk = new File(path).getCanonicalFile();
    // The trailing separator stops a sibling such as cache/updates-old from passing the prefix
    // test.
    final var updateDir = new File(activity.getCacheDir(), "updates").getCanonicalPath() + File.separator;
    if (!apk.getPath().startsWith(updateDir) || !apk.isFile()) throw new IllegalArgumentException("更新包文件不存在");
    final var pm = activity.getPackageManager();
    // From API 28 the signing-certificates API is used; older releases use the legacy signatures
    // field.
    final var flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
    final var archive = pm.getPackageArchiveInfo(apk.getPath(), flags);
    final var installed = pm.getPackageInfo(activity.getPackageName(), flags);
    if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
      throw new IllegalArgumentException("安装包与当前应用不匹配");
    }
    final long archiveCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? archive.getLongVersionCode() : archive.versionCode;
    final long installedCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? installed.getLongVersionCode() : installed.versionCode;
    // Example: expected 42, archive 42 and installed 41 passes; archive 41 with installed 41 fails
    // because it is not newer.
    if (archiveCode != expectedCode || archiveCode <= installedCode) {
      throw new IllegalArgumentException("安装包构建号与发布配置不一致或不是更新版本");
    }
    // If signingInfo is null, the code falls back to signatures. If both are null, the check below
    // rejects the package.
    final var installedSigners = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && installed.signingInfo != null
            ? installed.signingInfo.getApkContentsSigners() : installed.signatures;
    final var archiveSigners = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            && archive.signingInfo != null
            ? archive.signingInfo.getApkContentsSigners() : archive.signatures;
    // The signer counts must be equal before the per-signer match runs.
    if (installedSigners == null || archiveSigners == null || installedSigners.length != archiveSigners.length) {
      throw new IllegalArgumentException("安装包签名与当前应用不一致");
    }
    // Every installed signer needs a byte-equal certificate somewhere among the archive's signers.
    for (final var expected : installedSigners) {
      var matched = false;
      for (final var actual : archiveSigners) {
        // Once matched is true it stays true for the rest of the inner loop.
        matched = matched || Arrays.equals(expected.toByteArray(), actual.toByteArray());
      }
      if (!matched) throw new IllegalArgumentException("安装包签名与当前应用不一致");
    }
    return apk;
  }
}
