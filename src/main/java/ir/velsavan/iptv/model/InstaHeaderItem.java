/*
 * Carries a user and three new-activity counts kept as raw strings. Each getter converts its
 * string to an int and falls back to zero, so callers never handle parse errors.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.BaseItem;

public class InstaHeaderItem extends BaseItem {
    public UserObject userObject;

    public String newCommentNum;
    public String newLikeNum;
    public String newFollowerNum;

    /**
     * Yields 0 when the field is null or not a plain integer: "7" gives 7, but "7.5", "" or
     * "99999999999" (beyond int range) give 0.
     */
    public int getNewCommentNum() {
        int num = 0;
        if (newCommentNum != null)
            try {
                num = Integer.parseInt(newCommentNum);
            } catch (Exception e) {
            }
        return num;
    }

    public int getNewFollowerNum() {
        int num = 0;
        if (newFollowerNum != null)
            try {
                num = Integer.parseInt(newFollowerNum);
            } catch (Exception e) {
            }
        return num;
    }

    public int getNewLikeNum() {
        int num = 0;
        if (newLikeNum != null)
            try {
                num = Integer.parseInt(newLikeNum);
            } catch (Exception e) {
            }
        return num;
    }
}
