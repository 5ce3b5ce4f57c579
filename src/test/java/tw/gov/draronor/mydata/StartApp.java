/*
 * Drives the app once and reports what its first real screen shows. AppHost.startGateway runs
 * before LaunchActivity is set up, and AppHost.waitForNext hands back the MainMenuActivity reached
 * from the splash. That screen's decor view feeds both the text dump and the PNG, so both describe
 * the same view tree.
 */
package tw.gov.draronor.mydata;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tw.gov.draronor.mydata.activity.LaunchActivity;
import tw.gov.draronor.mydata.activity.MainMenuActivity;

/**
 * The README's start command, not a test: starts the gateway stand-in, launches the launcher
 * activity, follows the splash to the main menu, prints the screen's texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.startGateway();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Activity screen = AppHost.waitForNext(MainMenuActivity.class);
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppHost.texts(root, texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // The bitmap takes the decor view's laid-out size. GraphicsMode NATIVE on the class is
        // what lets draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes
        // FileOutputStream throw and the run fail.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
