/*
 * Checks under Robolectric that a dialog made from one chain of c.a calls shows what the chain was
 * given and reports each action. The first test looks for the title with its icon, the message,
 * the list items and the Ok and Cancel buttons, and checks that setTitle changes the title already
 * on screen. It then checks that a key press, an item click and the two button clicks reach the
 * listeners in that order, with each click closing the dialog. The second test checks that a
 * custom title view takes the title's place.
 */
package com.zaldetia.bomb;

import static com.zaldetia.bomb.Phone.advance;
import static com.zaldetia.bomb.Phone.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.a.c;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Records which as a number, so an item click (its position) can be told apart from the button
     * constants, which are negative.
     */
    private final DialogInterface.OnClickListener record = (dialog, which) -> calls.add("click " + which);

    @Test
    public void theDialogShowsWhatTheBuilderGotAndCallsItsListeners() {
        Activity_Main activity = Phone.launch();
        Drawable icon = new ColorDrawable(Color.RED);
        String[] items = {"first", "second"};

        c dialog = new c.a(activity)
                .a("Title")
                .a(icon)
                .b("Message")
                .a(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items), record)
                .a("Ok", record)
                .b("Cancel", record)
                .a((shown, keyCode, event) -> {
                    // Returning false leaves the key to the dialog's own handling, so recording it
                    // does not change what the dialog does.
                    calls.add("key " + keyCode);
                    return false;
                })
                .c();
        // Lets the shown dialog lay out, so find can reach its views.
        advance(100);

        TextView title = find(dialog.getWindow().getDecorView(), "Title");
        // Index 0 of the compound drawables is the left one, where the icon goes beside the title
        // text.
        assertSame(icon, title.getCompoundDrawables()[0]);
        assertNotNull(find(dialog.getWindow().getDecorView(), "Message"));
        dialog.setTitle("Renamed");
        assertEquals("Renamed", title.getText().toString());
        // This is expected to be the first entry in calls, ahead of every click below.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        View second = find(dialog.getWindow().getDecorView(), "second");
        // The row showing "second" sits directly in the ListView, so its parent is the list that
        // performItemClick needs.
        ListView list = (ListView) second.getParent();
        // Position 1 becomes "click 1". An item click also closes the dialog, so each button below
        // needs the dialog shown again first.
        list.performItemClick(second, 1, 1);
        assertFalse(dialog.isShowing());
        dialog.show();
        find(dialog.getWindow().getDecorView(), "Ok").performClick();
        dialog.show();
        find(dialog.getWindow().getDecorView(), "Cancel").performClick();

        // BUTTON_POSITIVE and BUTTON_NEGATIVE are -1 and -2, so the list reads as key, item 1, Ok,
        // Cancel.
        assertEquals(List.of("key " + KeyEvent.KEYCODE_VOLUME_UP, "click 1",
                "click " + DialogInterface.BUTTON_POSITIVE, "click " + DialogInterface.BUTTON_NEGATIVE), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCustomTitleViewTakesThePlaceOfTheTitle() {
        Activity_Main activity = Phone.launch();
        TextView custom = new TextView(activity);
        custom.setText("Custom");

        // Both a title text and a custom title view are passed; only the view should reach the
        // screen.
        c dialog = new c.a(activity).a("Title").a(custom).b("Message").c();
        advance(100);

        assertSame(custom, find(dialog.getWindow().getDecorView(), "Custom"));
        // With the custom view in place, no TextView anywhere in the dialog shows "Title".
        assertNull(find(dialog.getWindow().getDecorView(), "Title"));
    }
}
