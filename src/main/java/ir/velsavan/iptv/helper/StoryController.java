package ir.velsavan.iptv.helper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.DeleteStoryInput;
import ir.velsavan.iptv.model.DeleteStoryOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryObject;

/**
 * Keeps, per Rubino page, what the server last said about its stories.
 */
public class StoryController {
    public enum ProfileStoryStatusEnum {SeenStory, NotSeenStory}

    public enum ProfileStorySendingStatusEnum {SENDINGSTORY, ERRORSENDING}

    /**
     * The user's own page as the viewer shows it right after sending: the stories this device is
     * sending, opened at the one with the upload key rnd.
     */
    public static class StoryPage extends ir.velsavan.iptv.model.StoryListOfAProfileObject {
        public StoryPage(int rnd) {
            profileObject = InstaAppPreferences.getInstance().getMyProfile();
            info = new StoryUtils.StoryInfo();
            info.profileObject = profileObject;
            info.stories = new java.util.ArrayList<>();
            for (StoryObject story : StoryStore.getInstance().sendingStories) {
                StoryUtils.StoryInfoItem item = new StoryUtils.StoryInfoItem();
                item.storyObject = story;
                if (story.rnd == rnd) {
                    current = info.stories.size();
                }
                info.stories.add(item);
            }
        }

        @Override
        public ir.velsavan.iptv.presenter.abstracts.PresenterItemType getPresenterType() {
            return ir.velsavan.iptv.presenter.abstracts.PresenterItemType.localStoryListOfProfileObject;
        }
    }

    private static StoryController instance;
    private final Map<String, String> storyStatus = new HashMap<>();

    public static synchronized StoryController getInstance() {
        if (instance == null) {
            instance = new StoryController();
        }
        return instance;
    }

    /** Takes the page's story status from a profile answer, when it carries one. */
    public synchronized void updateProfileStoryState(Rubino.GetProfileInfoOutput output) {
        if (output.profile != null && output.profile_story_status != null) {
            storyStatus.put(output.profile.id, output.profile_story_status);
        }
    }

    /** Takes one page's story status from a page of posts' status map. */
    public synchronized void setProfileStoryStatus(Map<String, String> statuses, String profileId) {
        String status = statuses.get(profileId);
        if (status != null) {
            storyStatus.put(profileId, status);
        }
    }

    /** What the server last said about the page's stories; null when it said none. */
    public synchronized ProfileStoryStatusEnum getProfileStoryStatus(String profileId) {
        String status = storyStatus.get(profileId);
        for (ProfileStoryStatusEnum value : ProfileStoryStatusEnum.values()) {
            if (value.name().equals(status)) {
                return value;
            }
        }
        return null;
    }

    /** Whether the server last said the page is broadcasting live. */
    public synchronized boolean isLive(String profileId) {
        return "Live".equals(storyStatus.get(profileId));
    }

    /**
     * Loads the page's story list (StoryUtils); gives one item once the list is in, an error when
     * the load fails.
     */
    public Observable<Integer> loadProfileStories(final RubinoProfileObject profile, int start, int limit, boolean force) {
        return Observable.create(emitter -> {
            NotificationCenter.NotificationObserver observer = new NotificationCenter.NotificationObserver() {
                @Override
                public void didReceivedNotification(int id, Object... args) {
                    RubinoProfileObject loaded = id == NotificationCenter.storyInfoLoaded ? ((StoryUtils.StoryInfo) args[0]).profileObject : (RubinoProfileObject) args[0];
                    if (loaded.id.equals(profile.id)) {
                        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyInfoLoaded);
                        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyInfoLoadFailed);
                        if (id == NotificationCenter.storyInfoLoaded) {
                            emitter.onNext(1);
                            emitter.onComplete();
                        } else {
                            emitter.tryOnError((Throwable) args[1]);
                        }
                    }
                }
            };
            NotificationCenter.getInstance().addObserver(observer, NotificationCenter.storyInfoLoaded);
            NotificationCenter.getInstance().addObserver(observer, NotificationCenter.storyInfoLoadFailed);
            emitter.setCancellable(() -> {
                NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.storyInfoLoaded);
                NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.storyInfoLoadFailed);
            });
            StoryUtils.getInstance().requestStoryInfo(profile);
        });
    }

    /** The state of the user's own stories this device is sending. */
    public ProfileStorySendingStatusEnum getSendingStatus() {
        return StoryStore.getInstance().getSendingStatus();
    }

    /** Deletes the user's story on the server; once deleted it leaves the loaded lists. */
    public void deleteStory(final StoryObject story) {
        if (story == null || story.id == null) {
            return;
        }
        DeleteStoryInput input = new DeleteStoryInput();
        input.profile_id = story.profile_id;
        input.story_id = story.id;
        MessengerApi.getInstance().deleteStory(input).subscribe(new DisposableObserver<MessangerOutput<DeleteStoryOutput>>() {
            @Override
            public void onNext(MessangerOutput<DeleteStoryOutput> output) {
                StoryUtils.getInstance().storyDeleted(story);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
