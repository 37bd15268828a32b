// Stand-in for Flutter's host activity (no registry serves the engine, nor androidx.fragment): it
// creates the engine when the activity is created, lets configureFlutterEngine set it up, and
// destroys it with the activity.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterFragmentActivity extends Activity {
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine(this);
    configureFlutterEngine(flutterEngine);
  }

  /** Registers the app's generated plugins; subclasses add their own channels. */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine);
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    flutterEngine.destroy();
  }
}
