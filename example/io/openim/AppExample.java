package io.openim;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric with this class in the Dart side's place:
 * {@code mvn -q test -Dtest=AppExample -Dcalls=example/calls.txt [-Dlink=URI]}. Each line of the
 * calls file is {@code <channel> <method> [JSON object of arguments]}, or {@code link <uri>} to
 * deliver a new VIEW intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
  @Test
  public void run() throws Exception {
    final var dart = new Dart(System.getProperty("link"));
    for (final var line : Files.readAllLines(Path.of(System.getProperty("calls", "example/calls.txt")))) {
      final var words = line.trim().split("\\s+", 3);
      if (words[0].isEmpty() || words[0].startsWith("#")) continue;
      System.out.println("> " + line.trim());
      if ("link".equals(words[0])) {
        dart.link(words[1]);
      } else {
        System.out.println("  " + dart.call(words[0], words[1], words.length > 2 ? map(words[2]) : null).text);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      for (final var invoked : dart.invoked) System.out.println("  dart <- " + invoked);
      dart.invoked.clear();
      for (var started = shadowOf(dart.activity).getNextStartedActivity(); started != null;
           started = shadowOf(dart.activity).getNextStartedActivity()) {
        System.out.println("  started " + (started.getComponent() != null
                ? started.getComponent().getClassName() : started.getAction())
                + (started.getData() != null ? " " + started.getData() : "")
                + (started.getExtras() != null ? " " + started.getExtras() : ""));
      }
    }
  }

  private static Map<String, Object> map(String json) throws Exception {
    final var object = new JSONObject(json);
    final var map = new HashMap<String, Object>();
    for (final var keys = object.keys(); keys.hasNext(); ) {
      final var key = keys.next();
      map.put(key, object.isNull(key) ? null : object.get(key));
    }
    return map;
  }
}
