/*
 * Robolectric tests launch the app through its launcher intent and drive it as a user would:
 * tapping and swiping the large picture, tapping a thumbnail, choosing menu items and pressing
 * Back. Each picture is one solid colour, so comparing pixel (0,0) of the shown bitmap with the
 * decoded raw resource tells which picture is on screen. The helpers share the activity in act and
 * idle the main looper after each input, so posted work such as dialogs and toasts has run before
 * the assertions.
 */
package zgc.wallpaper.app003.racehorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.google.ads.AdView;
import com.synelor.wallpaper.View.ExGallery;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = startActivityTest.RealViewAnimator.class)
public class startActivityTest {

  /**
   * Robolectric's own ShadowViewAnimator keeps the displayed child in a field of its own, while
   * ViewSwitcher.getNextView reads ViewAnimator's real one, which then never moves: every picture
   * after the first lands on the child that is not shown. This shadow takes its place and
   * shadows nothing, so ViewAnimator runs its real code as on a device.
   */
  @Implements(ViewAnimator.class)
  public static class RealViewAnimator extends ShadowViewGroup {
  }

  /**
   * Set by launch; every helper below reads views through it, so launch must run first in each
   * test.
   */
  private startActivity act;

  /** Starts the app the way the launcher does: through the manifest's launcher entry. */
  private void launch() {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("zgc.wallpaper.app003.racehorse");
    // Confirms that the launcher entry targets startActivity before building it, so a wrong target
    // fails here rather than in a later assertion.
    assertEquals(startActivity.class.getName(), intent.getComponent().getClassName());
    // setup drives the activity through create, start and resume and makes it visible, so views
    // are laid out and have sizes.
    act = Robolectric.buildActivity(startActivity.class, intent).setup().get();
    idle();
  }

  private static void idle() {
    // Runs only messages due at the current clock time; delayed ones wait until the clock moves,
    // as with idleFor.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ExGallery gallery() {
    return (ExGallery) act.findViewById(R.id.galleryThumb);
  }

  private ImageSwitcher isShow() {
    return (ImageSwitcher) act.findViewById(R.id.isShow);
  }

  /** Every picture is one solid colour, each its own, so a pixel tells which one shows. */
  private int colourOf(int rawId) {
    return BitmapFactory.decodeResource(act.getResources(), rawId).getPixel(0, 0);
  }

  private int shownColour() {
    ImageView shown = (ImageView) isShow().getCurrentView();
    // Assumes the current child is an ImageView holding a BitmapDrawable; any other drawable fails
    // with a ClassCastException.
    return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0);
  }

  private void select(int position) {
    // Moves the selection directly, without touch input, for tests that only need a starting
    // position.
    gallery().setSelection(position);
    idle();
  }

  /** Touches isShow from its centre to dx pixels to the side, quickly, as a swipe or a tap. */
  private void touch(float dx) {
    View v = isShow();
    float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // With dx 0 only down and up are sent, which the activity treats as a tap; openMenu relies on
    // this.
    if (dx != 0) {
      // Two moves, at half and at full distance and 10 ms apart, make the stroke quick; positive
      // dx moves right, negative moves left.
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
    }
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
    idle();
  }

  private AlertDialog openMenu() {
    touch(0);
    // Returns the latest dialog shown so far in the test, so isShowing is also checked.
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull("a tap opens the menu", menu);
    assertTrue(menu.isShowing());
    return menu;
  }

  private void choose(int item) {
    // Item indexes follow the menu order asserted in tapOpensMenuAndCancelOnlyClosesIt: 0 save, 1
    // set wallpaper, 2 cancel.
    shadowOf(openMenu()).clickOnItem(item);
    idle();
  }

  @Test
  public void launchShowsGalleryPictureBannerAndHint() {
    launch();
    // 82 adapter entries, so the last position is 81, as used in the swipe test.
    assertEquals(82, gallery().getAdapter().getCount());
    assertEquals(colourOf(R.raw.p_001), shownColour());
    LinearLayout lladlayer = (LinearLayout) act.findViewById(R.id.lladlayer);
    assertTrue(lladlayer.getChildAt(0) instanceof AdView);
    assertTrue(isShow().getHeight() > 0);

    // Advances the looper clock by 300 ms, so a hint posted with a delay of up to that long has
    // been shown.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertEquals(act.getString(R.string.alertmethod), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void everyResourceIdNamesItsOwnResource() throws Exception {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    for (Class<?> type : Arrays.asList(R.drawable.class, R.layout.class, R.raw.class,
        R.string.class, R.id.class)) {
      for (Field f : type.getFields()) {
        // getInt(null) reads the static id; its entry name must equal the field name, which
        // catches an id that points at another resource.
        assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
      }
    }
  }

  @Test
  public void tappingThumbnailShowsThatPicture() {
    launch();
    ExGallery gallery = gallery();
    // Child 1 is the second thumbnail in view; the assertions below expect it to be position 1,
    // picture p_002.
    View thumb = gallery.getChildAt(1);
    float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getTop() + thumb.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    // The gallery scrolls to the thumbnail with a runnable that posts itself again until done.
    for (int frame = 0; frame < 100; frame++) {
      // Under Robolectric, sleep advances SystemClock and runOneTask runs one queued message, so
      // 100 frames of 16 ms give the scroll about 1.6 s to finish.
      SystemClock.sleep(16);
      shadowOf(Looper.getMainLooper()).runOneTask();
    }
    idle();
    assertEquals(1, act.currentPosition);
    assertEquals(colourOf(R.raw.p_002), shownColour());
  }

  @Test
  public void swipeMovesOnePictureWithinBounds() {
    launch();
    // A rightward swipe at position 0 must leave it at 0; a leftward swipe moves forward by one.
    touch(100);
    assertEquals("no picture before the first", 0, act.currentPosition);
    touch(-100);
    assertEquals(1, act.currentPosition);
    assertEquals(colourOf(R.raw.p_002), shownColour());
    // A 30 px move is below the swipe threshold yet is not a tap, so neither the position nor any
    // dialog changes.
    touch(-30);
    assertEquals("a swipe under 50 dp changes nothing", 1, act.currentPosition);
    assertNull("and opens no menu", ShadowAlertDialog.getLatestAlertDialog());
    touch(100);
    assertEquals(0, act.currentPosition);
    // Jumps to the last index to test the upper bound.
    select(81);
    touch(-100);
    assertEquals("no picture after the last", 81, act.currentPosition);
  }

  @Test
  public void tapOpensMenuAndCancelOnlyClosesIt() {
    launch();
    AlertDialog menu = openMenu();
    ShadowAlertDialog shadow = shadowOf(menu);
    assertEquals(act.getString(R.string.save), shadow.getItems()[0].toString());
    assertEquals(act.getString(R.string.set_wallpaper), shadow.getItems()[1].toString());
    assertEquals(act.getString(android.R.string.cancel), shadow.getItems()[2].toString());
    // Cleared so that the count below covers only what Cancel does, not toasts shown earlier.
    ShadowToast.reset();
    shadow.clickOnItem(2);
    idle();
    assertFalse(menu.isShowing());
    assertEquals(0, ShadowToast.shownToastCount());
  }

  @Test
  public void saveWritesEachPictureToCardAndScansIt() throws Exception {
    // Storage is mounted only here; saveWithoutCardToastsFailureAndWritesNothing relies on leaving
    // the state unset.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    launch();
    // Two positions check that the file name follows the selected picture rather than being fixed.
    for (int position : new int[] {0, 6}) {
      select(position);
      choose(0);
      int rawId = act.picList.get(position).Id;
      // The expected path is the app-name folder plus the raw entry name with .png, the last part
      // of the packaged path that Utility uses.
      File saved = new File(Environment.getExternalStorageDirectory(),
          act.getString(R.string.app_name) + "/"
              + act.getResources().getResourceEntryName(rawId) + ".png");
      byte[] expected;
      try (InputStream in = act.getResources().openRawResource(rawId)) {
        expected = in.readAllBytes();
      }
      assertTrue(Arrays.equals(expected, Files.readAllBytes(saved.toPath())));
      // The success message's {sdcardfn} placeholder is filled in with the saved path.
      assertEquals(act.getString(R.string.alertsavesecc).replace("{sdcardfn}", saved.getAbsolutePath()),
          ShadowToast.getTextOfLatestToast());
      // Robolectric records each path passed to scanFile, which shows that the scan was requested.
      assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }
  }

  @Test
  public void saveWithoutCardToastsFailureAndWritesNothing() {
    launch();
    choose(0);
    assertEquals(act.getString(R.string.alertsavefail), ShadowToast.getTextOfLatestToast());
    // Not even the folder is created when the card is not mounted.
    assertFalse(new File(Environment.getExternalStorageDirectory(),
        act.getString(R.string.app_name)).exists());
  }

  @Test
  public void setWallpaperSetsCurrentPicture() {
    launch();
    select(3);
    choose(1);
    // The shadow keeps the bitmap set as the system wallpaper; its first pixel must match p_004,
    // the picture at position 3.
    Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(act))
        .getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertEquals(colourOf(R.raw.p_004), wallpaper.getPixel(0, 0));
    assertEquals(act.getString(R.string.alertsetwallpapersecc), ShadowToast.getTextOfLatestToast());
  }

  private AlertDialog pressBack(int repeat) {
    long t = SystemClock.uptimeMillis();
    // A repeat count above 0 marks a key held down.
    act.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, repeat));
    idle();
    // Returns the latest dialog even if this press opened none; the held-key assertion below uses
    // this with assertSame.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void backOpensExitDialog() {
    launch();
    AlertDialog exit = pressBack(0);
    assertEquals(act.getString(R.string.alertexitreview), shadowOf(exit).getMessage().toString());

    // The neutral button starts a market view intent for the app's own package.
    exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    idle();
    Intent review = shadowOf(act).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, review.getAction());
    assertEquals("market://details?id=zgc.wallpaper.app003.racehorse", review.getDataString());

    exit = pressBack(0);
    // The negative button only dismisses the dialog, and the activity keeps running.
    exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(exit.isShowing());
    assertFalse(act.isFinishing());

    // Holds only if no new dialog appeared, leaving the dismissed one as the latest.
    assertSame("Back held down opens no dialog", exit, pressBack(1));

    // A fresh press opens a new dialog, and its positive button finishes the activity.
    pressBack(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(act.isFinishing());
  }
}
