/*
 * Plays Activity_Main end to end under Robolectric. Each test launches it through Phone, moves the
 * main looper clock forward, taps or drags views, and then checks the screen, the single tapbomb
 * row in gameDB1 and what the SoundPool played. State the screen does not show is reached through
 * reflection: score, spawnDelay, spawnLevel and gameActive are read or set with a null target, and
 * soundPool is read with the activity as target. Spawned bombs are the game area's children after
 * its first LAYOUT_VIEWS. A spawn counts as live only while it is both visible and enabled.
 * Helpers such as startRound, popBombsUntilAPoop, drag and waitForGameOver join into longer
 * scenarios.
 */
package com.zaldetia.bomb;

import static com.zaldetia.bomb.Phone.advance;
import static com.zaldetia.bomb.Phone.find;
import static com.zaldetia.bomb.Phone.launch;
import static com.zaldetia.bomb.Phone.tap;
import static com.zaldetia.bomb.Phone.text;
import static com.zaldetia.bomb.Phone.touch;
import static com.zaldetia.bomb.Phone.touchOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /** The views of activity_main come first in the game area; spawns are added after them. */
    private static final int LAYOUT_VIEWS = 5;

    /**
     * Column 1 holds the bomb picture, column 2 the best score and column 3 the sound switch, as
     * the UPDATE and relaunch below show.
     */
    @Test
    public void firstLaunchCreatesTheRowAndALaterOneShowsWhatWasSaved() {
        Activity_Main activity = launch();

        try (Cursor row = row(activity)) {
            assertEquals(1, row.getCount());
            assertTrue(row.isNull(1));
            assertEquals(0, row.getInt(2));
            assertEquals(0, row.getInt(3));
        }
        ImageView bomb = activity.findViewById(R.id.am_bomb);
        assertTrue(isDefaultBomb(bomb));
        // The default bomb is scaled to bombSize, which is 18% of the screen height.
        assertEquals(bombSize(activity), bitmap(bomb).getWidth());
        assertEquals("BEST: 0", text(activity, R.id.final_best));
        assertEquals(R.mipmap.sound_off, imageId(activity, R.id.am_sound));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 x 40 picture is enough to replace the default image. PNG ignores the quality
        // argument.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
        // Writes the row directly, so the next launch proves that best, sound and picture are read
        // back when the activity is created.
        database(activity).execSQL("UPDATE tapbomb set bomb=?, best=?, sound=?", new Object[] {png.toByteArray(), 120, 1});
        activity = launch();
        assertEquals("BEST: 120", text(activity, R.id.final_best));
        assertEquals(R.mipmap.sound_on, imageId(activity, R.id.am_sound));
        assertFalse(isDefaultBomb(activity.findViewById(R.id.am_bomb)));
    }

    /**
     * Starts from a fresh launch, so sound is off. That is why the pop sound is not expected to
     * play.
     */
    @Test
    public void tappingTheBigBombStartsARound() {
        Activity_Main activity = launch();
        ImageView bomb = activity.findViewById(R.id.am_bomb);

        // Through the window, so the touch has to pass the effects layer on top.
        touchOnScreen(activity, bomb, MotionEvent.ACTION_DOWN);
        touchOnScreen(activity, bomb, MotionEvent.ACTION_UP);
        advance(20);

        // The tap on the big bomb already scores the first 10 points.
        assertEquals("10", text(activity, R.id.am_score));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_score).getVisibility());
        assertEquals(View.INVISIBLE, bomb.getVisibility());
        assertFalse(bomb.isEnabled());
        assertFalse(activity.findViewById(R.id.am_camera).isEnabled());
        // The one child is the burst drawn over the tapped big bomb.
        assertEquals(1, effectsLayer(activity).getChildCount());
        assertFalse(shadowOf(pool(activity)).wasResourcePlayed(R.raw.pop));
        // 600 ms covers the burst's 500 ms animation. Its end action has removed it by then, and
        // the settings and score fades are done.
        advance(600);
        assertEquals(0f, activity.findViewById(R.id.ll_settings).getAlpha(), 0f);
        assertEquals(1f, activity.findViewById(R.id.am_score).getAlpha(), 0f);
        assertEquals(0, effectsLayer(activity).getChildCount());

        // 1720 ms after the tap there is still no spawn; by 2170 ms the first wave of two or three
        // has appeared.
        advance(1100);
        assertEquals(0, spawns(activity).size());
        advance(450);
        int wave = spawns(activity).size();
        assertTrue("wave of " + wave, wave == 2 || wave == 3);
        // Spawns keep a 5% margin of the screen width on each side and leave room for one bomb
        // width. On a screen 1080 px wide, minX is 54, and x may reach at most 1026 minus
        // bombSize.
        int minX = Math.round(screenWidth(activity) * 0.05f);
        for (ImageView spawn : spawns(activity)) {
            assertTrue(spawn.getX() >= minX);
            assertTrue(spawn.getX() <= screenWidth(activity) - minX - bombSize(activity));
            assertNotNull(spawn.getAnimation());
            assertTrue(spawn.getRotation() != 0);
        }
    }

    /**
     * Scores 100 by popping only bombs, then checks how the difficulty has grown.
     */
    @Test
    public void poppingBombsScoresAndGrowsTheWaves() throws Exception {
        Activity_Main activity = startRound();

        ImageView first = null;
        // Steps 20 ms at a time for at most 60 s of game time, and stops as soon as the score
        // reads 100.
        for (int t = 0; t < 60_000 && !text(activity, R.id.am_score).equals("100"); t += 20) {
            for (ImageView spawn : spawns(activity)) {
                if (live(spawn) && !isPoop(spawn)) {
                    tap(spawn);
                    if (first == null) {
                        first = spawn;
                        // The first pop adds 10 to the 10 the start tap gave. Its burst is the
                        // only child of the effects layer at that point.
                        assertEquals("20", text(activity, R.id.am_score));
                        assertEquals(View.GONE, spawn.getVisibility());
                        assertEquals(1, effectsLayer(activity).getChildCount());
                    }
                }
            }
            advance(20);
        }

        assertEquals("100", text(activity, R.id.am_score));
        assertEquals(3, field("spawnLevel").getInt(null));
        // From 10 to 100 in steps of 10 is nine pops. The expected 1755 ties each pop to a 5 ms
        // cut from 1800.
        assertEquals(1800 - 9 * 5, field("spawnDelay").getInt(null));
    }

    /**
     * Jumps straight to the edge by setting the fields, instead of playing about a hundred pops.
     */
    @Test
    public void popsStopSpeedingUpAt1200AndThe1000thPointGrowsTheWaves() throws Exception {
        Activity_Main activity = startRound();
        // 2100 ms after the start tap is long enough for the first wave to be on screen.
        advance(2100);
        field("score").setInt(null, 990);
        field("spawnDelay").setInt(null, 1200);

        tap(firstBomb(activity));

        assertEquals("1000", text(activity, R.id.am_score));
        // A delay already at 1200 stays 1200 after one more pop.
        assertEquals(1200, field("spawnDelay").getInt(null));
        assertEquals(5, field("spawnLevel").getInt(null));
    }

    /**
     * The bomb should move by exactly the finger's travel from the down point.
     */
    @Test
    public void aBombFollowsTheFinger() {
        Activity_Main activity = startRound();
        advance(2100);
        ImageView bomb = spawns(activity).get(0);
        float x = bomb.getX();
        float y = bomb.getY();

        // Pressing at (10, 10) and moving to (60, 40) is a shift of 50 in x and 30 in y.
        touch(bomb, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bomb, MotionEvent.ACTION_MOVE, 60, 40);
        advance(20);

        assertEquals(x + 50, bomb.getX(), 0.5f);
        assertEquals(y + 30, bomb.getY(), 0.5f);
    }

    @Test
    public void tappingAPoopEndsTheGameAndBringsTheBigBombBack() {
        Activity_Main activity = launch();
        // Turns the sound on, since it is off after a fresh launch, so the poop sound can be
        // checked.
        tap(activity.findViewById(R.id.am_sound));
        ImageView big = startRound(activity);
        ImageView poop = popBombsUntilAPoop(activity);

        // Moving only 5 px still counts as tapping the poop, and the game ends. The 30 px drag in
        // the next test does not end it.
        drag(poop, 5);

        assertTrue(shadowOf(pool(activity)).wasResourcePlayed(R.raw.poop));
        assertFalse(text(activity, R.id.am_over).isEmpty());
        // 2500 ms lets the poop shrink to nothing and the big bomb come back enabled.
        advance(2500);
        assertEquals(0f, poop.getScaleX(), 0f);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertTrue(big.isEnabled());
        assertTrue(activity.findViewById(R.id.am_camera).isEnabled());
    }

    @Test
    public void aDraggedPoopDoesNotEndTheGameAndShrinksAfterItsTurn() {
        Activity_Main activity = startRound();
        ImageView poop = popBombsUntilAPoop(activity);

        drag(poop, 30);

        // Keeps playing for 4.5 s, popping every bomb but never touching the poop, so the game
        // goes on while the poop runs its course.
        for (int t = 0; t < 4500; t += 20) {
            for (ImageView spawn : spawns(activity)) {
                if (live(spawn) && !isPoop(spawn)) {
                    tap(spawn);
                }
            }
            advance(20);
        }
        assertTrue(text(activity, R.id.am_over).isEmpty());
        assertFalse(poop.isEnabled());
        assertEquals(0f, poop.getScaleX(), 0f);
    }

    /**
     * Nothing is tapped after the start, so the game ends with the 10 points from the start tap.
     */
    @Test
    public void aBombLeftAloneEndsTheGameAndTheBombAtHomeStartsTheNext() throws Exception {
        Activity_Main activity = launch();
        ImageView big = startRound(activity);

        waitForGameOver();
        // 10 beats the saved best of 0, which gives the high score message.
        assertEquals("HIGH SCORE :)", text(activity, R.id.am_over));
        ImageView home = bombAtHome(activity);
        assertEquals(big.getX(), home.getX(), 0.5f);
        assertEquals(big.getY(), home.getY(), 0.5f);
        assertEquals("SCORE: 10", text(activity, R.id.final_score));
        // final_best still shows the earlier best, while the row already holds the new 10.
        assertEquals("BEST: 0", text(activity, R.id.final_best));
        try (Cursor row = row(activity)) {
            assertEquals(10, row.getInt(2));
        }

        // Tapping the bomb at home starts the next round, just as the big bomb did.
        tap(home);
        assertEquals(View.INVISIBLE, home.getVisibility());
        waitForGameOver();
        // Scoring 10 again only ties the best of 10, so this time the message is GAME OVER.
        assertEquals("GAME OVER :(", text(activity, R.id.am_over));
        assertEquals("BEST: 10", text(activity, R.id.final_best));
    }

    @Test
    public void theSoundSettingIsSavedAndEachSoundPlaysOnOneSide() throws Exception {
        // Taps the sound switch in one launch, then relaunches to prove the setting was saved.
        tap(launch().findViewById(R.id.am_sound));
        Activity_Main activity = launch();
        assertEquals(R.mipmap.sound_on, imageId(activity, R.id.am_sound));

        startRound(activity);
        advance(2100);
        tap(firstBomb(activity));
        waitForGameOver();

        ShadowSoundPool sounds = shadowOf(pool(activity));
        // Two pops: one from the start tap and one from the bomb tapped below.
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.pop).size());
        assertTrue(sounds.wasResourcePlayed(R.raw.blop));
        assertTrue(sounds.wasResourcePlayed(R.raw.boom));
        for (int sound : new int[] {R.raw.pop, R.raw.blop, R.raw.boom}) {
            for (ShadowSoundPool.Playback playback : sounds.getResourcePlaybacks(sound)) {
                // Each playback gives its whole volume to one side: the two volumes sum to 1, and
                // their product is 0 only when one of them is 0.
                assertEquals(1f, playback.leftVolume + playback.rightVolume, 0f);
                assertEquals(0f, playback.leftVolume * playback.rightVolume, 0f);
            }
        }

        advance(2500);
        tap(activity.findViewById(R.id.am_sound));
        // Switching sound off again is saved too, as the next launch shows.
        assertEquals(R.mipmap.sound_off, imageId(launch(), R.id.am_sound));
    }

    @Test
    public void aPictureFromTheCameraBecomesTheBomb() {
        Activity_Main activity = launch();
        ImageView big = activity.findViewById(R.id.am_bomb);

        // With no camera app installed, Ok starts no activity.
        answerDialog(activity, R.id.am_camera, "Ok");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        installCamera(activity);
        // Once a camera app is installed, Cancel still starts nothing.
        answerDialog(activity, R.id.am_camera, "Cancel");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Dialog dialog = takePicture(activity);

        assertNotNull(find(dialog.getWindow().getDecorView(), "Camera"));
        assertNotNull(find(dialog.getWindow().getDecorView(), "Open Camera?"));
        // The 120 x 90 picture comes out as a bombSize square.
        assertEquals(bombSize(activity), bitmap(big).getWidth());
        assertEquals(bombSize(activity), bitmap(big).getHeight());
        assertFalse(isDefaultBomb(big));
        try (Cursor row = row(activity)) {
            assertFalse(row.isNull(1));
        }
        Activity_Main restarted = launch();
        ImageView restartedBig = restarted.findViewById(R.id.am_bomb);
        assertFalse(isDefaultBomb(restartedBig));
        startRound(restarted);
        advance(2100);
        // A spawned bomb shares the same Bitmap instance as the big bomb after the picture is read
        // back from the database.
        assertSame(bitmap(restartedBig), bitmap(firstBomb(restarted)));
    }

    @Test
    public void theDefaultButtonClearsThePicture() {
        // Stores three arbitrary bytes as the picture, so the Default answer has something to
        // clear.
        database(launch()).execSQL("UPDATE tapbomb set bomb=?", new Object[] {new byte[] {1, 2, 3}});
        Activity_Main activity = launch();

        Dialog dialog = answerDialog(activity, R.id.am_default, "Ok");

        assertNotNull(find(dialog.getWindow().getDecorView(), "Default"));
        assertNotNull(find(dialog.getWindow().getDecorView(), "Set Bomb to Default Image?"));
        assertTrue(isDefaultBomb(activity.findViewById(R.id.am_bomb)));
        try (Cursor row = row(activity)) {
            // Ok on the Default dialog writes null back into the picture column.
            assertTrue(row.isNull(1));
        }
        assertTrue(isDefaultBomb(launch().findViewById(R.id.am_bomb)));
    }

    /**
     * After a game the big bomb is hidden, so picture changes have to show on the bomb at home
     * instead.
     */
    @Test
    public void afterAGameThePictureAndTheDefaultGoOnTheBombAtHome() throws Exception {
        Activity_Main activity = launch();
        answerDialog(activity, R.id.am_default, "Ok");
        startRound(activity);
        waitForGameOver();
        ImageView home = bombAtHome(activity);

        installCamera(activity);
        takePicture(activity);
        assertFalse(isDefaultBomb(home));
        answerDialog(activity, R.id.am_default, "Ok");
        assertTrue(isDefaultBomb(home));
    }

    @Test
    public void theInfoButtonShowsTheRulesUntilBackOrATouchOutside() {
        Activity_Main activity = launch();

        Dialog dialog = showInfo(activity);
        assertNotNull(find(dialog.getWindow().getDecorView(), "How to Play?"));
        assertNotNull(find(dialog.getWindow().getDecorView(),
                "* 2 RULES *\n\n1. You can drag the poop, but don't tap it.\n\n2. Tap the bomb and have fun!"));
        // Both the key press and the key release are sent, so the dialog sees a full back press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        dialog = showInfo(activity);
        // A touch outside the dialog closes it once the looper has run.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        advance(20);
        assertFalse(dialog.isShowing());
    }

    /**
     * Checks that pressing a button makes it grow to 1.3 and that releasing it brings it back to
     * 1.
     */
    @Test
    public void aPressedButtonGrowsUntilReleased() {
        Activity_Main activity = launch();
        View sound = activity.findViewById(R.id.am_sound);
        View bomb = activity.findViewById(R.id.am_bomb);

        touchOnScreen(activity, sound, MotionEvent.ACTION_DOWN);
        // 150 ms is long enough for the grow animation to reach 1.3.
        advance(150);
        assertEquals(1.3f, sound.getScaleX(), 0.001f);
        touchOnScreen(activity, sound, MotionEvent.ACTION_UP);
        advance(150);
        assertEquals(1f, sound.getScaleY(), 0.001f);
        touchOnScreen(activity, bomb, MotionEvent.ACTION_DOWN);
        advance(150);
        assertEquals(1.3f, bomb.getScaleY(), 0.001f);
    }

    private static Activity_Main startRound() {
        Activity_Main activity = launch();
        startRound(activity);
        return activity;
    }

    private static ImageView startRound(Activity_Main activity) {
        ImageView big = activity.findViewById(R.id.am_bomb);
        tap(big);
        return big;
    }

    /** Pops every bomb as it comes, until a poop shows up; one spawn in 30 is a poop. */
    private static ImageView popBombsUntilAPoop(Activity_Main activity) {
        // Checks each spawn for a poop before popping it, so the first live poop found comes back
        // untouched. Gives up after 300 s of game time.
        for (int t = 0; t < 300_000; t += 20) {
            for (ImageView spawn : spawns(activity)) {
                if (live(spawn) && isPoop(spawn)) {
                    return spawn;
                }
                if (live(spawn)) {
                    tap(spawn);
                }
            }
            advance(20);
        }
        throw new AssertionError("no poop in 300 s of play");
    }

    /** Presses, moves by distance on both axes in two steps a frame apart, and releases. */
    private static void drag(View view, int distance) {
        // The down point is (10, 10), so each move puts the view distance pixels further on both
        // axes.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 10 + distance, 10 + distance);
        // The pause between the two moves lets a frame run, so the first move is applied before
        // the release.
        advance(20);
        touch(view, MotionEvent.ACTION_MOVE, 10 + distance, 10 + distance);
        touch(view, MotionEvent.ACTION_UP, 10 + distance, 10 + distance);
        advance(20);
    }

    private static void waitForGameOver() throws ReflectiveOperationException {
        // Polls the static gameActive every 20 ms, for at most 10 s of game time.
        for (int t = 0; t < 10_000 && (Boolean) field("gameActive").get(null); t += 20) {
            advance(20);
        }
        assertFalse((Boolean) field("gameActive").get(null));
    }

    /** Once the game is over and the bomb has flown home: the one spawn left, the others shrunk. */
    private static ImageView bombAtHome(Activity_Main activity) {
        // 2100 ms is the time allowed for the bomb to fly home.
        advance(2100);
        ImageView home = null;
        for (ImageView spawn : spawns(activity)) {
            if (live(spawn)) {
                // Fails if a second live spawn turns up, so at most one bomb can be at home.
                assertNull(home);
                home = spawn;
            } else {
                assertEquals(0f, spawn.getScaleX(), 0f);
            }
        }
        return home;
    }

    private static Dialog showInfo(Activity_Main activity) {
        tap(activity.findViewById(R.id.am_info));
        advance(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the button, clicks the TextView in the latest dialog that shows the answer, and checks
     * that the click closed the dialog.
     */
    private static Dialog answerDialog(Activity_Main activity, int button, String answer) {
        tap(activity.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), answer).performClick();
        advance(20);
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private static void installCamera(Activity activity) {
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        // Registers an activity that accepts the capture intent, so an app asking for a camera
        // finds one.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents only reach filters that include CATEGORY_DEFAULT, so the filter needs
        // it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** Ok on the Camera dialog, and the camera app hands back a 120 x 90 picture. */
    private static Dialog takePicture(Activity_Main activity) {
        Dialog dialog = answerDialog(activity, R.id.am_camera, "Ok");
        // Fails with a NullPointerException if Ok started nothing.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // Returns the picture in the "data" extra, which is where a capture without an output file
        // puts its thumbnail.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return dialog;
    }

    private static List<ImageView> spawns(Activity_Main activity) {
        ViewGroup game = activity.findViewById(R.id.activity_main);
        List<ImageView> spawns = new ArrayList<>();
        // Skips the layout views at the front; any other child of the game area is expected to be
        // an ImageView.
        for (int i = LAYOUT_VIEWS; i < game.getChildCount(); i++) {
            spawns.add((ImageView) game.getChildAt(i));
        }
        return spawns;
    }

    private static ImageView firstBomb(Activity_Main activity) {
        for (ImageView spawn : spawns(activity)) {
            if (live(spawn) && !isPoop(spawn)) {
                return spawn;
            }
        }
        throw new AssertionError("no bomb on screen");
    }

    private static boolean live(ImageView spawn) {
        // A spawn that has been popped is gone or hidden, and a shrunk spawn is disabled, so
        // neither counts.
        return spawn.getVisibility() == View.VISIBLE && spawn.isEnabled();
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the view shows a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Robolectric names a bitmap after the resource it was loaded from. */
    private static boolean isPoop(ImageView view) {
        return shadowOf(bitmap(view)).getDescription().contains("drawable/poop");
    }

    private static boolean isDefaultBomb(ImageView view) {
        // The regex requires a space right after the resource name, which keeps b1 to b6 from
        // matching longer names.
        return shadowOf(bitmap(view)).getDescription().matches(".*drawable/b[1-6] .*");
    }

    private static int imageId(Activity activity, int id) {
        // The id of the resource the drawable was created from, so the sound icon can be compared
        // with R.mipmap values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ViewGroup effectsLayer(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The layer added with addContentView comes after the activity's own layout, so it is the
        // last child of the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static SQLiteDatabase database(Activity activity) {
        return activity.openOrCreateDatabase("gameDB1", Activity.MODE_PRIVATE, null);
    }

    private static Cursor row(Activity activity) {
        // Every call opens the same database by name. The caller closes the cursor, which is why
        // the tests use try with resources.
        Cursor row = database(activity).rawQuery("SELECT * from tapbomb", null);
        // Moves to the single row, so getInt and isNull can be called straight away.
        row.moveToFirst();
        return row;
    }

    private static SoundPool pool(Activity_Main activity) {
        try {
            return (SoundPool) field("soundPool").get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) throws ReflectiveOperationException {
        Field field = Activity_Main.class.getDeclaredField(name);
        // setAccessible lets the tests read and write private fields.
        field.setAccessible(true);
        return field;
    }

    private static int screenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private static int bombSize(Activity activity) {
        // Rounds 18% of the screen height: a screen 800 px tall gives 144 px.
        return Math.round(activity.getResources().getDisplayMetrics().heightPixels * 0.18f);
    }
}
