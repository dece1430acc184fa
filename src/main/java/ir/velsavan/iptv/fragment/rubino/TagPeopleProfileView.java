/*
 * Shows a compact profile entry in a tag-people list, with the username, an optional display name,
 * an avatar and a close icon. setProfile fills these from a RubinoProfileObject, hides the extra
 * text on every bind, and clears the texts and hides the avatar when given null. No click listener
 * is set here, so callers attach behavior through the public closeImage and other fields.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.InsStoryAvatarView;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.RubinoProfileObject;

public class TagPeopleProfileView extends FrameLayout {
    public TextView nameTextView;
    public TextView extraTextView;
    public TextView subNameTextView;
    public InsStoryAvatarView avatarView;

    public RubinoProfileObject profile;
    public ImageView closeImage;
    public Context context;

    public TagPeopleProfileView(Context context) {
        super(context);


        this.context = context;

        // Inflated with no parent, so the root takes FrameLayout's default params when added.
        View inflate = LayoutInflater.from(context).inflate(R.layout.rubino_profile_in_tag_people, null, false);

        addView(inflate);

        nameTextView = inflate.findViewById(R.id.textView1);
        subNameTextView = inflate.findViewById(R.id.textView2);
        extraTextView = inflate.findViewById(R.id.textView3);

        nameTextView.setTextColor(Theme.getColor("rubinoBlackColor"));
        subNameTextView.setTextColor(Theme.getColor("rubinoGrayColor"));

        View containerText = inflate.findViewById(R.id.textContainer);

        avatarView = inflate.findViewById(R.id.imageViewUser);
        closeImage = inflate.findViewById(R.id.imageViewClose);
        // Only tinted here; callers reach it through the public field to attach a listener.
        closeImage.setColorFilter(Theme.getColor("rubinoGrayColor"), PorterDuff.Mode.SRC_ATOP);

        ImageView postImage = inflate.findViewById(R.id.imageViewPost);
        View container = inflate.findViewById(R.id.container);


        nameTextView.setTypeface(Theme.getTypeface());
        subNameTextView.setTypeface(Theme.getTypeface());
        extraTextView.setTypeface(Theme.getTypeface());
    }

    public void setProfile(RubinoProfileObject profile, int number) {
        this.profile = profile;



        if (profile != null) {


            SpannableString usernameSpanable = profile.usernameSpannableString;
            // A missing username spannable falls back to an empty one.
            if (usernameSpanable == null) {
                usernameSpanable = new SpannableString("");
            }
            nameTextView.setText(usernameSpanable);


            // The name line is shown only when non-null and non-empty; GONE collapses it so the
            // username stays alone in the row.
            if (profile.name != null && !profile.name.isEmpty()) {
                subNameTextView.setText(profile.name);

                subNameTextView.setVisibility(View.VISIBLE);
            } else {
                subNameTextView.setVisibility(View.GONE);
            }


            // Hidden on every bind, whatever the profile holds.
            extraTextView.setVisibility(View.GONE);

            avatarView.setVisibility(VISIBLE);
            ImageLoaderHelper.loadImage(context, avatarView, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        } else {
            // The avatar is hidden with INVISIBLE, keeping its space; subNameTextView keeps
            // whatever visibility the previous bind gave it.
            avatarView.setVisibility(INVISIBLE);
            nameTextView.setText("");
            subNameTextView.setText("");
        }

    }

}
