/*
 * Runs the app once on a 360x640dp xhdpi screen and reports what it shows. It starts the test API
 * server from TestSupport and builds MainActivity through its full startup lifecycle. It then
 * waits until the splash is replaced and prints the visible fragment's class and the indented view
 * tree. Only when the robolectric.graphicsMode property is NATIVE does it draw the decor view into
 * a bitmap and write target/screen.png.
 */
package ru.veltelor.phrasalverbs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

import ru.veltelor.phrasalverbs.fragments.SplashFragment;

/**
 * The program's start here (README): the API stand-in runs, the app is pointed at it, MainActivity
 * starts, the splash gives way to the first screen, which is printed and, where Robolectric's
 * native graphics run, saved as target/screen.png. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in: " + TestSupport.api().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + TestSupport.visible(activity).getClass().getSimpleName());
        // Lets 1.5 s of scheduled work pass before polling for the splash to go; the 3 s
        // afterwards give the first screen time to settle before it is printed.
        TestSupport.idleFor(1500);
        TestSupport.waitUntil("the first screen", () -> !(TestSupport.visible(activity) instanceof SplashFragment));
        TestSupport.idleFor(3000);
        Fragment screen = TestSupport.visible(activity);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width
            // or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        }
    }

    /**
     * Prints the view subtree depth first, one line per view, indented two spaces per level:
     * class, resource entry name for positive ids, bounds as [left,top-right,bottom] and a
     * TextView's text in quotes. A view that is not VISIBLE is skipped with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + " [" + view.getLeft() + ","
                + view.getTop() + "-" + view.getRight() + "," + view.getBottom() + "]" + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
