/*
 * Finds a toolbar and its left, right and center containers inside a root view. Below API 17 the
 * left and right layouts are swapped. The show methods are presets: each clears the containers
 * first, then fills them with buttons and titles built by the holder classes and sets the
 * background. The imageButton and titleView holders are reused across calls, so their fields refer
 * to the last view they built. The secondary toolbar frame is hidden when the manager is
 * constructed.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.SearchFragment;
import ir.velsavan.iptv.AppConstants;

public class ToolbarManager {

    public Toolbar toolbar;
    View parentView;
    Activity activity;
    public LinearLayout rightContainer;//it is left in old devices
    public LinearLayout leftContainer;//it is right in old devices
    public LinearLayout centerContainer;
    ImageView centerImageView;
    public TextButtonHolder titleView;
    public IconButtonHolder imageButton;

    FrameLayout toolbarLayout2;


    /**
     * initViews must run first, because initSecondaryViews does nothing past its toolbar check
     * until toolbar is set.
     */
    public ToolbarManager(Activity activity,View rootView){
        parentView = rootView;
        this.activity = activity;
        initViews();
        initSecondaryViews();
    }

    /**
     * The center container and the center image are shown exclusively: adding a center view hides
     * the image, and showCenterIcon hides the container.
     */
    public void addCenterView(View view){
        if (centerContainer != null){
            centerContainer.setVisibility(View.VISIBLE);
            centerContainer.addView(view);
        }
        if (centerImageView != null){
            centerImageView.setVisibility(View.GONE);
        }

    }
    public void showCenterIcon(int drawable_res_id){
        if (centerImageView != null){
            centerImageView.setVisibility(View.VISIBLE);
            centerImageView.setImageResource(drawable_res_id);
            // Tints the icon with the theme's icon color using MULTIPLY.
            centerImageView.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultIcon"), PorterDuff.Mode.MULTIPLY));
        }
        if (centerContainer != null){
            centerContainer.setVisibility(View.GONE);
        }
    }
    public void addLeftView(View view) {
            if (leftContainer != null)
                leftContainer.addView(view);
    }
    public void addRightView(View view){
        if (rightContainer != null && view != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                rightContainer.addView(view);
            }
            else{
                // Below API 17 each view is inserted at index 0, so adding back then title gives
                // children in the order [title, back].
                rightContainer.addView(view, 0);
            }
        }
    }

    /**
     * Acts only when a toolbar was found. It resets the background to transparent and empties all
     * three containers.
     */
    public void clearContainers(){
        // With no toolbar nothing is cleared, and the add methods also skip their null containers.
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            if (rightContainer != null) rightContainer.removeAllViews();
            if (leftContainer != null) leftContainer.removeAllViews();
            if (centerContainer!= null) centerContainer.removeAllViews();
        }
    }



    /**
     * toolbar stays null when parentView is null or lacks R.id.toolbar. The holders are created
     * either way.
     */
    public void initViews(){
        if (parentView!= null)
            toolbar = (Toolbar)parentView.findViewById(R.id.toolbar);


        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                rightContainer = (LinearLayout)toolbar.findViewById(R.id.rightLayout);
                leftContainer = (LinearLayout)toolbar.findViewById(R.id.leftLayout);
            }
            else{
                rightContainer = (LinearLayout)toolbar.findViewById(R.id.leftLayout);
                leftContainer = (LinearLayout)toolbar.findViewById(R.id.rightLayout);
            }


            centerImageView = (ImageView)toolbar.findViewById(R.id.toolbar_imageview_center);
            centerContainer = (LinearLayout) toolbar.findViewById(R.id.toolbar_center_frame);
        }
        imageButton = new IconButtonHolder();
        titleView = new TextButtonHolder();
    }

    public void initSecondaryViews(){
        if (toolbar != null) {


            // The secondary frame is looked up in parentView, not inside the toolbar.
            toolbarLayout2 = (FrameLayout)parentView.findViewById(R.id.toolbar_lay2);
            if (toolbarLayout2 == null){
                return;
            }

            if (Build.VERSION.SDK_INT >= 17) {
                LinearLayout rightContainer = (LinearLayout)toolbarLayout2.findViewById(R.id.rightLayout2);
                LinearLayout leftContainer = (LinearLayout)toolbarLayout2.findViewById(R.id.leftLayout2);

            }
            else{
                LinearLayout leftContainer = (LinearLayout)toolbarLayout2.findViewById(R.id.leftLayout2);
                LinearLayout rightContainer = (LinearLayout)toolbarLayout2.findViewById(R.id.rightLayout2);
            }
        }

        // Reached even when toolbar is null. hideSecondaryToolbar then finds toolbarLayout2 null
        // and does nothing.
        hideSecondaryToolbar();
    }

    public void hideSecondaryToolbar(){
        if (toolbarLayout2 != null)
        if (toolbarLayout2.getVisibility() == View.VISIBLE) {
            toolbarLayout2.setVisibility(View.INVISIBLE);
        }
    }

    public void setToolbarColor(int color){
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }


    public void showTitle(String title){
        clearContainers();
        // showBackButton clears the containers again before adding the back button, so the title
        // added afterwards joins it.
        showBackButton(R.drawable.arrow_back_grey);
        // Needed because clearContainers reset the background to transparent.
        toolbar.setBackgroundColor(Theme.getColor("actionBarDefault"));
        TextButtonHolder titleHolder = new TextButtonHolder();
        titleHolder.createText(activity, title);
        titleHolder.textView.setTextColor(activity.getResources().getColor(R.color.toolbar_text_grey));
        // The title goes into the center container, which hides any center icon.
        addCenterView(titleHolder.rootView);
    }

    /**
     * The back button goes in the right container and search in the left. The logo is skipped when
     * AppConstants.hideCenterLogo is set.
     */
    public void showMainToolbar(boolean hasBackButton){
        clearContainers();
        // Restores the theme color after clearContainers made the background transparent.
        setToolbarColor(Theme.getColor("actionBarDefault"));
        if(!AppConstants.hideCenterLogo)
        {
            showCenterIcon(R.drawable.cytatra_logo_grey_700);
        }

        if (hasBackButton){
            // The back button is tinted with the theme icon color and calls onBackPressed on the
            // stored activity.
            View backButton = imageButton.createTintedIconButton(activity,R.drawable.arrow_back_grey, Theme.getColor("actionBarDefaultIcon"));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
            addRightView(backButton);
        }

        View searchButton = imageButton.createTintedIconButton(activity, R.drawable.ic_search_small_grey, Theme.getColor("actionBarDefaultIcon"));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The cast requires a MainActivity. With another activity the exception is
                    // caught and the tap does nothing.
                    SearchFragment fragment = new SearchFragment("", true);
                    ((MainActivity) activity).presentFragment(fragment);
                }
                catch (Exception e){

                }
            }
        });
        // Search goes in the left container, which below API 17 is the right-hand layout.
        addLeftView(searchButton);


    }


    /**
     * Both views go into the right container with white colors and no tint. The background is left
     * transparent from clearContainers.
     */
    public void showTitleWithBack(final Activity activity,String title){
        clearContainers();
        View backButton = imageButton.createIconButton(activity, R.drawable.ic_arrow_back_white);
        View titleButton = titleView.createText(activity,title);
        titleView.textView.setTextColor(activity.getResources().getColor(R.color.white));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        addRightView(backButton);
        addRightView(titleButton);

    }
    /**
     * Clears every container before adding, so any views added earlier are removed.
     */
    public void showBackButton(int drawable_res_id){
        clearContainers();
        View backButton = imageButton.createTintedIconButton(activity,drawable_res_id, Theme.getColor("actionBarDefaultIcon"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        addRightView(backButton);

    }

    /**
     * Like showTitleWithBack, but the back tint, title color and background all come from the
     * theme.
     */
    public void showThemedTitle(final Activity activity,String title){
        clearContainers();
        View backButton = imageButton.createTintedIconButton(activity, R.drawable.ic_arrow_back_white, Theme.getColor("actionBarDefaultIcon"));
        View titleButton = titleView.createText(activity,title);
        titleView.textView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        addRightView(backButton);
        addRightView(titleButton);
        if (toolbar != null) {
            toolbar.setBackgroundColor(Theme.getColor("actionBarDefault"));
        }
    }

    /**
     * Builds the same views, colors and order as showTitleWithBack.
     */
    public void showPlainTitle(final Activity activity,String title){
        clearContainers();
        View backButton = imageButton.createIconButton(activity, R.drawable.ic_arrow_back_white);
        View titleButton = titleView.createText(activity,title);
        titleView.textView.setTextColor(activity.getResources().getColor(R.color.white));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });


        addRightView(backButton);
        addRightView(titleButton);

    }


}
