/*
 * Runs a tap game on one screen. Tapping the home bomb calls startRound, which posts
 * spawnScheduler; each run posts a few staggered spawnAction calls that add a rotating bomb at a
 * random spot, then reposts itself. Popping a bomb adds 10 points and speeds up later waves, while
 * a bomb whose four-second rotation finishes, or a tapped poop, calls endGame. endGame stops
 * spawning, shrinks the other bombs, flies the ending bomb home and shows the menu again. Score,
 * best score and the sound flag live in static fields shared by all listeners; the best score, the
 * sound flag and an optional camera-made bomb image persist in the tapbomb table.
 */
package com.zaldetia.bomb;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.a.c;
import android.support.v7.a.d;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Random;

public class Activity_Main extends d implements View.OnClickListener, View.OnTouchListener {
    /**
     * Ring of spawned bombs, reused from slot 0 after slot 49; slots never spawned into stay null.
     */
    private static ImageView[] bombViews = new ImageView[50];
    /**
     * Rounded image from the camera, or null while the stock bomb images are used.
     */
    private static Bitmap customBomb = null;
    private static int bestScore = 0;
    private static int score = 0;
    /**
     * False from endGame on; spawnAction and the bomb drag code check it.
     */
    private static Boolean gameActive = true;
    /**
     * Base number of bombs per wave: 2 at round start, raised to 3, 4 and 5 at scores 100, 500 and
     * 1000.
     */
    private static int spawnLevel;
    /**
     * Milliseconds between waves: 1800 at round start, cut by 5 per pop down to 1200.
     */
    private static int spawnDelay;
    private static int spawnIndex = 0;           // Index for bombView array
    private static int soundOn = 0;              // 1 when sound effects are on
    private static boolean panLeft = true;       // Alternate sound left/right
    /**
     * Slot of the bomb that ended the round; saveBomb and useDefaultBomb change that view's image
     * while the big bomb is hidden.
     */
    private static int bombIndex = 0;            // Track the bomb that blew up
    private static boolean poopTapped = false;   // Switch to big bomb
    private static Boolean tapValid = false;     // Tap only valid if button is released over original position

    private TextView titleScoreText;
    private LinearLayout settingsLayout, titleLayout;
    private ImageView soundButton, cameraButton, defaultButton, infoButton;
    private int minX, maxX, minY, maxY, bombSize;
    /**
     * Home position of bombImage, read in onWindowFocusChanged; endGame moves the ending bomb back
     * here.
     */
    private float bombHomeX, bombHomeY;
    private SoundPool soundPool;
    String pendingAction;                         // "camera" while a photo is requested
    private SQLiteDatabase database;
    private TapEffects effects;
    private TextView gameOverText, scoreText, finalBestText, finalScoreText;
    private RelativeLayout gameLayout;
    private LinearLayout.LayoutParams bombLayoutParams;
    private ImageView bombImage;
    private Handler handler = new Handler();
    /**
     * Sound pool ids keyed 0 to 3 as loaded in initSounds.
     */
    private SparseArray<Integer> soundIds = new SparseArray<Integer>();
    /**
     * Bomb and poop images keyed 0 to 5, already scaled to bombSize.
     */
    private SparseArray<Bitmap> bombBitmaps = new SparseArray<Bitmap>();
    private SparseArray<Bitmap> poopBitmaps = new SparseArray<Bitmap>();
    /**
     * Per-slot offset from the touch point to the view's corner, set on ACTION_DOWN so a drag
     * keeps the grab point under the finger.
     */
    private SparseArray<Float> dragOffsetX = new SparseArray<Float>();
    private SparseArray<Float> dragOffsetY = new SparseArray<Float>();
    /**
     * Per-slot position of a poop at ACTION_DOWN, used to tell a tap from a drag.
     */
    private SparseArray<Integer> downX = new SparseArray<>();
    private SparseArray<Integer> downY = new SparseArray<>();
    Runnable spawnScheduler = new Runnable() {
        @Override
        public void run() {
            Random r = new Random();
            // spawnLevel or spawnLevel + 1 spawns, e.g. 2 or 3 at the start. spawnLevel is never
            // below 2, so the do/while always ends.
            int spawnCount = r.nextInt(2) + spawnLevel;
            // With 3 spawns the posts land 231, 154 and 77 ms from now; the same spawnAction is
            // posted each time and each post fires on its own.
            do {
                // Stagger the spawns
                handler.postDelayed(spawnAction, spawnCount*77);
            } while(--spawnCount != 0);
            int delay = spawnDelay;
            // 10% Chance to slow down time...
            if (score >= 1000 && r.nextInt(10) == 0)
                delay = 3000;
            // Repeats until endGame or onDestroy removes it; after endGame, spawns already posted
            // still fire, which is why spawnAction checks gameActive.
            handler.postDelayed(this, delay);
        }
    };

    Runnable spawnAction = new Runnable() {
        @Override
        public void run() {
            if (gameActive)
                spawnBomb();
        }
    };


    /**
     * Draws an anti-aliased rounded rectangle of the bitmap's size, then draws the bitmap with
     * SRC_IN so only its pixels inside that shape stay; everything outside is transparent in the
     * ARGB_8888 result.
     */
    private static Bitmap roundBitmap(Bitmap bitmap, int radius) {
        Bitmap targetBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return targetBitmap;
    }

    private static Bitmap decodeBitmap(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Scales the camera picture to a bombSize square, rounds it with radius 360, stores it as PNG
     * in every tapbomb row, then shows it on whichever bomb is at home: bombImage if it is
     * visible, or else the bomb in slot bombIndex.
     */
    private void saveBomb(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        bitmap = Bitmap.createScaledBitmap(bitmap, bombSize, bombSize, false);
        customBomb = roundBitmap(bitmap, 360);
        values.put("bomb", toPngBytes(customBomb));
        database.update("tapbomb", values, null, null);
        values.clear();
        if (bombImage.getVisibility() == View.VISIBLE)
            bombImage.setImageBitmap(customBomb);
        else
            bombViews[bombIndex].setImageBitmap(customBomb);
    }

    /**
     * Scales a drawable resource to a bombSize square and stores it under index, so bombSize must
     * be set before this runs.
     */
    private void addScaledBitmap(SparseArray<Bitmap> sparseArray, Integer resource, Integer index) {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resource);
        Bitmap scaledBitmap = drawable.getBitmap();
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, bombSize, bombSize, false);
        sparseArray.append(index, scaledBitmap);
    }

    /**
     * Starts a round from the tapped home bomb: score goes to 10, spawnDelay to 1800 and
     * spawnLevel to 2, the menu hides, the tapped view explodes and hides, and the first wave is
     * posted 1800 ms later.
     */
    private void startRound(View view) {
        if (soundOn == 1) playSound(0);
        gameActive = true;
        spawnDelay = 1800;
        poopTapped = false;
        score = 10;
        spawnLevel = 2;
        scoreText.setText("" + score);
        setTitleVisible(false);
        effects.explode(view);
        view.setVisibility(View.INVISIBLE);
        stopAnimations(view);
        handler.postDelayed(spawnScheduler, spawnDelay);
    }

    /**
     * Ends the round with the given bomb: spawning stops, drag state is cleared, each other
     * spawned bomb is disabled and shrunk, and the best score is saved when beaten. The bomb then
     * flies home over 2000 ms; afterwards a poop-ended round swaps in the big bombImage, while a
     * timed-out bomb is re-enabled and becomes the button for the next round.
     */
    private void endGame(final ImageView bomb) {
        gameActive = false;
        dragOffsetX.clear();
        dragOffsetY.clear();
        downX.clear();
        downY.clear();
        // Undoes the 1.3 press scale in case the ending bomb is being held.
        bomb.animate().scaleX(1).scaleY(1).setDuration(100).start();
        handler.removeCallbacks(spawnScheduler);
        // Cancelling their animations also keeps their rotation end actions from running, so no
        // second endGame follows from them.
        resetOtherBombs(bomb);
        bomb.setEnabled(false);
        // Written before bestScore is raised, so a new high score shows with the previous best
        // beside it.
        finalBestText.setText("BEST: "+ bestScore);
        if (score > bestScore) {
            database.execSQL("UPDATE tapbomb set best='"+ score +"'");
            gameOverText.setText("HIGH SCORE :)");
            bestScore = score;
        }
        else
            gameOverText.setText("GAME OVER :(");
        // REPOSITION THE BOMB BACK HOME...
        bomb.animate().x(bombHomeX).y(bombHomeY).rotation(0).setDuration(2000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setTitleVisible(true);
                        finalScoreText.setText("SCORE: "+ score);
                        // A poop stays disabled from above, so it cannot start a round; it shrinks
                        // and the big bomb reappears with the start listener set in onCreate.
                        if (poopTapped) {
                            // SHRINK AWAY
                            bomb.animate().scaleX(0).scaleY(0).setDuration(300)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // SETUP BIG BOMB
                                            if (customBomb != null)
                                                bombImage.setImageBitmap(customBomb);
                                            else
                                                bombImage.setImageBitmap(randomBomb());
                                            bombImage.setVisibility(View.VISIBLE);
                                            bombImage.animate().scaleY(1).scaleX(1).setDuration(100).start();
                                            bombImage.setEnabled(true);
                                            Animation zoomInAnim = AnimationUtils.loadAnimation(Activity_Main.this, R.anim.zoomin);
                                            bombImage.setAnimation(zoomInAnim);
                                        }
                                    });
                        }
                        else
                            bomb.setEnabled(true);

                        // TAP STARTS ANOTHER ROUND
                        bomb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startRound(view);
                            }
                        });
                    }
                }).start();
    }

    /**
     * Shows Ok and Cancel buttons; on Ok a title of exactly Camera opens the camera and any other
     * title restores the default bomb.
     */
    private void showChoiceDialog(String title, String message) {
        new c.a(this).a(title)
                .b(message)
                .a("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (title.equals("Camera"))
                            openCamera();
                        else
                            useDefaultBomb();
                    }
                })

                .b("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Do nothing
                    }
                })
                .c();
    }

    /**
     * Cancelling the property animation drops the rotation's end action, which is what keeps a
     * popped bomb from ending the round.
     */
    private void stopAnimations(View view) {
        view.clearAnimation();
        view.animate().cancel();
    }

    /**
     * true fades in the menu, final texts and game-over text and enables the four buttons; false
     * fades those out, disables the buttons and fades in the running score instead.
     */
    private void setTitleVisible(Boolean visible) {
        if (visible) {
            titleScoreText.animate().alpha(0).setDuration(500).start();
            scoreText.animate().alpha(0).setDuration(500).start();
            soundButton.setEnabled(true);
            cameraButton.setEnabled(true);
            defaultButton.setEnabled(true);
            infoButton.setEnabled(true);
            settingsLayout.animate().alpha(1).setDuration(500).start();
            gameOverText.animate().alpha(1).setDuration(500).start();
            titleLayout.animate().alpha(1).setDuration(500).start();
            finalBestText.animate().alpha(1).setDuration(500).start();
            finalScoreText.animate().alpha(1).setDuration(500).start();
        }
        else {
            titleScoreText.animate().alpha(1).setDuration(500).start();
            scoreText.animate().alpha(1).setDuration(500).start();
            soundButton.setEnabled(false);
            cameraButton.setEnabled(false);
            defaultButton.setEnabled(false);
            infoButton.setEnabled(false);
            settingsLayout.animate().alpha(0).setDuration(500).start();
            gameOverText.animate().alpha(0).setDuration(500).start();
            titleLayout.animate().alpha(0).setDuration(500).start();
            finalBestText.animate().alpha(0).setDuration(500).start();
            finalScoreText.animate().alpha(0).setDuration(500).start();
        }
    }

    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the 0 quality setting has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Disables, stops and shrinks every bomb except selectedBomb; null matches none, so every bomb
     * is reset.
     */
    private void resetOtherBombs(View selectedBomb) {
        // Reset all other bombs
        for (ImageView bomb : bombViews) {
            if (bomb != selectedBomb) {
                // Slots never spawned into are null; the exception from them is swallowed so the
                // loop goes on.
                try {
                    bomb.setEnabled(false);
                    bomb.clearAnimation();
                    bomb.animate().cancel();
                    bomb.animate().scaleX(0).scaleY(0).setDuration(1000).start();
                } catch (Exception ignored) {}
            }
        }
    }

    private Bitmap randomBomb() {
        // Keys are 0 to size minus 1, so any index nextInt gives is a stored key.
        return bombBitmaps.get(new Random().nextInt(bombBitmaps.size()));
    }

    private Bitmap randomPoop() { return poopBitmaps.get(new Random().nextInt(poopBitmaps.size())); }

    /**
     * Adds one bomb: advances the slot, picks a spot, picks a poop with chance 1 in 30 or else the
     * custom or a random stock image, adds the view with a zoom-in, wires pop, drag and poop-tap
     * handling, and starts a 4000 ms rotation whose end either ends the round or quietly removes a
     * poop.
     */
    private void spawnBomb() {
        if (soundOn == 1) playSound(1);
        // Incremented before use, so the first spawn lands in slot 1; after slot 49 it wraps to 0
        // and the array then points to the new view.
        spawnIndex++;

        if (spawnIndex >= bombViews.length)
            spawnIndex = 0;

        final int index = spawnIndex;

        Random random = new Random();
        // Range is minY to maxY inclusive. With a 600 by 1000 screen, bombSize is 180, minX 30,
        // maxX 390, minY 50 and maxY 770. nextInt needs a positive bound, so maxX must not be
        // below minX, nor maxY below minY.
        int randomH = random.nextInt(maxY - minY + 1);
        int positionY = minY + randomH;
        int randomW = random.nextInt(maxX - minX + 1);
        int positionX = minX + randomW;

        Bitmap bitmap = null;
        boolean isPoop = false;

        // One spawn in 30 is a poop.
        if (random.nextInt(30) == 0) {
            bitmap = randomPoop();
            isPoop = true;
        }

        if (!isPoop && customBomb != null)
            bitmap = customBomb;
        else if (!isPoop)
            bitmap = randomBomb();

        bombViews[index] = new ImageView(this);
        bombViews[index].setLayoutParams(bombLayoutParams);
        bombViews[index].setImageBitmap(bitmap);
        bombViews[index].setX(positionX);
        bombViews[index].setY(positionY);
        gameLayout.addView(bombViews[index]);
        Animation zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        bombViews[index].setAnimation(zoomInAnim);

        // Copy for the listeners below, which need a final value.
        final boolean      isPoop_F = isPoop;

        bombViews[index].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on a poop do nothing; a poop ends the round through ACTION_UP in the
                // touch listener instead.
                if (!isPoop_F) {
                    if (soundOn == 1) playSound(0);
                    effects.explode(view);
                    view.setVisibility(View.GONE);
                    stopAnimations(bombViews[index]);
                    dragOffsetX.remove(index);
                    dragOffsetY.remove(index);
                    score = score + 10;
                    // 1800 drops by 5 per pop and stops at 1200, reached after 120 pops.
                    if (spawnDelay > 1200) // Speed up
                        spawnDelay = spawnDelay - 5;

                    // Increase spawn level
                    if (score == 100) spawnLevel = 3;
                    // Scores start at 10 and rise by 10, so each equality test is hit once: 100
                    // after 9 pops, 500 after 49, 1000 after 99.
                    if (score == 500) spawnLevel = 4;
                    if (score == 1000) spawnLevel = 5;

                    scoreText.setText("" + score);
                }
            }
        });


        bombViews[index].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(100).start();
                        // The poop's start position is recorded so ACTION_MOVE can tell a tap from
                        // a drag.
                        if (isPoop_F) {
                            tapValid = true;
                            downX.append(index, (int)view.getX());
                            downY.append(index, (int)view.getY());
                        }
                        if (gameActive) {
                            dragOffsetX.append(index, view.getX() - motionEvent.getRawX());
                            dragOffsetY.append(index, view.getY() - motionEvent.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isPoop_F) {
                            // Moving more than 10 px from the recorded spot on either axis makes
                            // the touch a drag, e.g. recorded x 200 and current x 211 clears
                            // tapValid.
                            if (!((downX.get(index) + 10 >= view.getX()) && (downX.get(index) - 10 <= view.getX()) && (downY.get(index) + 10 >= view.getY()) && (downY.get(index) - 10 <= view.getY())))
                                tapValid = false;
                        }
                        if (gameActive) {
                            // A slot with no stored offset makes get return null, and the unboxing
                            // exception is ignored by the catch.
                            try {
                                view.animate().x(motionEvent.getRawX() + dragOffsetX.get(index)).y(motionEvent.getRawY() + dragOffsetY.get(index)).setDuration(0).start();
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        // tapValid is one static flag shared by all bombs, so the latest poop
                        // ACTION_DOWN and any poop moves since decide it.
                        if (isPoop_F && tapValid) {
                            poopTapped = true;
                            if (soundOn == 1) playSound(2);
                            bombIndex = index;
                            endGame(bombViews[index]);
                        }
                        break;
                }
                return false; // True would consume the event
            }
        });


        // Rotate and then timeout if not tapped/popped
        if (random.nextBoolean())
            bombViews[index].animate().rotation(-180).setDuration(4000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // A poop that runs out is disabled and shrunk without ending the
                            // round; a bomb that runs out ends it with sound 3.
                            if (isPoop_F) {
                                downY.remove(index);
                                downX.remove(index);
                                bombViews[index].setEnabled(false);
                                bombViews[index].animate().scaleX(0).scaleY(0).setDuration(500).start();
                            } else {
                                bombIndex = index;
                                if (soundOn == 1) playSound(3);
                                endGame(bombViews[index]);
                            }
                        }
                    }).start();
        else
            bombViews[index].animate().rotation(180).setDuration(4000)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (isPoop_F) {
                                downY.remove(index);
                                downX.remove(index);
                                bombViews[index].setEnabled(false);
                                bombViews[index].animate().scaleX(0).scaleY(0).setDuration(500).start();
                            } else {
                                bombIndex = index;
                                if (soundOn == 1) playSound(3);
                                endGame(bombViews[index]);
                            }
                        }
                    }).start();
    }

    /**
     * Starts the capture only when some activity can handle it; the result comes back to
     * onActivityResult with request code 1.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 1);
            pendingAction = "camera";
        }
    }

    /**
     * Clears the stored image and shows a random stock bomb on whichever bomb is at home, the same
     * choice as in saveBomb.
     */
    private void useDefaultBomb() {
        database.execSQL("UPDATE tapbomb set bomb=null");
        customBomb = null;
        if (bombImage.getVisibility() == View.VISIBLE)
            bombImage.setImageBitmap(randomBomb());
        else
            bombViews[bombIndex].setImageBitmap(randomBomb());
    }

    public void initSounds(Context context) {
        // Up to 4 sounds play at once; ids 0 pop, 1 blop, 2 poop and 3 boom are passed to
        // playSound by the game code.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds.append(0, soundPool.load(context, R.raw.pop, 1));
        soundIds.append(1, soundPool.load(context, R.raw.blop, 1));
        soundIds.append(2, soundPool.load(context, R.raw.poop, 1));
        soundIds.append(3, soundPool.load(context, R.raw.boom, 1));
    }

    /**
     * Alternates each sound between full left and full right volume, at playback rate 0.8.
     */
    public void playSound(int sound) {
        if (panLeft) {
            panLeft = false;
            soundPool.play(soundIds.get(sound), 1, 0, 1, 0, 0.8f);
        }
        else {
            panLeft = true;
            soundPool.play(soundIds.get(sound), 0, 1, 1, 0, 0.8f);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera returns its picture as a Bitmap under the data extra, which saveBomb then
        // scales to bombSize.
        if (requestCode == 1 && resultCode == RESULT_OK && pendingAction.equals("camera")) {
            Bundle bundle = data.getExtras();
            Bitmap bitmap = (Bitmap) bundle.get("data");
            saveBomb(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == soundButton) {
            if (soundOn == 1) {
                soundOn = 0;
                soundButton.setImageResource(R.mipmap.sound_off);
            } else {
                soundOn = 1;
                soundButton.setImageResource(R.mipmap.sound_on);
            }
            // Bound as a parameter so the new flag persists for the next launch.
            database.execSQL("UPDATE tapbomb set sound=?", new Object[] {soundOn});
        }
        else if (view == cameraButton)
            showChoiceDialog("Camera", "Open Camera?");
        else if (view == defaultButton)
            showChoiceDialog("Default", "Set Bomb to Default Image?");
        else if (view == infoButton) {
            new c.a(Activity_Main.this)
                    .a("How to Play?")
                    .b("* 2 RULES *\n\n1. You can drag the poop, but don't tap it.\n\n2. Tap the bomb and have fun!")
                    .c();
        }
    }

    /**
     * Looks up views, loads sounds, sizes the bombs from the screen, prebuilds the scaled images,
     * then reads the saved row to restore the best score, sound flag and home bomb image; bombSize
     * must be set before addScaledBitmap runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initSounds(this);

        scoreText = findViewById(R.id.am_score);
        titleScoreText = findViewById(R.id.txt_score);
        gameOverText = findViewById(R.id.am_over);
        finalBestText = findViewById(R.id.final_best);
        finalScoreText = findViewById(R.id.final_score);
        settingsLayout = findViewById(R.id.ll_settings);
        titleLayout = findViewById(R.id.ll_title);
        soundButton = findViewById(R.id.am_sound);
        cameraButton = findViewById(R.id.am_camera);
        infoButton = findViewById(R.id.am_info);
        defaultButton = findViewById(R.id.am_default);
        gameLayout = findViewById(R.id.activity_main);
        effects = TapEffects.create(this);

        soundButton.setOnTouchListener(this);
        cameraButton.setOnTouchListener(this);
        defaultButton.setOnTouchListener(this);
        infoButton.setOnTouchListener(this);
        soundButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        bombImage = findViewById(R.id.am_bomb);
        bombImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleScoreText.setVisibility(View.VISIBLE);
                startRound(view);
                // Disabled so taps during the round cannot restart it; endGame's poop path
                // re-enables it.
                view.setEnabled(false);
            }
        });

        // Zoom in the bomb
        Animation zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        bombImage.setAnimation(zoomInAnim);
        bombImage.setOnTouchListener(this);

        // Setup all the bombs
        int screenH = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        int screenW = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // With a 1000 px tall screen, bombSize is 180; minX and minY leave a 5% margin, and maxX
        // and maxY keep the whole bomb on screen.
        bombSize = (int) Math.round(screenH * .18);
        minX = (int) Math.round(screenW * 0.05);
        minY = (int) Math.round(screenH * 0.05);
        maxX = screenW - minX - bombSize;
        maxY = screenH - minY - bombSize;

        bombLayoutParams = new LinearLayout.LayoutParams(bombSize, bombSize);
        bombImage.getLayoutParams().height = bombSize;
        bombImage.getLayoutParams().width = bombSize;

        // Might as well build all the bitmaps now and scale to correct size...
        addScaledBitmap(bombBitmaps, R.drawable.b1, 0);
        addScaledBitmap(bombBitmaps, R.drawable.b2, 1);
        addScaledBitmap(bombBitmaps, R.drawable.b3, 2);
        addScaledBitmap(bombBitmaps, R.drawable.b4, 3);
        addScaledBitmap(bombBitmaps, R.drawable.b5, 4);
        addScaledBitmap(bombBitmaps, R.drawable.b6, 5);

        addScaledBitmap(poopBitmaps, R.drawable.poop1, 0);
        addScaledBitmap(poopBitmaps, R.drawable.poop2, 1);
        addScaledBitmap(poopBitmaps, R.drawable.poop3, 2);
        addScaledBitmap(poopBitmaps, R.drawable.poop4, 3);
        addScaledBitmap(poopBitmaps, R.drawable.poop5, 4);
        addScaledBitmap(poopBitmaps, R.drawable.poop6, 5);

        database = openOrCreateDatabase("gameDB1", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS tapbomb (id INTEGER PRIMARY KEY, bomb BLOB, best INTEGER, sound INTEGER)");
        // OR IGNORE keeps an existing id 1 row, so only the first launch writes best 0 and sound
        // off.
        database.execSQL("INSERT OR IGNORE INTO tapbomb (id, bomb, best, sound) VALUES (?, ?, ?, ?)", new Object[] {1, null, 0, 0});
        Cursor cursor = database.rawQuery("SELECT * from tapbomb", null);
        cursor.moveToFirst();
        // Column indexes follow the CREATE order: 1 bomb, 2 best, 3 sound.
        bestScore = cursor.getInt(2);
        soundOn = cursor.getInt(3);

        if (soundOn == 1)
            soundButton.setImageResource(R.mipmap.sound_on);
        else
            soundButton.setImageResource(R.mipmap.sound_off);

        if (cursor.getBlob(1) != null) { // 1 = bomb blob column
            customBomb = decodeBitmap(cursor.getBlob(1));
            bombImage.setImageBitmap(customBomb);
        }
        else
            bombImage.setImageBitmap(randomBomb());

        finalBestText.setText("BEST: "+ bestScore);
        cursor.close();
    }

    @Override
    protected void onDestroy() {
        // A round left open ends here: no more waves, and no bomb's turn runs out on the closed
        // database.
        handler.removeCallbacksAndMessages(null);
        resetOtherBombs(null);
        soundPool.release();
        database.close();
        super.onDestroy();
    }

    /**
     * Press feedback for the menu buttons and home bomb; false lets their click listeners still
     * run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
        }
        return false;
    }

    /**
     * Called on every focus change, so the home spot is read again each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // You can get the original X and Y once the layout is done.
        bombHomeX = bombImage.getX();
        bombHomeY = bombImage.getY();
    }
}
