/*
 * Draws a mail icon flying from a start point to an end point, and updates the mark state of one
 * item in the mail register grid as it arrives. startAnimation sets the points, resets the six
 * interpolators and turns on the moving phase. Each draw then renders the frame, calls
 * advanceAnimation and invalidates, so frames keep coming until moving and fading are both false.
 * advanceAnimation feeds the elapsed time to spring interpolators for y and ease interpolators for
 * x, and the second and third icons start a few frames later. Only the two-argument constructor
 * loads the bitmaps and creates the interpolators and paint, so the view has to be created through
 * it.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailRegisterAndRemoveActivity;
import com.belnonex.mobile_phone.nxmail.adapter.MailRegisterGridAdapter;
import com.belnonex.mobile_phone.nxmail.util.DampedInterpolator;
import com.belnonex.mobile_phone.nxmail.util.EaseInterpolator;

public class MailAnimationView extends View
{
    private Bitmap multiMailBitmap;
    private Bitmap singleMailBitmap;
    private Paint paint;

    private EaseInterpolator easeOne;
    private EaseInterpolator easeTwo;
    private EaseInterpolator easeThree;

    private DampedInterpolator springOne;
    private DampedInterpolator springTwo;
    private DampedInterpolator springThree;

    private long lastFrameTime;

    /**
     * Seconds since the previous frame, capped at 0.05.
     */
    private float frameDelta;

    private float imageX1;
    private float imageY1;
    private float imageX2;
    private float imageY2;
    private float imageX3;
    private float imageY3;

    /**
     * A value of 1 selects the single-mail icon and any other value the multi-mail icon; in the
     * fading phase up to three copies are drawn.
     */
    private int imageCount;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int position;

    /**
     * Frames since startAnimation; it delays when the second and third icons start moving.
     */
    private int frameCount;
    private boolean moving;
    private boolean fading;
    /**
     * Makes sure the grid item is marked at most once per run.
     */
    private boolean countUpdated;

    /**
     * When set, arrival clears the grid mark again and starts AnimationCloseThread.
     */
    public boolean dismissOnFinish = false;
    public String label = "";

    Activity activity;

    Handler handler = new AnimationHandler(this);

    public MailAnimationView(Context context)
    {
        super(context);
    }

    public MailAnimationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        moving = false;
        fading = false;
        countUpdated = false;

        // Default start point used until startAnimation supplies one.
        startX = 25;
        startY = 15;

        imageX1 = startX;
        imageY1 = startY;

        imageX2 = startX;
        imageY2 = startY;

        imageX3 = startX;
        imageY3 = startY;

        frameCount = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffff0000);

        easeOne = new EaseInterpolator();
        easeTwo = new EaseInterpolator();
        easeThree = new EaseInterpolator();

        springOne = new DampedInterpolator();
        springTwo = new DampedInterpolator();
        springThree = new DampedInterpolator();

        multiMailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_selected_mails_anime);
        singleMailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_selected_mail_anime);
    }

    public MailAnimationView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    public void setImageCount(int imageCount)
    {
        this.imageCount = imageCount;
    }

    public void startAnimation(int startX, int startY, int endX, int endY, int position)
    {
        // position is the index of the grid item marked on arrival. lastFrameTime is not reset
        // here, so the first frame's delta is capped at 50 ms.
        this.position = position;
        fading = false;
        countUpdated = false;
        invalidate();

        this.startX = startX;
        this.startY = startY;
        this.imageX1 = startX;
        this.imageX2 = startX;
        this.imageX3 = startX;
        this.imageY1 = startY;
        this.imageY2 = startY;
        this.imageY3 = startY;
        this.endX = endX;
        this.endY = endY;
        moving = true;

        springOne.reset();
        springTwo.reset();
        springThree.reset();

        easeOne.reset();
        easeTwo.reset();
        easeThree.reset();

        frameCount = 0;

        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        Bitmap bitmap = null;

        if (imageCount == 1)
        {
            bitmap = singleMailBitmap;
        }
        else
        {
            bitmap = multiMailBitmap;
        }

        if (moving)
        {
            canvas.save();
            canvas.translate(imageX1, imageY1);
            // The icon shrinks about its top-left corner, from full size at startX to half size at
            // endX. Example: startX 25, endX 225 and x 125 give 0.5 + 0.5 * 100 / 200 = 0.75.
            canvas.scale(0.5f + 0.5f * (endX - imageX1) / (endX - startX), 0.5f + 0.5f * (endX - imageX1) / (endX - startX));
            canvas.translate(-imageX1, -imageY1);
            canvas.drawBitmap(bitmap, imageX1, imageY1, null);
            canvas.restore();
            // Only the first icon is drawn while moving; advancing and then invalidating keeps the
            // frame loop running.
            advanceAnimation();
            invalidate();
        }
        else if (fading)
        {
            // Fading draws one to three icons, depending on imageCount, each lifted by 20 px.
            canvas.drawBitmap(bitmap, imageX1, imageY1 - 20, null);
            if (imageCount > 1)
            {
                canvas.drawBitmap(bitmap, imageX2, imageY2 - 20, null);

                if (imageCount > 2)
                {
                    canvas.drawBitmap(bitmap, imageX3, imageY3 - 20, null);
                }
            }

            advanceAnimation();
            invalidate();
        }
    }

    private void advanceAnimation()
    {
        long currentFrameTime = SystemClock.uptimeMillis();
        long deltaFrameTime = currentFrameTime - lastFrameTime;

        // A 16 ms gap gives a frameDelta of 0.016, while a long pause is capped at 50 ms so the
        // interpolators never jump far in one step.
        deltaFrameTime = Math.min(50, deltaFrameTime);
        frameDelta = deltaFrameTime * .001f;
        lastFrameTime = currentFrameTime;

        if (moving)
        {
            imageY1 = springOne.interpolate(startY, endY, frameDelta);
            imageX1 = easeOne.interpolate(startX, endX, frameDelta);

            // The second icon starts after 5 frames and the third after 10, so they trail the
            // first.
            if (frameCount > 5)
            {
                imageY2 = springTwo.interpolate(startY, endY, frameDelta);
                imageX2 = easeTwo.interpolate(startX, endX, frameDelta);
            }

            if (frameCount > 10)
            {
                imageY3 = springThree.interpolate(startY, endY, frameDelta);
                imageX3 = easeThree.interpolate(startX, endX, frameDelta);
            }

            // Once the first icon is within one multi-mail icon width of endX, the grid item gets
            // mark state 1; activityInstance must be set at that point.
            if (countUpdated == false && Math.abs(imageX1 - endX) < multiMailBitmap.getWidth())
            {
                countUpdated = true;

                MailRegisterGridAdapter adapter = MailRegisterAndRemoveActivity.activityInstance.getAdapter();
                adapter.getItem(position).setMarkState(1);
                adapter.notifyDataSetChanged();
            }

            // Getting within 1 px of endX ends the moving phase.
            if (Math.abs(imageX1 - endX) < 1)
            {
                moving = false;
                invalidate();

                // countUpdated is reset here when dismissOnFinish is true; startAnimation also
                // resets it, so every new run marks its grid item.
                if (dismissOnFinish)
                {
                    if (MailRegisterAndRemoveActivity.activityInstance.getAdapter() != null)
                    {
                        MailRegisterGridAdapter adapter = MailRegisterAndRemoveActivity.activityInstance.getAdapter();
                        adapter.getItem(position).setMarkState(0);
                        adapter.notifyDataSetChanged();
                    }

                    countUpdated = false;
                    new AnimationCloseThread(this).start();
                }
            }

            frameCount++;
        }
        else if (fading)
        {
            // Fading moves icon one up and left, icon two down and left, and icon three to the
            // right; the last two start after 6 frames.
            imageY1 = easeOne.interpolate(startY, startY - 30, frameDelta);
            imageX1 = springOne.interpolate(startX, startX - 50, frameDelta);

            if (frameCount > 6)
            {
                imageY2 = springTwo.interpolate(startY, startY + 45, frameDelta);
                imageX2 = easeTwo.interpolate(startX, startX - 30, frameDelta);

                imageY3 = easeThree.interpolate(startY, startY - 20, frameDelta);
                imageX3 = springThree.interpolate(startX, startX + 50, frameDelta);
            }

            // Fading ends when the third icon comes within 1 px of startX + 40 on its way to
            // startX + 50.
            if (Math.abs(imageX3 - startX - 40) < 1)
            {
                fading = false;
                invalidate();
            }

            frameCount++;
        }
    }
}
