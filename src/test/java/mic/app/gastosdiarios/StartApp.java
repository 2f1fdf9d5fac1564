/*
 * Runs the app from its launcher entry inside Robolectric against locally started servers. start()
 * chains the helpers: waitForNextActivity polls the current activity for the intent it starts, and
 * each such intent is built into the next activity. When no intent comes, the last activity's
 * decor view goes through printTexts and saveScreenshot. The app finds the servers only through
 * the preference written before the first activity is built.
 */
package mic.app.gastosdiarios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mic.app.gastosdiarios.activities.ActivitySplash;
import mic.app.gastosdiarios.utils.Functions;
import standin.StandInServer;

/**
 * The start command (README): starts the stand-in servers and points the app's "server_address"
 * setting at them, opens the app as the launcher does, follows each activity it starts, then prints
 * the screen reached with its texts and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The servers start here and are stopped at the end of start().
        StandInServer server = new StandInServer(new File("target/stand-in-mails"));
        // commit() writes synchronously, so the address is stored before the splash can read it.
        new Functions(RuntimeEnvironment.getApplication()).getSharedPreferences().edit()
                .putString("server_address", server.getAddress()).commit();
        System.out.println("stand-in servers: " + server.getAddress());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs the activity through create, start and resume, as a launch would.
        Activity activity = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        Intent next;
        while ((next = waitForNextActivity(activity)) != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            // The class is loaded from the intent's component name; asSubclass throws if it is not
            // an Activity.
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        // Gives the final screen 2 s of main-looper time for its delayed work before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        saveScreenshot(root, new File("target/start-screen.png"));
        server.stop();
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // 20 rounds of a 100 ms real sleep plus 500 ms of main-looper time give up to 2 s real and
        // 10 s simulated. The sleep lets background threads, such as server calls, make progress.
        for (int i = 0; i < 20; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // A null result ends the loop in start(), making this activity the screen reported.
        return null;
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as Button and EditText are printed too; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(View root, File file) throws Exception {
        int width = 1080;
        int height = 1920;
        // Exact measure and layout at 1080x1920 give a phone-sized picture whatever size the test
        // window had.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing real pixels relies on the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
