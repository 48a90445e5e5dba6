package com.zaldetia.bomb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Bursts drawn on a transparent layer laid over the activity's content. The layer handles no
 * touches, so they reach the views below it.
 */
public class TapEffects {
    private final FrameLayout layer;

    private TapEffects(FrameLayout layer) {
        this.layer = layer;
    }

    public static TapEffects create(Activity activity) {
        FrameLayout layer = new FrameLayout(activity);
        activity.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TapEffects(layer);
    }

    /**
     * Puts a copy of the view's current look over it, grows and fades it out in 500 ms, then takes
     * it off the layer.
     */
    public void explode(View view) {
        Bitmap look = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(look));
        final ImageView burst = new ImageView(layer.getContext());
        burst.setImageBitmap(look);

        // The view's x and y are relative to its parent; the layer may sit elsewhere in the window.
        int[] parentAt = new int[2];
        int[] layerAt = new int[2];
        ((View) view.getParent()).getLocationInWindow(parentAt);
        layer.getLocationInWindow(layerAt);
        burst.setX(parentAt[0] - layerAt[0] + view.getX());
        burst.setY(parentAt[1] - layerAt[1] + view.getY());
        burst.setRotation(view.getRotation());
        burst.setScaleX(view.getScaleX());
        burst.setScaleY(view.getScaleY());
        layer.addView(burst, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));

        burst.animate().scaleX(2 * view.getScaleX()).scaleY(2 * view.getScaleY()).alpha(0)
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeView(burst);
                    }
                }).start();
    }
}
