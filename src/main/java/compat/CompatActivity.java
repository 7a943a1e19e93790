package compat;

import android.app.Activity;

// The app's base screen: MainActivity calls only Activity's own members.
public class CompatActivity extends Activity {
}
