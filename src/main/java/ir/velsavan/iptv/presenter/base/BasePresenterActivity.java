package ir.velsavan.iptv.presenter.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.R;

/**
 * An activity whose layout holds a content layout that the subclass fills with presenter rows
 * (findViews looks it up, initViews fills it, init sets the screen up).
 */
public class BasePresenterActivity extends AppCompatActivity {
    public Activity activity;
    public ViewGroup contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    protected void findViews() {
        contentLayout = findViewById(R.id.contentLayout);
    }

    protected void initViews() {
    }

    protected void init() {
    }

    /**
     * Type 1 shows the screen as a dialog: as wide as the screen, as tall as its content.
     */
    public void setDialogType(int type) {
        if (type == 1) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
