/*
 * Draws an update progress bar with three layers: a dark track rounded on its right end, a fill
 * whose width follows a progress value from 0 to 1000, and an indicator image at the fill's
 * leading edge. setProgress clamps the value and animates the drawn progress toward it over one
 * second, invalidating on each frame so draw repaints with the in-between value. The fill and
 * indicator drawables are looked up by resource name in the constructor.
 */
package com.sydevo.android.upgrade;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.galsavan.android.fusion.utils.Resource;
import com.sydevo.android.utils.DensityUtil;

public class UpdateProgressView extends View {

    private static final String LOG_TAG = UpdateProgressView.class.getSimpleName();
    private int mProgressHeight;
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private GradientDrawable mBgDrawable = new GradientDrawable();
    private Drawable mPgDrawable, mIndicatorDrawable;

    /**
     * The last value asked for through setProgress; mCurrentProgress holds the value actually
     * drawn.
     */
    private int mTargetProgress = 0;

    public UpdateProgressView(Context context) {
        super(context);

        mProgressHeight =  DensityUtil.dpToPx(context, 12);
        Log.i(LOG_TAG, "# >>> [F] mProgressHeight: " + mProgressHeight);
        mIndicatorWidth = DensityUtil.dpToPx(context, 46);
        mIndicatorHeight = DensityUtil.dpToPx(context, 31.5f);
        mBgDrawable.setColor(Color.parseColor("#d80a0a0a"));
        mBgDrawable.setStroke(Math.max(1, DensityUtil.dpToPx(context, 1)), Color.parseColor("#33ffffff"));
        float r = mProgressHeight / 2.0f;
        // The radii go in pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // right corners are rounded, with a radius of half the bar height (6 dp for the 12 dp
        // bar).
        mBgDrawable.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});

        this.mPgDrawable = Resource.getDrawable(getContext(), "fusion_update_view_progress_color");
        this.mIndicatorDrawable = Resource.getDrawable(getContext(), "fusion_update_view_progress_indicator_image");
        if (mIndicatorDrawable != null) {
            // The callback lets the indicator's redraw requests reach this view, and
            // verifyDrawable accepts them.
            mIndicatorDrawable.setCallback(this);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mIndicatorDrawable || super.verifyDrawable(who);
    }

    private int mCurrentProgress = 0;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        final int h = getHeight();
        int w = getWidth();

        // The track is centred vertically and ends 5% of the indicator width short of the right
        // edge.
        mBgDrawable.setBounds(0, (h - mProgressHeight) / 2, w - (int)(mIndicatorWidth * 0.05f), (mProgressHeight + h) / 2);
        mBgDrawable.draw(canvas);

        // For example, with w = 1000 px, an indicator of 138 px and progress 500: pw = 862 * 0.5 =
        // 431. The fill runs to pw plus 1 dp, and the indicator spans 431 to 569, so at 1000 its
        // right edge meets w.
        int pw = (int) ((w - mIndicatorWidth) * (mCurrentProgress / 1000.0f));
        mPgDrawable.setBounds(0, (h - mProgressHeight) / 2, pw + DensityUtil.dpToPx(getContext(), 1), (mProgressHeight + h) / 2);
        mPgDrawable.draw(canvas);

        mIndicatorDrawable.setBounds(pw, (h - mIndicatorHeight) / 2, pw + mIndicatorWidth, (mIndicatorHeight + h) / 2);
        mIndicatorDrawable.draw(canvas);
    }

    private ValueAnimator animator;

    @SuppressLint("NewApi")
    public void setProgress(int progress) {
        // Values outside 0..1000 are clamped, so -5 becomes 0 and 1200 becomes 1000.
        if (progress >= 1000) {
            progress = 1000;
        } else if (progress <= 0) {
            progress = 0;
        }

        // A repeat of the current target is ignored, so calling again with the same value doesn't
        // restart the animation.
        if (progress != mTargetProgress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (animator != null) {
                    // A running animation is cancelled, and the new one starts from the value now
                    // drawn, so the bar doesn't jump.
                    animator.cancel();
                }

                animator = ValueAnimator.ofInt(mCurrentProgress, progress);
                animator.setDuration(1000).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mCurrentProgress = (int) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
            } else {
                // Without ValueAnimator the bar moves straight to the new value.
                mCurrentProgress = progress;
            }

            mTargetProgress = progress;
            invalidate();
        }
    }
}
