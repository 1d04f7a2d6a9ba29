package up.mobile.jesus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import contenthost.ContentHost;

/** Serves a small gallery through the content-host stand-in and waits on the app's tasks. */
class TestGallery {

    /** Writes each path as a PNG 10 pixels high and 10 * (its index + 1) wide, then serves them. */
    static ContentHost serve(Path folder, String... paths) throws IOException {
        for (int i = 0; i < paths.length; i++) {
            Path file = folder.resolve(paths[i]);
            Files.createDirectories(file.getParent());
            // Index 0 is 10 wide, index 1 is 20 and index 2 is 30. The tests tell images apart by
            // width.
            ImageIO.write(new BufferedImage(10 * (i + 1), 10, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        }
        ContentHost host = new ContentHost(folder);
        host.useAsProxy();
        return host;
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms. On timeout it returns quietly, and the caller's assertions
        // report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
