package in.obvovik.uri_to_file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UriToFilePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String CHANNEL = "in.obvovik.uritofile/helper";

    /**
     * At most two copies or clears run at once; after shutdown on detach, queued tasks still
     * finish but new ones are refused.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** Copies share it; a clear takes it alone, so it never deletes a copy still being made. */
    private final ReadWriteLock copies = new ReentrantReadWriteLock();
    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // The handler is removed before the channel reference is dropped, so no new calls reach a
        // plugin whose context is null.
        channel.setMethodCallHandler(null);
        channel = null;
        context = null;
        executor.shutdown();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("fromUri".equals(call.method)) {
            String uriString = call.argument("uriString");
            if (uriString == null) {
                result.error("URI_NOT_SUPPORTED", "Uri is null", null);
                return;
            }
            executor.execute(() -> {
                copies.readLock().lock();
                try {
                    copyUri(uriString, result);
                } finally {
                    copies.readLock().unlock();
                }
            });
            return;
        }

        if ("clearTemporaryFiles".equals(call.method)) {
            // Taken now: the plugin may be detached, and context gone, before the clear runs.
            File copiesFolder = new File(context.getCacheDir(), "uri_to_file");
            executor.execute(() -> {
                // Removes every copy made by earlier fromUri calls, once those still running end.
                copies.writeLock().lock();
                try {
                    deleteRecursively(copiesFolder);
                } finally {
                    copies.writeLock().unlock();
                }
                // Reported after the write lock is released, with a null value, even if some files
                // could not be deleted.
                postSuccess(result, null);
            });
            return;
        }

        result.notImplemented();
    }

    private void copyUri(String uriString, MethodChannel.Result result) {
        try {
            Uri uri = Uri.parse(uriString);
            if (!"content".equals(uri.getScheme())) {
                postError(result, "URI_NOT_SUPPORTED", "Only content:// URIs are supported");
                return;
            }

            // A random UUID subfolder per copy keeps same-named files apart, e.g. two picks of
            // report.pdf land in uri_to_file/<uuid1>/report.pdf and
            // uri_to_file/<uuid2>/report.pdf.
            File cacheDir = new File(context.getCacheDir(), "uri_to_file/" + UUID.randomUUID());
            if (!cacheDir.mkdirs()) {
                throw new IllegalStateException("Unable to create cache directory");
            }

            File output = new File(cacheDir, safeFileName(uri));
            // Both streams are in the try-with-resources, so each is closed even when reading or
            // writing throws.
            try (InputStream input = context.getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(output)) {
                if (input == null) {
                    throw new IllegalStateException("Unable to open URI");
                }

                byte[] buffer = new byte[64 * 1024];
                int read;
                // Only the bytes actually read are written, since the last chunk is usually
                // shorter than the 64 KiB buffer.
                while ((read = input.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }

            postSuccess(result, output.getAbsolutePath());
        } catch (Exception error) {
            // Any exception, including a failed mkdirs or query, is reported under this one code;
            // its message may be null.
            postError(result, "IO_EXCEPTION", error.getMessage());
        }
    }

    /**
     * Takes the provider's display name from the first row, falling back to "content" when there
     * is no row, no column or no name, then swaps each of \ / : * ? " < > | for an underscore, so
     * "a/b:c.txt" becomes "a_b_c.txt".
     */
    private String safeFileName(Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(
                uri,
                new String[] {OpenableColumns.DISPLAY_NAME},
                null,
                null,
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        }

        if (name == null || name.isEmpty()) {
            name = "content";
        }
        // Replace characters that are not allowed in file names
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Children are deleted first because a directory that is not empty cannot be deleted;
     * listFiles returns null for plain files and missing paths, which ends the recursion.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private void postSuccess(MethodChannel.Result result, Object value) {
        // Flutter results must be delivered on the main thread, so background tasks hand them to
        // its looper.
        new Handler(Looper.getMainLooper()).post(() -> result.success(value));
    }

    private void postError(MethodChannel.Result result, String code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> result.error(code, message, null));
    }
}
