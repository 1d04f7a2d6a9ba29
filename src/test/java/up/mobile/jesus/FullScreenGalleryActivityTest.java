/*
 * Exercises the full-screen gallery activity against a served folder of three PNGs whose widths
 * are 10, 20 and 30 pixels in path order, so a decoded bitmap's width tells which image arrived.
 * Each test fetches the list through Controller, opens the activity at a position and drives it
 * through its views and pager. It then waits with waitFor for results that background tasks post
 * to the main looper. Toasts, the wallpaper manager, the media scanner, started activities and
 * "Ads" log lines are read through Robolectric shadows.
 */
package up.mobile.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static up.mobile.jesus.TestGallery.waitFor;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import contenthost.ContentHost;
import up.mobile.models.WPImage;
import up.mobile.util.Controller;

@RunWith(RobolectricTestRunner.class)
public class FullScreenGalleryActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created before and closed after each test, so every test starts with a fresh folder and
     * server.
     */
    private ContentHost host;

    @Before
    public void serveGallery() throws Exception {
        host = TestGallery.serve(folder.getRoot().toPath(),
                "jesus/2016/blue-sea.png", "jesus/2016/red-sky.png", "jesus/2016/white-dove.png");
    }

    @After
    public void stopHost() {
        host.close();
    }

    /**
     * Sends the same two extras that MainActivity sends, and setup runs the activity through
     * create, start and resume before returning it.
     */
    private static FullScreenGalleryActivity open(WPImage wpImage, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenGalleryActivity.class)
                .putExtra("cromos.wallpaper.WPImage", wpImage)
                .putExtra("cromos.wallpaper.Position", position);
        return Robolectric.buildActivity(FullScreenGalleryActivity.class, intent).setup().get();
    }

    /** The pager's page that stands the given number of pages right of the current one. */
    private static ImageView page(ViewPager pager, int offset) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Matches by position: with a page width of 300 and a scroll offset of 300, offset 0
            // matches the child whose left edge is 300 and offset 1 the child at 600; null is
            // returned when no child sits there.
            if (page.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return (ImageView) page;
            }
        }
        return null;
    }

    /** The width of the bitmap that the pager's current page shows, or -1 while it shows none. */
    private static int currentPageWidth(ViewPager pager) {
        ImageView page = page(pager, 0);
        // Gives -1 when no child is at the current position or its drawable is not yet a bitmap,
        // as before the download ends.
        return page != null && page.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() : -1;
    }

    private static List<String> adLogs() {
        return ShadowLog.getLogsForTag("Ads").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void showsTheGivenImageAndFollowsThePager() throws Exception {
        FullScreenGalleryActivity activity = open(Controller.fetchWPImage(), 1);
        TextView title = activity.findViewById(R.id.image_title);
        ViewPager pager = activity.findViewById(R.id.image_pager);

        assertEquals("red sky", title.getText().toString());
        // Waits for the download to land; a width of 20 shows that position 1 holds red-sky, the
        // second path.
        waitFor(() -> currentPageWidth(pager) != -1);
        assertEquals(20, currentPageWidth(pager));
        // The next page rests fully transparent.
        assertEquals(0f, page(pager, 1).getAlpha(), 0f);
        assertTrue(adLogs().contains("banner loaded"));

        // Checked without waiting, so the title must change within setCurrentItem.
        pager.setCurrentItem(2);
        assertEquals("white dove", title.getText().toString());
    }

    @Test
    public void setsTheCurrentImageAsWallpaper() throws Exception {
        FullScreenGalleryActivity activity = open(Controller.fetchWPImage(), 1);
        activity.findViewById(R.id.set_as_wallpaper).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // A width of 20 pixels means the red-sky bitmap became the system wallpaper.
        assertEquals(20, wallpaper.getWidth());
    }

    @Test
    public void savesTheCurrentImageAsJpeg() throws Exception {
        FullScreenGalleryActivity activity = open(Controller.fetchWPImage(), 1);
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "Imagens de Deus/image_red-sky.png");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // The first two bytes must form the JPEG start-of-image marker 0xFF 0xD8.
        assertEquals(0xFFD8, (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF);
        // The media scanner must have been given the saved file's path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
    }

    @Test
    public void sharesTheSavedImage() throws Exception {
        FullScreenGalleryActivity activity = open(Controller.fetchWPImage(), 1);
        activity.findViewById(R.id.share).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The subject is the image's relative path, and the stream is the file Uri of the saved
        // copy.
        assertEquals("jesus/2016/red-sky.png", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Imagens de Deus/image_red-sky.png")),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsTheErrorWhenTheHostLacksTheImage() throws Exception {
        // The list is fetched before the file is deleted, so it still names red-sky while the host
        // now answers 404 for it.
        WPImage wpImage = Controller.fetchWPImage();
        Files.delete(folder.getRoot().toPath().resolve("jesus/2016/red-sky.png"));
        FullScreenGalleryActivity activity = open(wpImage, 1);
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        // A failed download must leave no file behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Imagens de Deus/image_red-sky.png").exists());
    }

    @Test
    public void showsAnInterstitialOnEveryTwelfthPage() throws Exception {
        // Ten empty files join the three images, giving 13 sorted paths, so positions 0 to 12
        // exist.
        for (int i = 0; i < 10; i++) {
            Files.createFile(folder.getRoot().toPath().resolve("jesus/2016/page-" + i + ".png"));
        }
        ViewPager pager = open(Controller.fetchWPImage(), 0).findViewById(R.id.image_pager);

        // No interstitial may appear up to position 11; moving to 12 must show one.
        pager.setCurrentItem(11);
        assertTrue(adLogs().stream().noneMatch(m -> m.startsWith("interstitial shown")));
        pager.setCurrentItem(12);
        assertTrue(adLogs().stream().anyMatch(m -> m.startsWith("interstitial shown")));
    }
}
