/*
 * Builds a loading dialog in code with no title that cannot be cancelled, showing a spinner beside
 * a message inside a box with a gray outline. The constructor builds the whole view tree once.
 * showMessage() sets the text and shows the dialog, and hide() dismisses it. Both methods check
 * the showing state first, so repeated calls do nothing.
 */
package com.priralor.app.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralor.app.R;

public class LoadingDialog {
    Context context;
    Dialog dialog;
    TextView messageView;
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // Window features must be requested before any content is set, so this has to come before
        // setContentView further down.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog, so only hide() removes it.
        dialog.setCancelable(false);


        //Setting Progress Bar
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParams);
        // The views get resource ids so they can be looked up by id and take part in relative
        // layout rules.
        progressBar.setId(R.id.progressbar);
        // MULTIPLY tints the indeterminate spinner drawable with the app's gray color.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.coloreGrigio), PorterDuff.Mode.MULTIPLY);
        progressBar.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));


        //TextView
        messageView = new TextView(context);
        messageView.setId(R.id.tvTesto);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The padding is 0 on the left, 20dp on top and 10dp on the right and bottom, all
        // converted to pixels first.
        messageView.setPadding(dpToPx(0), dpToPx(20), dpToPx(10), dpToPx(10));
        //Define the layout params based on the parent, in this case is the linear layout
        LinearLayout.LayoutParams paramsMessage = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsMessage.gravity = Gravity.CENTER_VERTICAL;
        messageView.setLayoutParams(paramsMessage);

        //Setting main linear layout
        LinearLayout parentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);
        parentLayout.setHorizontalGravity(Gravity.LEFT);
        parentLayout.setLayoutParams(parentLayoutParams);
        ShapeDrawable shape = new ShapeDrawable();
        shape.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Paint paint = shape.getPaint();
        // The outline is a gray stroke; its width of 5 is in raw pixels, not dp, so it looks
        // thinner on dense screens.
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        parentLayout.setBackgroundDrawable(shape);
        parentLayout.addView(progressBar);
        parentLayout.addView(messageView);

        //Add the layout that contains the progressbar and the texview to the relative layout
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(relLayoutParams);
        layout.addView(parentLayout);
        // The same params serve as the relative layout's own params and as the content view params
        // of the window.
        dialog.getWindow().setContentView(layout, relLayoutParams);

    }


    /**
     * Transform dp to px
     *
     * @param dp value of dp
     * @return int px
     */
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.75 is 17.5,
        // plus 0.5 is 18.0, so the result is 18.
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    public  void hide() {
        // Dismissing only while showing makes extra hide() calls harmless, and any exception from
        // dismiss is ignored.
        if ((dialog != null) && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public boolean isShowing() {
        // There is no null check here, unlike hide() and showMessage(); dialog is always assigned
        // in the constructor.
        return dialog.isShowing();
    }

    public  void showMessage(String display) {
        // If the dialog is already visible, the call is ignored and the shown text is not updated
        // to the new message.
        if ((dialog != null) && !dialog.isShowing()) {
            messageView.setText(display);
            dialog.show();
        }
    }
}
