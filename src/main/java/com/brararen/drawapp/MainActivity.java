/*
 * Hosts the drawing screen. Three toolbar buttons each open a popup menu whose items write the pen
 * settings into Global's static color and width, then append a fresh path to the Paint view, so
 * later strokes use the new settings while earlier ones keep theirs. A clear button asks for
 * confirmation in a dialog before wiping the view. A save button captures the view's drawing cache
 * as a bitmap and passes it to Save, first obtaining storage permission at runtime on API 23 and
 * above. All three popups share the single mDropdown field, which their item listeners read to
 * dismiss themselves.
 */
package com.brararen.drawapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity implements DialogInterface.OnClickListener{

    private Paint paint;    // drawing tools & paint canvas
    /**
     * Kept as fields so the popup builders can anchor their menus to them.
     */
    private Button buttonBrush;
    private Button buttonEraser;
    private Button buttonColors;
    /**
     * Holds whichever popup was built last; each item listener dismisses its popup through this
     * field, not through a local.
     */
    private PopupWindow mDropdown = null;   // popup window
    private LayoutInflater mInflater;       // menu
    /**
     * Set by saveImageToGallery to the view's drawing cache and reset to null at the start of each
     * save.
     */
    Bitmap bitmap = null;                   // saving the bitmap

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cast only succeeds because the layout's viewPaint element is this package's Paint
        // view, not android.graphics.Paint.
        paint = (Paint) findViewById(R.id.viewPaint);
        // we want the paint to only consider the changes of the drawing only
        paint.setDrawingCacheEnabled(true);

        // BRUSH
        buttonBrush = (Button) findViewById(R.id.buttonBrush);
        // Each click builds and shows a new popup; the returned PopupWindow is not used here.
        buttonBrush.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                initiatePopupWindow();
            }
        });

        // ERASER
        buttonEraser = (Button) findViewById(R.id.buttonEraser);
        // Same pattern as the brush button: the eraser menu is rebuilt on every click.
        buttonEraser.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                initiatePopupWindowEraser();
            }
        });

        // COLORS
        buttonColors = (Button) findViewById(R.id.buttonColors);
        buttonColors.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                initiatePopupWindowColors();
            }
        });

    }

    /** Clear button onClick starts AlertDialog.
     */
    public void clearAll(View view) {
        // The activity itself is the dialog's click listener, so both buttons end up in
        // onClick(DialogInterface, int) below.
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Clear All?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", MainActivity.this);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", MainActivity.this);
        // Not cancelable, so Back or an outside touch cannot close it; the user must answer Yes or
        // No.
        alertDialog.setCancelable(false);
        // show returns at once; the choice arrives later through onClick.
        alertDialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only Yes clears; No needs no handling because AlertDialog buttons dismiss the dialog on
        // their own.
        if (which == AlertDialog.BUTTON_POSITIVE){
            paint.clearAll();
        }
    }

    /** Method for saving the bitmap.
     */
    public void saveDrawing(View view) {
        // Cleared first so that, when permission is missing and the save is deferred, no earlier
        // capture lingers in the field.
        bitmap = null;
        // Below API 23 storage permission is granted at install, so the save can run straight
        // away.
        if (isAPI23OrHigher()){
            if (ifPermissionGranted()){
                saveImageToGallery();
            } else {
                // The save is not retried here; onRequestPermissionsResult performs it if the user
                // grants access.
                Toast.makeText(this, R.string.permision_save_image, Toast.LENGTH_SHORT).show();
                requestForSpecificPermission();
            }

        } else {
            saveImageToGallery();
        }
    }

    /** Return true if the application currently has permission to external storage; Otherwise, return false.
     * Also returns false if the permission is not initially granted.
     * @return boolean
     */
    public boolean ifPermissionGranted() {
        // Only write access is checked; the request below asks for read and write together.
        int res = checkCallingOrSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE );
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /** Return true if Android SDK is 23 or higher.
     * @return boolean
     */
    public boolean isAPI23OrHigher(){
        // Build.VERSION_CODES.M is API 23, the first level with runtime permission prompts.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /** Method for saving the bitmap and closing the cache for drawing.
     */
    public void saveImageToGallery() {
        // save image to gallery
        paint.setDrawingCacheEnabled(true);
        // With the cache enabled, getDrawingCache renders the view's current contents into a
        // bitmap.
        bitmap = paint.getDrawingCache();
        Save save = new Save();
        // The bitmap comes from the view's cache, which is switched off right after this call and
        // rebuilt on the next save, so each save captures the drawing as it is at that moment.
        save.SaveImage(this, bitmap);

        // clear the drawing cache
        paint.setDrawingCacheEnabled(false);
    }

    public void requestForSpecificPermission() {
        // The system prompt appears asynchronously; code 101 is the value
        // onRequestPermissionsResult matches to finish the deferred save.
        ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                101);
    }

    // call back after requestForSpecificPermission() asking for permission.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // if request is cancelled, result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // A grant completes the save the user asked for without another tap; a denial
                    // leaves the drawing unsaved with no further message.
                    saveImageToGallery();
                }
                break;

            // other 'case' lines to check for other permissions this app might request
            default:
                // Codes this activity did not issue go to the superclass's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /** Initiates the dropdown menu for the BRUSH button
     */
    private PopupWindow initiatePopupWindow() {
        // Each size item sets Global.width, turns an eraser WHITE back to BLACK, and appends a new
        // path; for example, after eraser 60, tapping the 35 item gives color BLACK, width 35, and
        // a new BLACK 35 path.
        try {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the popup window becomes the view's container.
            View layout = mInflater.inflate(R.layout.menu_font, null);

            // 20 image
            ImageView fontItem1 =  (ImageView) layout.findViewById(R.id.fontItem1);
            fontItem1.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // The eraser works by painting WHITE, so picking a brush size after erasing
                    // would otherwise keep drawing in the eraser color.
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font20;
                    // A new path rather than a change to the current one, so strokes already drawn
                    // keep their color and width.
                    paint.addPaintedPath(Global.color, Global.width);
                    // mDropdown is assigned further down in this method, before the popup is
                    // shown, so it is set by the time any item can be tapped.
                    mDropdown.dismiss();
                }
            });

            // 25 image
            ImageView fontItem2 =  (ImageView) layout.findViewById(R.id.fontItem2);
            fontItem2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font25;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // 35 image
            ImageView fontItem3 =  (ImageView) layout.findViewById(R.id.fontItem3);
            fontItem3.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font35;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // 40 image
            ImageView fontItem4 =  (ImageView) layout.findViewById(R.id.fontItem4);
            fontItem4.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font40;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // 50 image
            ImageView fontItem5 =  (ImageView) layout.findViewById(R.id.fontItem5);
            fontItem5.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font50;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // 60 image
            ImageView fontItem6 =  (ImageView) layout.findViewById(R.id.fontItem6);
            fontItem6.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font60;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // 50 image
            ImageView fontItem7 =  (ImageView) layout.findViewById(R.id.fontItem7);
            fontItem7.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    if (Global.color == Global.WHITE) {
                        Global.color = Global.BLACK;
                    }
                    Global.width = Global.font50;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // create popup
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The last argument makes the popup focusable, so it takes input while shown.
            mDropdown = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            Drawable background = getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
            // The background drawable lets the popup close when the user touches outside it.
            mDropdown.setBackgroundDrawable(background);

            // place the popup where the button is
            mDropdown.showAsDropDown(buttonBrush, 7, 7);
        } catch (Exception e) {
            // Any failure while building the menu is only logged; no popup appears and mDropdown
            // keeps its previous value.
            e.printStackTrace();
        }
        // The onClick handlers in onCreate ignore this return value.
        return mDropdown;
    }

    /** Initiates the dropdown menu for the ERASER button
     */
    private PopupWindow initiatePopupWindowEraser() {
        // Each eraser item sets a width from 40 to 80 and color WHITE, then appends a new path;
        // erasing therefore draws white strokes over older ones rather than removing anything from
        // the Paint view's path list.
        try {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = mInflater.inflate(R.layout.menu_eraser, null);

            // width 40 image
            ImageView eraserItem1 =  (ImageView) layout.findViewById(R.id.eraserItem1);
            eraserItem1.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.width = Global.font40;
                    Global.color = Global.WHITE;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // width 50 image
            ImageView eraserItem2 =  (ImageView) layout.findViewById(R.id.eraserItem2);
            eraserItem2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.width = Global.font50;
                    Global.color = Global.WHITE;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // width 60 image
            ImageView eraserItem3 =  (ImageView) layout.findViewById(R.id.eraserItem3);
            eraserItem3.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.width = Global.font60;
                    Global.color = Global.WHITE;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // width 80 image
            ImageView eraserItem4 =  (ImageView) layout.findViewById(R.id.eraserItem4);
            eraserItem4.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.width = Global.font80;
                    Global.color = Global.WHITE;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // create popup
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Built the same way as the brush popup; only the layout and offsets differ.
            mDropdown = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            Drawable background = getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
            mDropdown.setBackgroundDrawable(background);

            // place the popup where the button is
            mDropdown.showAsDropDown(buttonEraser, 4, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDropdown;
    }

    /** Initiates the dropdown menu for the COLORS button
     */
    private PopupWindow initiatePopupWindowColors() {
        // Color items change only Global.color and reuse the current width, so after choosing
        // eraser 80, tapping red gives a red path 80 wide.
        try {
            mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            // The nine items are cast to Button, unlike the ImageView items of the other two
            // menus; a cast failure lands in the catch below.
            View layout = mInflater.inflate(R.layout.menu_colors, null);

            // black button
            Button buttonColor1 = (Button) layout.findViewById(R.id.buttonColor1);
            buttonColor1.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    // Picking any color here also ends eraser mode, since WHITE is replaced.
                    Global.color = Global.BLACK;
                    // A new path is appended even if the color is unchanged, because onTouchEvent
                    // always draws into the newest one.
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // red button
            Button buttonColor2 = (Button) layout.findViewById(R.id.buttonColor2);
            buttonColor2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.RED;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // green button
            Button buttonColor3 = (Button) layout.findViewById(R.id.buttonColor3);
            buttonColor3.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.GREEN;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // blue button
            Button buttonColor4 = (Button) layout.findViewById(R.id.buttonColor4);
            buttonColor4.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.BLUE;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // dark grey button
            Button buttonColor5 = (Button) layout.findViewById(R.id.buttonColor5);
            buttonColor5.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.DKGREY;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // yellow button
            Button buttonColor6 = (Button) layout.findViewById(R.id.buttonColor6);
            buttonColor6.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.YELLOW;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // cyan button
            Button buttonColor7 = (Button) layout.findViewById(R.id.buttonColor7);
            buttonColor7.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.CYAN;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // grey button
            Button buttonColor8 = (Button) layout.findViewById(R.id.buttonColor8);
            buttonColor8.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.GREY;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // magenta button
            Button buttonColor9 = (Button) layout.findViewById(R.id.buttonColor9);
            buttonColor9.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Global.color = Global.MAGENTA;
                    paint.addPaintedPath(Global.color, Global.width);
                    mDropdown.dismiss();
                }
            });

            // create popup
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mDropdown = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            Drawable background = getResources().getDrawable(android.R.drawable.editbox_dropdown_dark_frame);
            mDropdown.setBackgroundDrawable(background);

            // place the popup where the button is
            mDropdown.showAsDropDown(buttonColors, 20, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDropdown;
    }
}
