/*
 * Shows a username field and a confirm button. A tap sends a create-profile request built from the
 * field's trimmed text. On success it asks the repository to reload the user's pages and closes
 * the screen; on error it shows a toast and the screen stays open. The request's subscription is
 * added to compositeDisposable, so it is disposed together with the fragment's other work.
 * setChannelUsername can fill the field from outside, but only after createView has made it.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;

/**
 * Adds a Rubino page to the user's: the user types its username, the page is made, and the list
 * of the user's pages is reloaded.
 */
public class ChannelUsernameReceiver extends BaseFragment {
    /**
     * Null until createView runs, which is why setChannelUsername checks it before writing.
     */
    private EditText username;

    @Override
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        username = new EditText(context);
        username.setHint("username");
        layout.addView(username);
        Button create = new Button(context);
        create.setText("✓");
        create.setOnClickListener(v -> {
            Rubino.CreateProfileInput input = new Rubino.CreateProfileInput();
            // An empty or all-space field is still sent as an empty username; only the server's
            // answer decides whether it is taken.
            input.username = username.getText().toString().trim();
            // The display name starts equal to the username.
            input.name = input.username;
            compositeDisposable.add(MessengerApi.getInstance().createProfile(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetProfileInfoOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<Rubino.GetProfileInfoOutput> output) {
                            // The reload is started before the screen finishes, so the list of the
                            // user's pages is already being refreshed when this screen closes.
                            RubinoRepository.getInstance().reloadMyProfiles();
                            finishFragment();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure, whether a network error or a refused name, gets this
                            // same toast, and the field keeps its text for another try.
                            ToastHelper.show(context, "این نام کاربری پذیرفته نشد");
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        });
        layout.addView(create);
        fragmentView = layout;
        return fragmentView;
    }

    /** Puts the name the username screen checked in the field. */
    public void setChannelUsername(String name) {
        // A call made before createView is dropped, not remembered for later.
        if (username != null) {
            username.setText(name);
        }
    }
}
