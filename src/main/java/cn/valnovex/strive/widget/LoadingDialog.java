/*
 * Replaces a ProgressDialog's content with a custom loading layout whose image spins while the
 * dialog is shown.
 */
package cn.valnovex.strive.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.valnovex.strive.R;

public class LoadingDialog extends ProgressDialog{
	public LoadingDialog(Context context) {
		super(context);
		ctx = context;
	}
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		ctx = context;
	}
    /**
     * Kept from the constructor and used both to inflate the layout and to load the rotate
     * animation.
     */
    private Context ctx;
    private Animation operatingAnim;
    private ImageView point;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(ctx, R.layout.loading, null);
        setContentView(view);
        point = (ImageView) view.findViewById(R.id.point);
        operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        point.startAnimation(operatingAnim);
    }
}
