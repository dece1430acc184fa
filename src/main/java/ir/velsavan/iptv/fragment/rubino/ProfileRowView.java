/*
 * Displays one profile as a row with a username, avatar, send-message and option icons, and either
 * the profile's name or a slider progress bar in its place. setProfile puts the row in name mode
 * and setEmojiResult puts it in slider mode, and both route through bindUser for the shared
 * username, avatar and button state. Each bind stores the profile in a field that the three click
 * listeners read when tapped, so every action applies to the last object bound. When the bound
 * profile is the current user's own, the send-message and option icons are hidden.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.InsStoryAvatarView;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.EmojiSliderResultObject;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.useractions.LinkOpener;

import java.util.ArrayList;

public class ProfileRowView extends FrameLayout {
    public TextView userNameText, nameText;
    public ImageView optionImage, sendMessageImage;
    public InsStoryAvatarView avatarView;
    public View container;
    public FrameLayout seekbarContainer;
    private SliderProgressView progressBar;
    /**
     * Set by setProfile and setEmojiResult and read later by the click listeners, so it always
     * reflects the most recent bind, including null after an empty bind.
     */
    public RubinoProfileObject profile;
    public Context context;

    public ProfileRowView(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent and then added with addView and no params, so the row's root
        // gets FrameLayout's default layout params instead of the layout_* values from its XML
        // root.
        View inflate = LayoutInflater.from(context).inflate(R.layout.rubino_profile_row_in_seen_story, null, false);

        addView(inflate);

        optionImage = inflate.findViewById(R.id.imageViewOption);
        sendMessageImage = inflate.findViewById(R.id.imageViewSendMessage);
        container = inflate.findViewById(R.id.container);
        seekbarContainer = inflate.findViewById(R.id.seekbarContainer);

        userNameText = inflate.findViewById(R.id.textViewUserName);
        nameText = inflate.findViewById(R.id.textViewName);

        userNameText.setTextColor(Theme.getColor("rubinoBlackColor"));
        nameText.setTextColor(Theme.getColor("rubinoGrayColor"));

        avatarView = inflate.findViewById(R.id.imageView);

        sendMessageImage.setColorFilter(Theme.getColor("rubinoBlackColor"), PorterDuff.Mode.SRC_ATOP);
        optionImage.setColorFilter(Theme.getColor("rubinoBlackColor"), PorterDuff.Mode.SRC_ATOP);

        userNameText.setTypeface(Theme.getTypeface());
        nameText.setTypeface(Theme.getTypeface());

        // The container and avatar both open the profile, the send-message icon opens the
        // profile's chat link, and the option icon opens a small dialog.
        container.setOnClickListener(profileClickListener);
        avatarView.setOnClickListener(profileClickListener);
        sendMessageImage.setOnClickListener(usernameClickListener);
        optionImage.setOnClickListener(optionClickListener);

        // Created once here and reused for every bind; only setEmojiResult makes its container
        // visible and sets its progress.
        progressBar = new SliderProgressView(context, 150, true);
        seekbarContainer.addView(progressBar);
    }

    /**
     * Used when there is nothing to show. INVISIBLE keeps the icons' and avatar's space, so the
     * row height stays the same. The name and slider visibility are left to the caller.
     */
    private void clearViews() {
        optionImage.setVisibility(View.INVISIBLE);
        sendMessageImage.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);
        userNameText.setText("");
        nameText.setText("");
    }

    /**
     * Shared by both bind paths. For the owner's own profile the option and message icons are
     * hidden; every other profile shows both.
     */
    private void bindUser(SpannableString usernameSpanable, String avatarUrl, boolean isOwner) {
        if (isOwner) {
            optionImage.setVisibility(View.INVISIBLE);
            sendMessageImage.setVisibility(View.INVISIBLE);
        } else {
            optionImage.setVisibility(View.VISIBLE);
            sendMessageImage.setVisibility(View.VISIBLE);
        }

        userNameText.setText(usernameSpanable);
        avatarView.setVisibility(View.VISIBLE);
        ImageLoaderHelper.loadImage(context, avatarView, avatarUrl, R.drawable.placeholder_avatar_man);
    }

    /**
     * Resets the row to name mode first (slider GONE, name VISIBLE), so a row that was last used
     * for an emoji result shows a name again.
     */
    public void setProfile(RubinoProfileObject profile, int number) {
        this.profile = profile;

        seekbarContainer.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);

        if (profile != null) {
            nameText.setText(profile.name);
            SpannableString usernameSpanable = profile.usernameSpannableString;

            // A missing username spannable falls back to an empty one before binding.
            if (usernameSpanable == null) {
                usernameSpanable = new SpannableString("");
            }

            bindUser(usernameSpanable, profile.full_thumbnail_url, profile.isMyCurrentProfile());

        } else {
            clearViews();
        }

    }


    /**
     * Switches the row to slider mode and looks up the profile from the result. A null result also
     * clears the stored profile, so the listeners see null.
     */
    public void setEmojiResult(EmojiSliderResultObject emojiResult) {

        if (emojiResult != null) {
            profile = emojiResult.getProfileTryFromMap();


            // Slider mode is set before the profile check, so the slider stays visible even when
            // the lookup returns null.
            seekbarContainer.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);

            if (profile != null) {
                // The answer is scaled by 100 and truncated, so for example 0.756 becomes 75.6 and
                // then 75.
                int progressInt = (int) (emojiResult.float_answer * 100);
                progressBar.setProgress(progressInt);


                SpannableString usernameSpanable = profile.usernameSpannableString;

                if (usernameSpanable == null) {
                    usernameSpanable = new SpannableString("");
                }

                bindUser(usernameSpanable, profile.full_thumbnail_url, profile.isMyCurrentProfile());

            } else {
                clearViews();
            }
        } else {
            profile = null;
            clearViews();
        }

    }


    /**
     * Attached to the send-message icon and opens the bound profile's chat_link.
     */
    View.OnClickListener usernameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            new LinkOpener().openLink(profile.chat_link);
        }
    };

    View.OnClickListener profileClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The early return matters because the option listener reaches the activity's last
            // fragment through this same reference.
            if (ApplicationLoader.mainActivity == null)
                return;
            new LinkOpener().openProfile(profile);
        }
    };
    View.OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ApplicationLoader.mainActivity == null)
                return;

            // options and ids are parallel lists: the tapped position picks the id at the same
            // index, and that id chooses the action. One entry is added here with id 2, which
            // opens the profile.
            ArrayList<CharSequence> options = new ArrayList<>();
            ArrayList<Integer> ids = new ArrayList<>();
            options.add(LocaleHelper.getString(R.string.rubinoProfile));
            ids.add(2);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(options.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ids.get(which) == 1) {
                        RubinoRepository.getInstance().showProfileOptions(profile);
                    } else if (ids.get(which) == 2) {
                        new LinkOpener().openProfile(profile);
                    }
                }
            });
            Dialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // The dialog is shown through the main activity's last fragment, which is why the
            // listener returns early when mainActivity is null.
            ApplicationLoader.mainActivity.getLastFragment().showDialog(dialog);
        }
    };

}
