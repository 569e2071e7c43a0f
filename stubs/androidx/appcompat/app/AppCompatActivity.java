// Stand-in for androidx.appcompat's AppCompatActivity (the androidx library is not served here):
// a plain Activity, as MainActivity calls nothing of it beyond the Activity's own members.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
