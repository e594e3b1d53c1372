package example;

import android.app.Activity;

/** The game's own activity, the config's launcherActivity. */
public class GameActivity extends Activity {
}
