/*
 * Shows a short toast centered on screen, with an image inserted before the message text in the
 * toast's default layout.
 */
package cn.valnovex.strive.util;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.valnovex.strive.AppContext;

public class ToastUtils {
    /**
     * Holds the most recently built toast, replaced on every call.
     */
    private static Toast toast;

    public static void toastImage(int drawable, String msg) {
        toast = Toast.makeText(AppContext.APPLICATION_CONTEXT, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The cast relies on the default makeText view being a LinearLayout.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(AppContext.APPLICATION_CONTEXT);
        imageView.setImageResource(drawable);
        // Index 0 places the image before the text.
        toastView.addView(imageView, 0);
        toast.show();
    }
}
