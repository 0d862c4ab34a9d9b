package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.almefen.funnyvoicechanger.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedList;

/**
 * Starts the app under Robolectric, its host here, as Android does: the application from the
 * manifest, then the launcher activity. It runs the main looper until the splash has moved on,
 * brings up each activity the splash started, and prints and draws each screen it reaches into
 * target/screens. It taps nothing and grants nothing. Not a test: the README's start command runs
 * it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    public final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // Waits at most 100 steps of 100 ms, which is ten seconds of looper time, then goes on
        // even if the splash is still open.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            looper.idleFor(Duration.ofMillis(100));
        }
        // The host keeps the started intents newest first; they are brought up in the order started.
        LinkedList<Intent> started = new LinkedList<>();
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
        }
        for (Intent next : started) {
            // Needs an explicit intent, because its component names the class to build.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the intent, so it sees the extras the splash put in.
            show(Robolectric.buildActivity(type, next).setup().get());
        }
    }

    public void show(Activity activity) throws Exception {
        // Idles first, so posted layout work is done before the decor view's size is read.
        looper.idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by class, so a second screen of the same type overwrites the first.
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
