/*
 * Tests the uri_to_file helper channel. fromUri copies a content URI into its own folder under the
 * cache's uri_to_file directory and answers on the main thread. clearTemporaryFiles deletes that
 * directory. Bad URIs answer errors, and destroying the activity detaches the plugin. Picked's
 * latches let a test hold a copy open.
 */
package io.openim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePluginTest {
  private static final String HELPER = "in.obvovik.uritofile/helper";

  /**
   * A picker's provider: every URI is one file, named "report/2024:final.txt". Its name is told
   * only once letGo opens, so a copy can be held while it runs.
   */
  public static final class Picked extends ContentProvider {
    /**
     * Counted down as each query starts, so a test can wait until a copy has reached the provider.
     */
    static CountDownLatch asked = new CountDownLatch(1);

    /**
     * A count of zero lets queries through at once. Both latches are static and outlive a test, so
     * a test that holds a query sets fresh ones first.
     */
    static CountDownLatch letGo = new CountDownLatch(0);

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      asked.countDown();
      try {
        letGo.await();
      } catch (InterruptedException error) {
        throw new IllegalStateException(error);
      }
      final var cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
      cursor.addRow(new Object[] {"report/2024:final.txt"});
      return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
      try {
        // Each open rewrites the same three bytes, which the copy must reproduce.
        final var file = new File(getContext().getFilesDir(), "picked");
        Files.write(file.toPath(), new byte[] {7, 8, 9});
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      } catch (java.io.IOException error) {
        throw new java.io.FileNotFoundException();
      }
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private static Map<String, Object> uri(String uri) {
    return Map.of("uriString", uri);
  }

  @Test
  public void fromUriCopiesUnderASafeNameThenClearRemovesCopies() throws Exception {
    final var dart = new Dart(null);
    Robolectric.setupContentProvider(Picked.class, "picker.test");
    final var first = dart.call(HELPER, "fromUri", uri("content://picker.test/1"));
    final var second = dart.call(HELPER, "fromUri", uri("content://picker.test/1"));
    assertTrue(first.onMainThread);
    final var copies = new File(dart.activity.getCacheDir(), "uri_to_file").getCanonicalFile();
    final var copy = new File((String) first.value);
    // The slash and the colon each become an underscore: report/2024:final.txt gives
    // report_2024_final.txt.
    assertEquals("report_2024_final.txt", copy.getName());
    // The copy sits one folder below uri_to_file. Two copies of one URI share a file name but
    // differ in path, so each call gets its own folder.
    assertEquals(copies, copy.getParentFile().getParentFile().getCanonicalFile());
    assertNotEquals(first.value, second.value);
    assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(copy.toPath()));
    assertTrue(new File((String) second.value).isFile());

    assertEquals("success null", dart.call(HELPER, "clearTemporaryFiles", null).text);
    assertFalse(copies.exists());
  }

  @Test
  public void unsupportedOrUnreadableUrisAnswerErrors() throws Exception {
    final var dart = new Dart(null);
    // A missing uriString and a file URI both answer URI_NOT_SUPPORTED, while a content URI with
    // no provider fails on reading and answers IO_EXCEPTION.
    assertEquals("error URI_NOT_SUPPORTED Uri is null", dart.call(HELPER, "fromUri", Map.of()).text);
    assertTrue(dart.call(HELPER, "fromUri", uri("file:///etc/hosts")).text.startsWith("error URI_NOT_SUPPORTED "));
    final var unreadable = dart.call(HELPER, "fromUri", uri("content://nobody.test/1"));
    assertTrue(unreadable.text.startsWith("error IO_EXCEPTION "));
    assertTrue(unreadable.onMainThread);
  }

  @Test
  public void destroyedActivityDetachesThePlugin() throws Exception {
    final var dart = new Dart(null);
    // Destroying the activity destroys the engine, which detaches the plugin; its channel then
    // answers not implemented.
    dart.controller.pause().stop().destroy();
    assertEquals("not implemented", dart.call(HELPER, "clearTemporaryFiles", null).text);
  }

  @Test
  public void clearWaitingForACopyStillAnswersAfterDetach() throws Exception {
    final var dart = new Dart(null);
    Robolectric.setupContentProvider(Picked.class, "picker.test");
    // The query now blocks until letGo counts down, and asked tells the test the copy is inside
    // the provider.
    Picked.asked = new CountDownLatch(1);
    Picked.letGo = new CountDownLatch(1);
    final var copy = dart.send(HELPER, "fromUri", uri("content://picker.test/1"));
    Picked.asked.await();
    // The clear is queued behind the held copy and the activity is destroyed; once the copy is
    // released, both replies must still arrive and the clear must succeed.
    final var clear = dart.send(HELPER, "clearTemporaryFiles", null);
    dart.controller.pause().stop().destroy();
    Picked.letGo.countDown();
    dart.await(copy);
    assertEquals("success null", dart.await(clear).text);
  }
}
