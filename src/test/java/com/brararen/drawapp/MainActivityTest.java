/*
 * Drives the main activity under Robolectric through its canvas, popup menus, clear dialog and
 * save path, and checks results by rendering the Paint view into a bitmap and reading pixels. Each
 * test builds a fresh activity after resetting Global's static colour and width, which persist
 * between tests. The helpers work together: stroke sends a touch down and a move along one row,
 * canvas draws the view into a bitmap, assertStroke compares pixels just inside and outside the
 * expected band, and choose opens a popup and clicks one item. Every pixel check reads x = 100,
 * which lies between the stroke's ends at 20 and 200.
 */
package com.brararen.drawapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Objects;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Order matters, since assertArrayEquals compares the requested permissions element by
     * element.
     */
    private static final String[] STORAGE =
            { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private MainActivity activity;
    private Paint paint;

    @Before
    public void start() {
        // Global outlives an activity, as in the app's process.
        Global.color = Global.BLACK;
        Global.width = 30;
        // visible() attaches the window so the views get a size; canvas() needs a non-zero width
        // and height for createBitmap.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        paint = (Paint) activity.findViewById(R.id.viewPaint);
    }

    @Test
    public void startShowsCanvasAndFiveButtons() {
        assertTrue(paint.isShown());
        // An untouched canvas reads white at the probe point.
        assertEquals(Global.WHITE, canvas().getPixel(100, 150));
        for (int id : new int[]{ R.id.buttonBrush, R.id.buttonEraser, R.id.buttonColors, R.id.buttonClear, R.id.buttonSave }) {
            View button = activity.findViewById(id);
            assertTrue(button.isShown());
            assertTrue(button.getRight() <= paint.getWidth());
        }
    }

    @Test
    public void touchDrawsInTheLastPathsColourAndWidth() {
        assertStroke(Global.BLACK, 30);
    }

    @Test
    public void brushItemsSetTheirWidthAndTurnWhiteToBlack() {
        int[] items = { R.id.fontItem1, R.id.fontItem2, R.id.fontItem3, R.id.fontItem4, R.id.fontItem5, R.id.fontItem6, R.id.fontItem7 };
        // Widths pair with items by index; the seventh item gives 50 again.
        int[] widths = { 20, 25, 35, 40, 50, 60, 50 };
        for (int i = 0; i < items.length; i++) {
            // Clearing first means the band check sees only this item's stroke.
            paint.clearAll();
            // White is the case the brush item must turn into black.
            Global.color = Global.WHITE;
            choose(R.id.buttonBrush, items[i]);
            assertEquals(widths[i], Global.width);
            assertStroke(Global.BLACK, widths[i]);
        }
        // any other colour stays
        Global.color = Global.RED;
        choose(R.id.buttonBrush, R.id.fontItem1);
        // Red survives, and fontItem1 still gives width 20.
        assertStroke(Global.RED, 20);
    }

    @Test
    public void eraserItemsSetTheirWidthAndWhite() {
        int[] items = { R.id.eraserItem1, R.id.eraserItem2, R.id.eraserItem3, R.id.eraserItem4 };
        int[] widths = { 40, 50, 60, 80 };
        for (int i = 0; i < items.length; i++) {
            // a wide black band to erase from
            paint.clearAll();
            // A 200-wide black band spans y 50 to 250, covering both probe rows even for the
            // widest eraser: for 80, the probes at 188 and 192 start black, and only 188 may turn
            // white.
            paint.addPaintedPath(Global.BLACK, 200);
            // Draws the band, since a new path holds nothing until touched.
            stroke(150);
            choose(R.id.buttonEraser, items[i]);
            assertEquals(widths[i], Global.width);
            // assertStroke reads the outer probe before drawing, so it expects black there.
            assertStroke(Global.WHITE, widths[i]);
        }
    }

    @Test
    public void colorButtonsSetTheirColourOverEarlierPaths() {
        int[] items = { R.id.buttonColor1, R.id.buttonColor2, R.id.buttonColor3, R.id.buttonColor4, R.id.buttonColor5,
                R.id.buttonColor6, R.id.buttonColor7, R.id.buttonColor8, R.id.buttonColor9 };
        int[] colours = { Global.BLACK, Global.RED, Global.GREEN, Global.BLUE, Global.DKGREY,
                Global.YELLOW, Global.CYAN, Global.GREY, Global.MAGENTA };
        for (int i = 0; i < items.length; i++) {
            choose(R.id.buttonColors, items[i]);
            assertEquals(colours[i], Global.color);
            // each stroke lies on the one before it and must cover it
            stroke(150);
            assertEquals(colours[i], canvas().getPixel(100, 150));
        }
    }

    @Test
    public void clearAsksFirstAndClearsOnlyOnYes() {
        // Changing Global alone starts no new path, so this stroke still uses the start's black
        // path, which is why No leaves black.
        Global.color = Global.RED;
        Global.width = 60;
        stroke(150);

        AlertDialog question = clickClear();
        // The dialog can close only through its buttons.
        assertFalse(shadowOf(question).isCancelable());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before pixels are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Global.BLACK, canvas().getPixel(100, 150));

        clickClear().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes clears the drawing and also resets Global to black and 30.
        assertEquals(Global.WHITE, canvas().getPixel(100, 150));
        assertEquals(Global.BLACK, Global.color);
        assertEquals(30, Global.width);
    }

    @Test
    public void saveWithPermissionWritesTheDrawingAsPngForTheGallery() throws Exception {
        // Only the write permission is granted, and that alone lets the save proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stroke(150);
        activity.findViewById(R.id.buttonSave).performClick();

        File[] saved = savedFiles();
        assertEquals(1, saved.length);
        // Name is drawapp, four digits, five dash-led two-digit groups, then .png.
        assertTrue(saved[0].getName().matches("drawapp\\d{4}(-\\d\\d){5}\\.png"));
        // ImageIO decodes the PNG on the JVM and getRGB gives an ARGB int, compared with the
        // canvas colour.
        assertEquals(Global.BLACK, ImageIO.read(saved[0]).getRGB(100, 150));
        // The shadow records each path handed to scanFile.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void saveWithoutPermissionAsksAndSavesOnlyWhenGranted() {
        activity.findViewById(R.id.buttonSave).performClick();
        // Without permission a toast explains, then request code 101 asks for both storage
        // permissions.
        assertEquals(activity.getString(R.string.permision_save_image), ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(0, savedFiles().length);

        int denied = PackageManager.PERMISSION_DENIED;
        // A denial writes nothing.
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{ denied, denied });
        assertEquals(0, savedFiles().length);

        int granted = PackageManager.PERMISSION_GRANTED;
        // A grant under the same code performs the save once.
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{ granted, granted });
        assertEquals(1, savedFiles().length);
    }

    /** Touches the canvas down at the left and moves right, along the line y. */
    private void stroke(float y) {
        // Down at x 20, then one move to x 200 along the same row.
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, y, 0));
    }

    /** Draws a stroke along y = 150 and checks that it comes out in colour, width wide, over what was there. */
    private void assertStroke(int colour, int width) {
        // Lower edge of a band centred on 150; width 30 gives edge 165 with probes at 163 inside
        // and 167 outside, and width 25 gives 162 since integer division drops the half.
        int edge = 150 + width / 2;
        // Read before drawing, so the outer probe must keep whatever was there.
        int outside = canvas().getPixel(100, edge + 2);
        stroke(150);
        Bitmap drawn = canvas();
        assertEquals(colour, drawn.getPixel(100, edge - 2));
        assertEquals(outside, drawn.getPixel(100, edge + 2));
    }

    private Bitmap canvas() {
        // Same size as the view, so pixel coordinates match the view's.
        Bitmap bitmap = Bitmap.createBitmap(paint.getWidth(), paint.getHeight(), Bitmap.Config.ARGB_8888);
        paint.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens a menu from its button and clicks one of its items, which must close it. */
    private void choose(int menuButton, int item) {
        activity.findViewById(menuButton).performClick();
        // The latest popup shown anywhere in the application is the one this button opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
        // Lets the item's click handler finish before checking the menu closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
    }

    private AlertDialog clickClear() {
        activity.findViewById(R.id.buttonClear).performClick();
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The title text is checked literally.
        assertEquals("Clear All?", shadowOf(question).getTitle());
        return question;
    }

    private File[] savedFiles() {
        File[] files = new File(Environment.getExternalStorageDirectory(), Global.NameOfFolder).listFiles();
        // listFiles gives null when the folder does not exist yet, which counts here as no saved
        // files.
        return Objects.requireNonNullElse(files, new File[0]);
    }
}
