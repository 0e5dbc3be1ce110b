/*
 * Empty stand-in for the support library's Fragment: Glide 3.7.0 names it in its API, so javac
 * needs it to choose among Glide.with overloads. The app uses android.app.Fragment.
 */
package android.support.v4.app;

public class Fragment {
}
