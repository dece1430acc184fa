/*
 * Receives the reply to an avatar request for the profile; when there are avatars and the profile
 * still has an activity, it builds a vertical list with one AvatarImageView per avatar, puts it in
 * a Dialog and asks the profile to show it. Errors are only logged; completion does nothing.
 */
package ir.cytatra.ui;

import android.app.Dialog;
import android.widget.LinearLayout;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.GetAvatarOutput;
import ir.velsavan.iptv.model.MessangerOutput;

/** Shows the avatars of the profile's object, one under the other, once they are fetched. */
class AvatarListObserver extends DisposableObserver<MessangerOutput<GetAvatarOutput>> {
    private final ProfileActivity profile;

    AvatarListObserver(ProfileActivity profile) {
        this.profile = profile;
    }

    @Override
    public void onNext(MessangerOutput<GetAvatarOutput> output) {
        // Returns quietly when the profile has lost its activity or the reply has no avatars, so
        // no empty dialog is shown.
        if (profile.getParentActivity() == null || output.data == null || output.data.avatars == null || output.data.avatars.isEmpty()) {
            return;
        }
        LinearLayout list = new LinearLayout(profile.getParentActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (AvatarObject avatar : output.data.avatars) {
            AvatarImageView view = new AvatarImageView(profile.getParentActivity());
            // Only each avatar's main image is set; the other two arguments are null.
            view.setImage(avatar.main, null, null);
            // Each avatar takes the full width and a height of 300.
            list.addView(view, LayoutHelper.createLinear(-1, 300));
        }
        Dialog dialog = new Dialog(profile.getParentActivity());
        dialog.setContentView(list);
        profile.showDialog(dialog);
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.logException(e);
    }

    @Override
    public void onComplete() {
    }
}
