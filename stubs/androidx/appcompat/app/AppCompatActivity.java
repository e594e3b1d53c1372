// Stand-in for androidx.appcompat's AppCompatActivity (an AAR that this Maven build can't use): the plain
// Activity that CommonCompatActivity's calls need.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
