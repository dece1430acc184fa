/*
 * Fills the screen with a photo viewer's container on a white FrameLayout. createView detaches the
 * inherited action bar from its parent and sets the field to null; the constructor only sets the
 * fragment's type and name.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.rubinoPostSlider.RubinoPhotoViewer;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.FragmentType;

/**
 * Hosts a RubinoPhotoViewer full screen, with no action bar.
 */
public class RubinoPhotoViewerFragment extends BaseFragment {

    private RubinoPhotoViewer photoViewer;
    public RubinoPhotoViewerFragment()
    {
        super();
        fragmentType= FragmentType.Rubino;
        fragmentName="RubinoPhotoViewerActivity";
    }



    @Override
    public View createView(Context context) {
        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        // A new viewer is made on each createView call, and only its containerView is added to the
        // layout.
        photoViewer=new RubinoPhotoViewer(context);
        frameLayout.addView(photoViewer.containerView , LayoutHelper.createFrame(-1,-1));
        // This screen shows no action bar, so detach it and drop the reference
        if (actionBar != null) {
            ViewGroup viewGroup = (ViewGroup) actionBar.getParent();
            if (viewGroup != null) {
                // If the removal throws, the exception is caught and the action bar reference is
                // still cleared.
                try {
                    viewGroup.removeView(actionBar);
                } catch (Exception e) {

                }
            }
            actionBar = null;
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();


    }


}
