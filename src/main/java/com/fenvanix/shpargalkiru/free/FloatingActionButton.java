/*
 * Draws a round button: a filled circle in the chosen color with a bitmap icon centered on it,
 * dimmed to 60% opacity while a finger is down. Builder collects gravity, color, margins and icon,
 * sizes the view to 72 dp square, and build() creates the view, applies color and icon, and adds
 * it to the activity's content frame. The icon has to be set before the first draw, because onDraw
 * reads its size.
 */
package com.fenvanix.shpargalkiru.free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

public class FloatingActionButton extends View {

    static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    Context context;
    Paint circlePaint;
    Paint bitmapPaint;
    Bitmap icon;

    boolean pressed = false;

    public FloatingActionButton(Context context){
        super(context);
        this.context = context;
        initPaints(Color.WHITE);
    }

    /**
     * Rebuilds both paints and requests a redraw, so calling it again is how the color changes.
     */
    public void initPaints(int color){


        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(color);
        circlePaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        setClickable(true);

        float centerX = getWidth()/2;
        float centerY = getHeight()/ 2;
        // The radius is width / 2.6, leaving a margin inside the view. A 72 dp view at density 2
        // is 144 px wide and gets a radius of about 55 px.
        canvas.drawCircle(centerX, centerY, (float) ((double)getWidth() / 2.6), circlePaint);

        // Centers the icon using integer offsets; icon must be non-null here.
        canvas.drawBitmap(icon, (getWidth() - icon.getWidth())/2, (getHeight()- icon.getHeight())/2,bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            setAlpha(1.0f);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN){
            setAlpha(0.6f);
        }

        // Returns the superclass result so normal click handling still runs after the alpha
        // change.
        return super.onTouchEvent(event);
    }

    public void setFloatingActionButtonColor(int color){
        initPaints(color);
    }

    public void setFloatingActionButtonDrawable(Drawable d){
        // Takes the drawable's bitmap, so only a BitmapDrawable works; any other type throws
        // ClassCastException.
        this.icon = ((BitmapDrawable)d).getBitmap();
        invalidate();
    }

    public static class Builder {

        private final Activity activity;
        Drawable icon;
        int color = Color.WHITE;
        int gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int size = 0;
        float density = 0;
        private FrameLayout.LayoutParams layoutParams;

        public Builder(Activity activity){
            this.density = activity.getResources().getDisplayMetrics().density;
            this.size =  dpToPx(72, density);
            // Builds square params from the 72 dp size. Gravity is set here and again in build, so
            // a later setGravity still takes effect.
            this.layoutParams = new FrameLayout.LayoutParams(size, size);
            this.layoutParams.gravity = gravity;
            this.activity = activity;
        }

        private int dpToPx(int dp, float density){
            // Rounds to the nearest pixel by adding 0.5 before truncating; for example 16 dp at
            // density 1.33 gives 21.78, which becomes 21.
            return (int)(dp * density + 0.5f);
        }

        public Builder setGravity(int gravity){
            this.gravity = gravity;
            return this;
        }

        public Builder setColor(int color){
            this.color = color;
            return this;
        }

        public Builder setMargins(int left, int top, int right, int bottom){
            // The margins are given in dp and converted with the same rounding.
            this.layoutParams.setMargins(dpToPx(left,density), dpToPx(top, density), dpToPx(right, density), dpToPx(bottom, density));
            return this;
        }

        public Builder setIcon(Drawable drawable){
            this.icon = drawable;
            return this;
        }

        public FloatingActionButton build(){

            FloatingActionButton actionButton = new FloatingActionButton(activity);
            actionButton.setFloatingActionButtonColor(color);
            actionButton.setFloatingActionButtonDrawable(icon);

            // Needed because setGravity only stores the value and never touches layoutParams.
            layoutParams.gravity = gravity;

            ((ViewGroup)this.activity.findViewById(android.R.id.content)).addView(actionButton, layoutParams);

            return actionButton;
        }
    }
}
