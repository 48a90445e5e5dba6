/*
 * Stand-in for the support library's attribute ids, under the obfuscated names c reads; each is
 * the platform's own attribute.
 */
package android.support.v7.b;

public final class a {
  public static final class a_2 {
    public static final int alertDialogTheme = android.R.attr.alertDialogTheme;
  }
}
