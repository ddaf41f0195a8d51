/*
 * Sets a progress on the upgrade progress view, lets the looper run and draws the view, then reads
 * the bounds of its private indicator and bar drawables.
 */
package fusiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sydevo.android.upgrade.UpdateProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upgrade dialog's progress bar, laid out 500 x 100 px at density 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProgressViewTest {
    private final UpdateProgressView view = new UpdateProgressView(TestHost.activity());

    /** After the animation, a draw puts the indicator (46 x 32 px) at (500 - 46) * progress / 1000. */
    private Rect indicatorAfter(int progress) throws Exception {
        view.layout(0, 0, 500, 100);
        view.setProgress(progress);
        TestHost.idle();
        TestHost.idle();
        view.draw(new Canvas(Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888)));
        return ((Drawable) TestHost.field(view, "mIndicatorDrawable")).getBounds();
    }

    @Test
    public void progressAnimatesAndPlacesTheIndicator() throws Exception {
        // Progress 500 gives (500 - 46) * 500 / 1000 = 227, so the indicator spans 227 to 273
        // across and 34 to 66 down, which centers its 32 px height in the 100 px view.
        assertEquals(new Rect(227, 34, 273, 66), indicatorAfter(500));
        // The bar is 12 px high, centered from 44 to 56, and at progress 500 it ends at 228.
        assertEquals(new Rect(0, 44, 228, 56), ((Drawable) TestHost.field(view, "mPgDrawable")).getBounds());
        Object animator = TestHost.field(view, "animator");
        view.setProgress(500);
        // Setting the same progress again keeps the same animator.
        assertSame(animator, TestHost.field(view, "animator"));
    }

    @Test
    public void progressIsClamped() throws Exception {
        // 2000 is clamped to 1000, giving 500 - 46 = 454, and -5 is clamped to 0.
        assertEquals(454, indicatorAfter(2000).left);
        assertEquals(0, indicatorAfter(-5).left);
    }
}
