package android.app.wallpaper;

/**
 * Empty on purpose. Robolectric 4.18.1's own ShadowWallpaperManager names this SDK 36 class, which
 * the SDK 35 android-all jar lacks, so the first use of WallpaperManager threw NoClassDefFoundError.
 * Having the class on the test classpath lets that shadow load.
 */
public class WallpaperDescription {
}
