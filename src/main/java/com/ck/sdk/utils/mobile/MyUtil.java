/*
 * Creates and removes overlay windows that are added straight to the WindowManager from an
 * Activity, inflating layouts looked up by resource name in the app's own package.
 * createSystemWindow(Activity) picks a dialog-sized window on API 21 and up and a full-screen
 * transparent one below that. The returned RelativeLayout is the handle the caller passes back to
 * removeSystemWindow, which removes it on the UI thread only while it is still attached. The named
 * layouts must exist in the host package, because a missing name resolves to 0 and inflation then
 * fails.
 */
package com.ck.sdk.utils.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

public class MyUtil {

    /**
     * 全屏创建
     *
     * @param mContext
     * @return
     */
    public static RelativeLayout createSystemWindow(Activity mContext) {
        RelativeLayout mFrameView = null;
        // SDK_INT > 20 means API 21 and later use the dialog-sized style.
        if (Build.VERSION.SDK_INT > 20) {
            Log.i("test","createSystemWindowDialogStyle");
            mFrameView = createSystemWindowDialogStyle(mContext);
        } else {
            mFrameView = createSystemWindow(mContext, 1);
        }
        return mFrameView;
    }

    /**
     * 样式1
     *
     * @param mContext
     * @param id
     * @return
     */
    public static RelativeLayout createSystemWindow(Activity mContext, int id) {
        RelativeLayout mFrameView;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // TYPE_TOAST is used from API 19 on and TYPE_PHONE below it, and the dialog style makes
        // the same choice.
        if (Build.VERSION.SDK_INT >= 19) {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // With no flags the window is focusable, unlike the dialog style, which adds
        // FLAG_NOT_FOCUSABLE so key input stays with the activity behind it.
        lp.flags = 0;

        lp.format = PixelFormat.TRANSLUCENT;

        LayoutInflater inflator = null;
        inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        // getIdentifier returns 0 when no layout has this name, and inflating id 0 throws.
        int layoutId = getLayoutId(mContext,"window_transparent");
        mFrameView = (RelativeLayout) inflator.inflate(layoutId, null);


        // After addView the view has a parent, and removeSystemWindow relies on that to decide
        // whether to remove it.
        wm.addView(mFrameView, lp);

        return mFrameView;
    }


    /**
     * 样式3
     *
     * @param mContext
     * @return
     */
    public static RelativeLayout createSystemWindowDialogStyle(Activity mContext) {
        RelativeLayout mFrameView;
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);

        //获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // These are the current display size in pixels and already reflect the orientation.
        wm.getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

        LayoutParams lp = new LayoutParams();
        int layoutId = 0;
        // Landscape takes 80% of each side, so 1920x1080 gives 1536x864. Portrait widens to 95%,
        // so 1080x1920 gives 1026x1536.
        if(isLandscape(mContext)){
            lp.width = (int) (mScreenWidth*0.8);
            lp.height = (int) (mScreenHeight*0.8);
            layoutId = getLayoutId(mContext,"window_dialog_landscape");
        }else{
            lp.width = (int) (mScreenWidth*0.95);
            lp.height = (int) (mScreenHeight*0.8);
            layoutId = getLayoutId(mContext,"window_dialog_portrait");
        }

        if (Build.VERSION.SDK_INT >= 19) {
            lp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.alpha = 1f;
        lp.format = PixelFormat.RGBA_8888;
        LayoutInflater inflator = null;
        inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFrameView = (RelativeLayout) inflator.inflate(layoutId, null);
        wm.addView(mFrameView, lp);
        return mFrameView;
    }

    /**
     * 移除window
     *
     * @param context
     * @param mFrameView
     */
    public static void removeSystemWindow(final Activity context, final RelativeLayout mFrameView) {
        // Posting the work to the UI thread lets this be called from any thread, and the removal
        // runs later, not before this method returns.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("test","MyUtil======removeSystemWindow");
                // A null view, a view that was never added or one already removed is skipped, so
                // repeated calls do not try to remove it twice.
                if (mFrameView != null && mFrameView.getParent() != null) {
                    WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    wm.removeView(mFrameView);
                }
            }
        });

    }

    /**
     * 判断横竖屏
     * @return	true为横向 false为竖向
     */
    public static boolean isLandscape(Activity context) {
        int orientation = context.getResources().getConfiguration().orientation;

        //防止在某些机器上出现orinentation = 0的bug
        if(orientation != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取layout id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getLayoutId(Context context, String name) {
        // The lookup is scoped to the context's package name and returns 0 when nothing matches.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * 获取drawable id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getDrawableId(Context context, String name) {
        // Like getLayoutId, this returns 0 for an unknown name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

}
