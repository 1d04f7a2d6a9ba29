// Empty stand-in for an API 36 class that Robolectric's ShadowWallpaperManager names and that
// android-all 35 lacks; on the test classpath only, so that WallpaperManager loads under SDK 35.
package android.app.wallpaper;

/**
 * Keep this package and class name, because it is looked up by name. It needs no members.
 */
public class WallpaperDescription {
}
