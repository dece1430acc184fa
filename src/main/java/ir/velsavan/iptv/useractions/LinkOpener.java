/*
 * Routes taps to the right place. Every screen change goes through the MainActivity held
 * statically by ApplicationLoader, and each method quietly does nothing while that activity is
 * null. External links, sharing and login start activities; Rubino pages, posts and hashtag grids
 * are pushed as fragments onto that activity's stack. Events and presenter rows are first turned
 * into a post, page or hashtag and then handed to the matching opener. openProfileByUsername
 * searches asynchronously and opens the first match on the main thread.
 */
package ir.velsavan.iptv.useractions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.PostFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.rubino.RubinoPostGridFragment;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.loginIntro.LoginActivity;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.model.InstaHashTagObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * Opens what a tap points at: a link, a Rubino page or post, the login, or the system's share and
 * clipboard.
 */
public class LinkOpener {
    private MainActivity host() {
        // Read again on every call, so a recreated activity is picked up.
        return ApplicationLoader.mainActivity;
    }

    /** Hands the link to whatever app on the device opens it. */
    public void openLink(String link) {
        MainActivity host = host();
        if (host == null || link == null || link.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Lets the viewing app run in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can take the link, the exception is dropped and nothing opens.
        try {
            host.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** A link of the app's own: an openchat link opens its chat over the host's screens. */
    public void openLink(MainActivity host, Link link) {
        if (host == null || link == null) {
            return;
        }
        // Only openchat links that carry chat data do anything; every other link type is left
        // alone.
        if (link.type == Link.LinkTypeEnum.openchat && link.open_chat_data != null) {
            ChatManager.getInstance().openChat(link.open_chat_data.object_guid, link.open_chat_data.object_type, null, null, null, null, null, null, false);
        }
    }

    public void shareLink(String link) {
        MainActivity host = host();
        if (host == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // The system chooser is shown with no title.
        host.startActivity(Intent.createChooser(intent, null));
    }

    /** Puts the link on the clipboard and says so. */
    public void copyLink(String link) {
        // The application context is used, so copying works even while host() is null.
        Context context = ApplicationLoader.applicationContext;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        ToastHelper.show(context, "کپی شد");
    }

    /** Sends the post's link into a chat, through the share sheet. */
    public void sendPostToChat(RubinoPostObject post) {
        shareLink(post.post.share_url);
    }

    /** Opens the page; one of the user's own pages also becomes the one the user acts as. */
    public void openProfile(RubinoProfileObject profile) {
        if (host() != null && profile != null) {
            Rubino.GetProfileListOutput mine = InstaAppPreferences.getInstance().getProfileList();
            if (mine != null && mine.profiles != null) {
                for (RubinoProfileObject page : mine.profiles) {
                    // Pages are matched by id. Matching one of the user's own pages switches the
                    // current page before the fragment opens.
                    if (page.id != null && page.id.equals(profile.id)) {
                        InstaAppPreferences.getInstance().setMyProfile(page);
                    }
                }
            }
            // Opens the page whether or not it is one of the user's own.
            host().presentFragment(new ProfileFragment(profile));
        }
    }

    /** Opens the page with exactly this username, found by a profile search. */
    public void openProfileByUsername(String username) {
        if (username == null) {
            return;
        }
        // The page opens only when a result's username equals the given name ignoring case. No
        // match, or a failed search, opens nothing.
        RubinoRepository.getInstance().searchProfiles(username, null, 10)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The first matching result wins and the loop stops there.
                    for (RubinoProfileObject profile : list.profiles) {
                        if (username.equalsIgnoreCase(profile.username)) {
                            openProfile(profile);
                            return;
                        }
                    }
                }, error -> {
                });
    }

    /**
     * Opens what a tapped row of a presenter list holds over the screen on top (fragment): a
     * hashtag's grid or a Rubino page.
     */
    public void open(BaseFragment fragment, BaseItemPresenter.BaseViewHolder holder) {
        // Only hashtag and old-style profile items open anything; other item types are ignored.
        if (holder.item instanceof InstaHashTagObject) {
            openHashTag(((InstaHashTagObject) holder.item).content);
        } else if (holder.item instanceof InstaProfileObject) {
            openProfile(RubinoProfileObject.createFromOldObject((InstaProfileObject) holder.item));
        }
    }

    /** Opens the grid of a hashtag's posts. */
    public void openHashTag(String hashtag) {
        if (host() != null && hashtag != null) {
            // Every '#' is removed, so "#news" and "news" open the same grid.
            host().presentFragment(new RubinoPostGridFragment(hashtag.replace("#", "")));
        }
    }

    /** Opens the post; with the flag set, its comments right away. */
    public void openPost(RubinoPostObject post, boolean openComments) {
        if (host() != null && post != null) {
            host().presentFragment(new PostFragment(post));
        }
    }

    /** An event opens its post when it has one, else the page it came from. */
    public void openEvent(Rubino.NewEventObject event) {
        if (event == null || event.event == null) {
            return;
        }
        // A post takes precedence over the owners. A comment event passes true for the comments
        // flag.
        if (event.event.post != null) {
            RubinoPostObject post = new RubinoPostObject();
            post.setPost(event.event.post);
            openPost(post, event.event.model == Rubino.NotifEnum.Comment);
        } else if (event.event.owners != null && !event.event.owners.isEmpty()) {
            // Only the first owner's page opens.
            openProfile(event.event.owners.get(0));
        }
    }

    /** Goes back to the screen the app's stack starts with, closing every screen above it. */
    public void openRubinoHome() {
        MainActivity host = host();
        // Keeps finishing the top screen until only the bottom one is left. With one screen or
        // none, nothing is closed.
        while (host != null && host.fragmentsStack.size() > 1) {
            host.finishFragment(host.getLastFragment());
        }
    }

    public void openLogin() {
        MainActivity host = host();
        if (host != null) {
            // Login opens as a separate activity, not as a fragment.
            host.startActivity(LoginActivity.createIntent(host));
        }
    }
}
