/*
 * Stand-in for the support library's dialog base class, under the obfuscated name that c extends.
 */
package android.support.v7.a;

import android.app.Dialog;
import android.content.Context;

public class m extends Dialog {
  public m(Context context, int theme) {
    super(context, theme);
  }
}
