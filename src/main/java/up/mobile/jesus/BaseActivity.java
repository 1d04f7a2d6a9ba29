package up.mobile.jesus;

import android.app.Activity;
import android.graphics.Typeface;

/**
 * Common parent of the app's activities: holds the Roboto typefaces that their views use.
 */
public class BaseActivity extends Activity {

    /**
     * Created once, when the class loads, and shared by every activity that extends this one.
     */
    protected static final Typeface sRobotoThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
    protected static final Typeface sRobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
}
