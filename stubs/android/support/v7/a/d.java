/*
 * Stand-in for the support library's activity base class, under the obfuscated name the game
 * uses. The platform Activity does all that Activity_Main needs of it.
 */
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
}
