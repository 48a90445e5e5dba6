/*
 * Builds and shows a themed dialog. The nested builder a stores each setter's value in a field of
 * a b.a made over a ContextThemeWrapper, and keeps the raw theme id. Its b() makes a c with that
 * id, calls the b.a's a with the dialog's a_4, then copies the cancelable flag and the cancel,
 * dismiss and key listeners onto the dialog. c itself passes onCreate and title changes to a_4,
 * and offers it key presses before the superclass.
 */
package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

public class c extends m implements DialogInterface {
  public static class a {
    private final b.a a;
    private final int b;

    public a(Context context) {
      this(context, c.a(context, 0));
    }

    /**
     * The raw id is kept in b so that b() resolves it again through c's constructor; 0 becomes the
     * theme's alertDialogTheme.
     */
    public a(Context context, int themeResId) {
      this.a = new b.a(new ContextThemeWrapper(context,
          c.a(context, themeResId)));
      this.b = themeResId;
    }

    public Context a() {
      return this.a.a;
    }

    public a a(DialogInterface.OnKeyListener l) {
      this.a.r = l;
      return this;
    }

    public a a(Drawable icon) {
      this.a.d = icon;
      return this;
    }

    public a a(View view) {
      this.a.g = view;
      return this;
    }

    public a a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
      this.a.t = adapter;
      this.a.u = listener;
      return this;
    }

    public a a(CharSequence title) {
      this.a.f = title;
      return this;
    }

    public a a(CharSequence text, DialogInterface.OnClickListener listener) {
      this.a.i = text;
      this.a.j = listener;
      return this;
    }

    public a b(CharSequence message) {
      this.a.h = message;
      return this;
    }

    public a b(CharSequence text, DialogInterface.OnClickListener listener) {
      this.a.k = text;
      this.a.l = listener;
      return this;
    }

    public c b() {
      c dialog = new c(this.a.a, this.b);
      this.a.a(dialog.a_4);
      dialog.setCancelable(this.a.o);
      // Outside touches cancel the dialog only when it is cancelable.
      if (this.a.o) {
        dialog.setCanceledOnTouchOutside(true);
      }
      dialog.setOnCancelListener(this.a.p);
      dialog.setOnDismissListener(this.a.q);
      if (this.a.r != null) {
        dialog.setOnKeyListener(this.a.r);
      }
      return dialog;
    }

    /**
     * Same as b() followed by show(); the shown dialog is returned so the caller can still dismiss
     * it.
     */
    public c c() {
      c dialog = b();
      dialog.show();
      return dialog;
    }
  }

  /**
   * Field initializers run after the superclass constructor, so getContext() and getWindow()
   * already refer to this dialog here.
   */
  final b a_4 = new b(getContext(), this, getWindow());

  protected c(Context context, int theme) {
    super(context, a(context, theme));
  }

  /**
   * Ids below 16777216, including the 0 passed by the one-argument builder, are replaced by the
   * resource id of the current theme's alertDialogTheme attribute; larger ids pass through
   * unchanged.
   */
  static int a(Context context, int resid) {
    if (resid < 16777216) {
      TypedValue outValue = new TypedValue();
      context.getTheme().resolveAttribute(android.support.v7.b.a.a_2.alertDialogTheme, outValue, true);
      resid = outValue.resourceId;
    }
    return resid;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.a_4.a();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // a_4 sees each key first; true from it skips the superclass handling.
    if (this.a_4.a(keyCode, event)) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (this.a_4.b(keyCode, event)) {
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    this.a_4.a(title);
  }
}
