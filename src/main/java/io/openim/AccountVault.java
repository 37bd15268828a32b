/*
 * Keeps one string encrypted with AES-GCM in private SharedPreferences, using a key held in the
 * Android Keystore, and exposes it to Dart over a method channel. It can also relaunch the app
 * through a separate activity. A "write" call encrypts the value under a fresh IV and stores
 * "iv:ciphertext". A "read" call splits that value back apart and decrypts it with the same
 * keystore key, which key() creates on first use. A "restart" call clears notifications, replies,
 * and then starts AccountRestartActivity. Any failure comes back to Dart as one generic error.
 */
package io.openim;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

final class AccountVault {
  private static final String ALIAS = "fanxing.saved.accounts.v1";

  /**
   * Returns the existing key under ALIAS, or generates it the first time. If the key is lost while
   * a value is still stored, a new key is made, GCM tag checking fails on read, and the caller
   * gets the generic error.
   */
  private static SecretKey key() throws Exception {
    final var store = KeyStore.getInstance("AndroidKeyStore");
    store.load(null);
    if (store.containsAlias(ALIAS)) return (SecretKey) store.getKey(ALIAS, null);
    // The GCM block mode and no-padding settings must match the "AES/GCM/NoPadding" transformation
    // used for both read and write, or cipher init fails.
    final var generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
    generator.init(new KeyGenParameterSpec.Builder(ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build());
    return generator.generateKey();
  }

  static void register(Activity activity, FlutterEngine engine) {
    new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "app.fanxing.im/accounts")
            .setMethodCallHandler((call, result) -> {
              try {
                // The preferences file reuses ALIAS as its name, and the encrypted value lives
                // under the "vault" key.
                final var prefs = activity.getSharedPreferences(ALIAS, Activity.MODE_PRIVATE);
                if ("read".equals(call.method)) {
                  final var stored = prefs.getString("vault", null);
                  // When nothing has been written yet, the call answers "[]" rather than null.
                  if (stored == null) {
                    result.success("[]");
                    return;
                  }
                  // Stored as "<base64 iv>:<base64 ciphertext>"
                  final var parts = stored.split(":", 2);
                  final var cipher = Cipher.getInstance("AES/GCM/NoPadding");
                  // The 128-bit tag length and the stored IV must match what encryption produced;
                  // otherwise doFinal throws.
                  cipher.init(Cipher.DECRYPT_MODE, key(),
                          new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
                  result.success(new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)),
                          StandardCharsets.UTF_8));
                } else if ("write".equals(call.method)) {
                  final var plain = (String) call.argument("value");
                  if (plain == null) throw new IllegalArgumentException();
                  final var cipher = Cipher.getInstance("AES/GCM/NoPadding");
                  // No IV is passed in, so the keystore picks a fresh random one; getIV() reads it
                  // back so it can be stored as the prefix.
                  cipher.init(Cipher.ENCRYPT_MODE, key());
                  final var value = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                          + Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                  // commit() writes synchronously and returns false on failure, so Dart sees an
                  // error instead of a false success.
                  if (!prefs.edit().putString("vault", value).commit()) throw new IOException();
                  result.success(null);
                } else if ("restart".equals(call.method)) {
                  ((NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE)).cancelAll();
                  // The reply is sent before the delayed hand-off is scheduled, so Dart gets it
                  // while this activity is still running.
                  result.success(null);
                  // Give the reply time to reach Dart before handing off to the restart activity
                  new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    final var intent = new Intent(activity, AccountRestartActivity.class);
                    // The current process id travels as the "previousPid" extra for the restart
                    // activity.
                    intent.putExtra("previousPid", android.os.Process.myPid());
                    activity.startActivity(intent);
                  }, 150L);
                } else {
                  result.notImplemented();
                }
              } catch (Exception error) {
                result.error("account_storage", "无法访问本机账号，请重试", null);
              }
            });
  }
}
