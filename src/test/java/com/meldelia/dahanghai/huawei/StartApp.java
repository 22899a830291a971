/*
 * Runs the app once as a visual check: it launches the activity, draws its decor view into an ARGB
 * bitmap, and overlays the latest showing dialog, centered, before saving the result as
 * target/screen.png. The dialog's text views that have ids are printed first by a recursive walk
 * over its view tree. NATIVE graphics mode makes the canvas produce real pixels for the PNG.
 */
package com.meldelia.dahanghai.huawei;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ck.sdk.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn test -Dtest=StartApp` launches the game's activity on Robolectric against the
 * stand-in servers, prints the dialog on top and its fields, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        System.out.println("Stand-in servers at " + AppHost.server().url());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = activity.getWindow().getDecorView();
        // The decor must already have a nonzero size from the launch, since createBitmap rejects a
        // width or height of 0.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("On top: " + dialog.getClass().getSimpleName());
            print(dialogView, activity);
            // Robolectric does not size a dialog window as a device does: lay it out at 90% width
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            // Lays the dialog out at the origin with its measured size; the translate then centers
            // it. For example, a 1080x1920 decor gives a 972-pixel width, and a 600-tall dialog
            // shifts by (54, 660).
            dialogView.layout(0, 0, dialogView.getMeasuredWidth(), dialogView.getMeasuredHeight());
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void print(View view, Activity activity) {
        // Only views with an id are printed, because getResourceEntryName cannot name NO_ID. Edit
        // fields count as TextViews, so their hints show.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + " " + activity.getResources().getResourceEntryName(view.getId())
                    + ": \"" + text.getText() + "\"" + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, so the output follows the layout's
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
