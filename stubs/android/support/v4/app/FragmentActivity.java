/*
 * Empty stand-in for the support library's FragmentActivity: Glide 3.7.0 names it in its API, so
 * javac needs it to choose among Glide.with overloads, and its bytecode takes it for an Activity.
 * The app uses android.app.Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
