/*
 * Runs the launch path end to end. It resolves the package's launch intent and lets MainActivity
 * fetch the served list. It then carries the started intent through a Parcel, as the system would,
 * and opens the gallery from it. A second test covers a host that no longer answers.
 */
package up.mobile.jesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static up.mobile.jesus.TestGallery.waitFor;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import contenthost.ContentHost;
import up.mobile.models.WPImage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensTheFetchedGalleryOnItsFirstImage() throws Exception {
        try (ContentHost host = TestGallery.serve(folder.getRoot().toPath(),
                "jesus/2016/blue-sea.png", "jesus/2016/red-sky.png", "jesus/2016/white-dove.png")) {
            // Confirms that MainActivity is the launcher before building it from that intent.
            Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("up.mobile.jesus");
            assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
            ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class, start).setup().get());
            waitFor(() -> launcher.peekNextStartedActivity() != null);

            // Passes the intent through a parcel, as the system does between activities.
            Parcel parcel = Parcel.obtain();
            launcher.getNextStartedActivity().writeToParcel(parcel, 0);
            // Rewinds the parcel; without this, the read would start past the written data.
            parcel.setDataPosition(0);
            Intent intent = Intent.CREATOR.createFromParcel(parcel);
            // Extras are unparcelled with this loader, so without it the WPImage class could fail
            // to load.
            intent.setExtrasClassLoader(WPImage.class.getClassLoader());
            WPImage wpImage = intent.getParcelableExtra("cromos.wallpaper.WPImage");
            // The order matches the host's sorted listing of the folder.
            assertEquals(Arrays.asList("jesus/2016/blue-sea.png", "jesus/2016/red-sky.png", "jesus/2016/white-dove.png"),
                    wpImage.getImages());

            FullScreenGalleryActivity gallery = Robolectric.buildActivity(FullScreenGalleryActivity.class, intent).setup().get();
            // Position 0 is the first path, so the title reads "blue sea".
            assertEquals("blue sea", ((TextView) gallery.findViewById(R.id.image_title)).getText().toString());
        }
    }

    @Test
    public void showsTheErrorWhenNoContentHostAnswers() throws Exception {
        // Serving an empty folder and closing it at once leaves the JVM proxy pointing at a port
        // where no server listens, so the fetch fails.
        TestGallery.serve(folder.getRoot().toPath()).close();
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        // No gallery is started after the failure.
        assertNull(launcher.getNextStartedActivity());
    }
}
