/*
 * Imitates a damaged install by making ContextCompat.getDrawable fail for R.drawable.pixel. It
 * checks that the splash opens ActivityAppCorrupted and that the button there opens the app's
 * store page.
 */
package mic.app.gastosdiarios.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import mic.app.gastosdiarios.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppCorruptedTest.UnreadableResources.class, instrumentedPackages = "androidx.core.content")
public class AppCorruptedTest {

    /** The app's own drawables can't be read, as on a damaged install. */
    @Implements(ContextCompat.class)
    public static class UnreadableResources {
        @Implementation
        public static Drawable getDrawable(Context context, int id) {
            // Only this drawable fails; all others load through the context, so the rest of the UI
            // can still draw.
            if (id == R.drawable.pixel) throw new Resources.NotFoundException("unreadable");
            return context.getDrawable(id);
        }
    }

    @Test
    public void unreadableResourcesOpenTheRepairScreenWhichOpensTheStorePage() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The screen is opened during setup(), since no looper idling happens before this check.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityAppCorrupted.class.getName(), next.getComponent().getClassName());

        ActivityAppCorrupted corrupted = Robolectric.buildActivity(ActivityAppCorrupted.class, next).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) corrupted.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the screen's root layout is expected to be the button that opens the
        // store.
        layout.getChildAt(1).performClick();

        Intent store = shadowOf(corrupted).getNextStartedActivity();
        assertEquals("market://details?id=mic.app.gastosdiarios", store.getDataString());
    }
}
