/*
 * Shows a full-screen dialog for entering a predicted score between two teams, with a flag, a name
 * and a number picker on each side. The constructor stores the scores and teams and then calls
 * show(), which runs onCreate. onCreate inflates the layout, bindViews looks up the views and
 * bindData fills them, so the fields must be set before show() is called. The views and values are
 * public fields, open to code outside the class.
 */
package ir.velsavan.iptv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.model.JJTeamObject;

public class ForecastDialog extends Dialog {
    public ImageView leftFlag, rightFlag;
    public TextView leftName,  rightName;
    public NumberPicker leftPicker, rightPicker;
    public View confirmButton;
    public int leftScore, rightScore;
    public JJTeamObject leftTeam, rightTeam;

    /**
     * Arguments come right side first, then left. The dialog shows itself during construction, so
     * no separate show() call is needed.
     */
    public ForecastDialog(Context context, int rightScore, int leftScore, JJTeamObject rightTeam, JJTeamObject leftTeam) {
        super(context);
        this.leftScore = leftScore;
        this.rightScore = rightScore;
        this.leftTeam = leftTeam;
        this.rightTeam = rightTeam;
        show();
    }

    private void bindViews() {
        rightPicker = (android.widget.NumberPicker) findViewById(R.id.numberPickerRight);
        leftPicker = (NumberPicker) findViewById(R.id.numberPickerLeft);
        rightFlag = (ImageView) findViewById(R.id.imageViewRight);
        leftFlag = (ImageView) findViewById(R.id.imageViewLeft);
        rightName = (TextView) findViewById(R.id.textViewRightName);
        leftName = (TextView) findViewById(R.id.textViewLeftName);
        LinearLayout linearLayouttextViewRightName = (LinearLayout) findViewById(R.id.linearLayout);
        confirmButton = findViewById(R.id.button);

    }

    private void bindData() {
        // Only the maximum is set; the minimum stays at NumberPicker's default of 0, so the
        // pickers span 0 to 9.
        rightPicker.setMaxValue(9);
        leftPicker.setMaxValue(9);
        rightPicker.setValue(rightScore);
        leftPicker.setValue(leftScore);
        // A null team leaves that side's name and flag as the layout defines them.
        if (rightTeam != null) {
            rightName.setText(rightTeam.getName());
            if (rightTeam.flag != null) {
                // The flag is loaded through ImageLoaderHelper with the application context; a
                // null flag shows a transparent image instead.
                ImageLoaderHelper.loadImage(ApplicationLoader.applicationContext, rightFlag, rightTeam.flag, R.color.transparent);
            } else {
                rightFlag.setImageResource(R.color.transparent);
            }
        }
        if (leftTeam != null) {
            leftName.setText(leftTeam.getName());
            if (leftTeam.flag != null) {
                ImageLoaderHelper.loadImage(ApplicationLoader.applicationContext, leftFlag, leftTeam.flag, R.color.transparent);
            } else {
                leftFlag.setImageResource(R.color.transparent);
            }
        }
        formatPicker(leftPicker);
        formatPicker(rightPicker);
    }

    /**
     * Each displayed number is turned into a string and passed through NumberFormatHelper.format,
     * so only the labels change while getValue still returns the plain int.
     */
    public void formatPicker(NumberPicker picker) {
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                String output;

                {
                    output = i + "";
                    return NumberFormatHelper.format(output);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. The transparent background and
        // MATCH_PARENT size let the layout fill the screen with its own background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.match_forecast_dialog);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        bindViews();
        bindData();


    }


}
