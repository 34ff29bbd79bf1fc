/*
 * Launches the main activity under Robolectric against the stub server and waits for the home
 * page's recommended grid to fill. It then lets in-flight work settle, prints every visible text,
 * and renders the window to a PNG. Native graphics mode and the fixed screen qualifiers make the
 * drawing real pixels at a known size.
 */
package com.pelrevex.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a person would: the stub server, then MainActivity under Robolectric (the host),
 * until its first screen has loaded from the server. Prints the texts on screen and writes the
 * screen to target/start.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> activity.findViewById(R.id.recommand_gridview_shouye) != null
                && ((android.widget.GridView) activity.findViewById(R.id.recommand_gridview_shouye)).getCount() > 0);
        // A 1.5 s wall-clock pause during which waitFor keeps idling the main looper, so answers
        // still arriving can reach the screen.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("On screen: " + texts(screen));
        // The qualifiers give 360 by 720 dp at xhdpi, twice that in pixels, so the decor view is
        // about 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}
