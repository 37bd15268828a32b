package io.openim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

/**
 * Runs in a process of its own: ends the process that asked for the restart, starts the app
 * afresh and finishes.
 */
public final class AccountRestartActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().hasExtra("previousPid")) {
      Process.killProcess(getIntent().getIntExtra("previousPid", 0));
    }
    startActivity(new Intent(this, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    finish();
  }
}
