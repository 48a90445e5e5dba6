/*
 * Stand-in for the support library's alert controller, under the obfuscated name that c uses. It
 * builds the dialog's content in code into the dialog's window: the custom title view or the
 * title with its icon, the scrollable message, the list of items, and the Ok and Cancel buttons.
 */
package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

class b {
  /**
   * What c.a sets, under the field names c.java reads and writes; a(b) hands it to the controller.
   */
  static class a {
    final Context a;
    Drawable d;
    CharSequence f;
    View g;
    CharSequence h;
    CharSequence i;
    DialogInterface.OnClickListener j;
    CharSequence k;
    DialogInterface.OnClickListener l;
    boolean o = true;
    DialogInterface.OnCancelListener p;
    DialogInterface.OnDismissListener q;
    DialogInterface.OnKeyListener r;
    ListAdapter t;
    DialogInterface.OnClickListener u;

    a(Context context) {
      this.a = context;
    }

    void a(b controller) {
      controller.icon = this.d;
      controller.title = this.f;
      controller.customTitle = this.g;
      controller.message = this.h;
      controller.positiveText = this.i;
      controller.positiveListener = this.j;
      controller.negativeText = this.k;
      controller.negativeListener = this.l;
      controller.adapter = this.t;
      controller.itemListener = this.u;
    }
  }

  private final Context context;
  private final DialogInterface dialog;
  private final Window window;
  private Drawable icon;
  private CharSequence title;
  private View customTitle;
  private CharSequence message;
  private CharSequence positiveText;
  private DialogInterface.OnClickListener positiveListener;
  private CharSequence negativeText;
  private DialogInterface.OnClickListener negativeListener;
  private ListAdapter adapter;
  private DialogInterface.OnClickListener itemListener;
  private TextView titleView;
  private ScrollView scrollView;

  b(Context context, DialogInterface dialog, Window window) {
    this.context = context;
    this.dialog = dialog;
    this.window = window;
  }

  /** Builds the content; called from c.onCreate, before the window is shown. */
  void a() {
    window.requestFeature(Window.FEATURE_NO_TITLE);
    int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.VERTICAL);
    content.setPadding(padding, padding, padding, padding);
    if (customTitle != null) {
      content.addView(customTitle);
    } else {
      titleView = new TextView(context);
      titleView.setTextSize(20);
      titleView.setText(title);
      titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
      content.addView(titleView);
    }
    if (message != null) {
      TextView messageView = new TextView(context);
      messageView.setText(message);
      messageView.setPadding(0, padding, 0, padding);
      scrollView = new ScrollView(context);
      scrollView.addView(messageView);
      content.addView(scrollView);
    }
    if (adapter != null) {
      ListView list = new ListView(context);
      list.setAdapter(adapter);
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (itemListener != null) {
            itemListener.onClick(dialog, position);
          }
          dialog.dismiss();
        }
      });
      content.addView(list);
    }
    LinearLayout buttons = new LinearLayout(context);
    addButton(buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
    addButton(buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
    content.addView(buttons);
    window.setContentView(content);
  }

  private void addButton(LinearLayout buttons, CharSequence text,
      final DialogInterface.OnClickListener listener, final int which) {
    if (text == null) {
      return;
    }
    Button button = new Button(context);
    button.setText(text);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onClick(dialog, which);
        }
        dialog.dismiss();
      }
    });
    buttons.addView(button);
  }

  /** Changes the title shown. */
  void a(CharSequence title) {
    this.title = title;
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  /** Hands a key press to the scrolling message; true when it took it. */
  boolean a(int keyCode, KeyEvent event) {
    return scrollView != null && scrollView.executeKeyEvent(event);
  }

  /** Hands a key release to the scrolling message; true when it took it. */
  boolean b(int keyCode, KeyEvent event) {
    return a(keyCode, event);
  }
}
