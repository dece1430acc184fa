package ir.jallavan.rghapp.components;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The round placeholder drawn where an avatar has no picture, in a colour that follows whose
 * avatar it stands for.
 */
public class AvatarDrawable extends ShapeDrawable {
    public AvatarDrawable() {
        super(new OvalShape());
        getPaint().setColor(0xffbdbdbd);
    }

    private static final int[] COLORS = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};

    /** The placeholder of the user or chat with this guid. */
    public void setInfo(String guid) {
        getPaint().setColor(guid != null ? COLORS[Math.abs(guid.hashCode() % COLORS.length)] : 0xffbdbdbd);
        invalidateSelf();
    }

    public void setChatMember(InChatMember member) {
        setInfo(member != null ? member.member_guid : null);
    }

    public void setUser(UserObject2 user) {
        setInfo(user != null ? user.user_guid : null);
    }
}
