/*
 * Wraps a Retrofit service whose methods all post a MessangerInput envelope: input() stamps the
 * stored auth, the operation name and the data. handle() sends it on an IO thread, turns any
 * status but OK into an error and delivers on the main thread. getInstance rebuilds the client
 * when the messenger URL setting changes and reloads auth on every call. Rubino operations use the
 * same envelope but pass the Rubino URL setting, read at each call, to the service.
 */
package ir.velsavan.iptv.apiMessanger;

import android.os.Build;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.callbacks.ResultCallback;
import ir.velsavan.iptv.helper.ApiObserver;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.EditMessageInput;
import ir.velsavan.iptv.model.EditMessageOutput;
import ir.velsavan.iptv.model.GetChannelSeenCountInput;
import ir.velsavan.iptv.model.GetChannelSeenCountOutput;
import ir.velsavan.iptv.model.GetChatsInput;
import ir.velsavan.iptv.model.GetChatsOutput;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.TerminateSessionInput;
import ir.velsavan.iptv.model.messenger.ChangePasswordInput;
import ir.velsavan.iptv.model.messenger.GetBlockedUsersInput;
import ir.velsavan.iptv.model.messenger.GetBlockedUsersOutput;
import ir.velsavan.iptv.model.messenger.GetMySessionsInput2;
import ir.velsavan.iptv.model.messenger.GetMySessionsOutput2;
import ir.velsavan.iptv.model.messenger.GetNotificationSettingOutput;
import ir.velsavan.iptv.model.messenger.GetPrivacySettingOutput;
import ir.velsavan.iptv.model.messenger.GetSettingInput;
import ir.velsavan.iptv.model.messenger.ReportObjectInput;
import ir.velsavan.iptv.model.GetStorySettingInput;
import ir.velsavan.iptv.model.SetStorySettingInput;
import ir.velsavan.iptv.model.StorySettingOutput;
import ir.velsavan.iptv.model.messenger.UpdateProfileInput;
import ir.velsavan.iptv.model.messenger.UpdateProfileOutput;
import ir.velsavan.iptv.model.messenger.AddWallpaperInput;
import ir.velsavan.iptv.model.messenger.AddWallpaperOutput;
import ir.velsavan.iptv.model.messenger.GetAppearanceSettingOutput;
import ir.velsavan.iptv.model.messenger.GetWallpapersInput;
import ir.velsavan.iptv.model.messenger.WallpapersOutput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.UploadAvatarMessengerInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileOutput;
import ir.velsavan.iptv.model.RubinoUpdateProfilePhotoInput;
import ir.velsavan.iptv.model.RubinoUpdateProfilePhotoOutput;
import ir.velsavan.iptv.model.RubinoUploadFileOutput;
import ir.velsavan.iptv.model.UploadAvatarOutput;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import ir.velsavan.iptv.model.messenger.SetBlockUserInput2;
import ir.velsavan.iptv.model.messenger.SetBlockUserOutput2;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;
import ir.velsavan.iptv.model.messenger.SetupTwoStepVerificationInput;
import ir.velsavan.iptv.model.messenger.TurnOffTwoStepInput;
import ir.velsavan.iptv.model.messenger.TwoPasscodeStatusOutput;
import ir.velsavan.iptv.model.GetAbsObjectsInput;
import ir.velsavan.iptv.model.GetAbsObjectsOutput;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.GetEmojiResultsInput;
import ir.velsavan.iptv.model.GetPollResultProfilesInput;
import ir.velsavan.iptv.model.RegisterDeviceInput;
import ir.velsavan.iptv.model.RegisterDeviceOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepInput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepOutput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordInput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordOutput;
import ir.velsavan.iptv.model.GetContactUpdateInput;
import ir.velsavan.iptv.model.GetContactUpdateOutput;
import ir.velsavan.iptv.model.GetUserInfoInput;
import ir.velsavan.iptv.model.GetUserInfoOutput;
import ir.velsavan.iptv.model.ImportAddressBookInput;
import ir.velsavan.iptv.model.ImportAddressBookOutput;
import ir.velsavan.iptv.model.messenger.AddAddressBookInput;
import ir.velsavan.iptv.model.messenger.AddAddressBookOutput;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminMembersInput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminMembersOutput;
import ir.velsavan.iptv.model.messenger.GetChannelMembersInput;
import ir.velsavan.iptv.model.messenger.GetChannelMembersOutput;
import ir.velsavan.iptv.model.messenger.GetContactsLastOnlineInput;
import ir.velsavan.iptv.model.messenger.GetContactsLastOnlineOutput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminsInput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminsMemberOutput;
import ir.velsavan.iptv.model.messenger.GetGroupMembersInput;
import ir.velsavan.iptv.model.messenger.GetGroupMentionListInput;
import ir.velsavan.iptv.model.messenger.GetGroupMentionListOutput;
import ir.velsavan.iptv.model.messenger.getGroupAllMembersOutput;
import ir.velsavan.iptv.model.GetMessagesByIdInput;
import ir.velsavan.iptv.model.GetMessagesByIdOutput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetMessagesIntervalInput;
import ir.velsavan.iptv.model.GetMessagesIntervalOutput;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.AddToMyGifSetInput;
import ir.velsavan.iptv.model.AddToMyGifSetOutput;
import ir.velsavan.iptv.model.GetMyGifSetOutput;
import ir.velsavan.iptv.model.GetStickersBySetIDsInput;
import ir.velsavan.iptv.model.GetStickersBySetIDsOutput;
import ir.velsavan.iptv.model.RemoveFromMyGifSetInput;
import ir.velsavan.iptv.model.RemoveFromMyGifSetOutput;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput;
import ir.velsavan.iptv.model.messenger.ActionOnStickersOutput;
import ir.velsavan.iptv.model.messenger.GetStickersInput;
import ir.velsavan.iptv.model.messenger.GetStickersOutput;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.messenger.AddChannelMemberInput;
import ir.velsavan.iptv.model.messenger.AddchannelMemberOutput;
import ir.velsavan.iptv.model.messenger.BanChannelMemberInput;
import ir.velsavan.iptv.model.messenger.BanChannelMemberOutput;
import ir.velsavan.iptv.model.messenger.BanGroupMemberInput;
import ir.velsavan.iptv.model.messenger.BanGroupMembersOutput;
import ir.velsavan.iptv.model.messenger.CancelChangeObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.CancelChangeObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.EditChannelInfoInput2;
import ir.velsavan.iptv.model.messenger.EditChannelInfoOutput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetChannelAdminAccessInput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminAccessOutput;
import ir.velsavan.iptv.model.messenger.GetChannelInfoInput2;
import ir.velsavan.iptv.model.messenger.GetChannelInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.GetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.GetCommonGroupsInput;
import ir.velsavan.iptv.model.messenger.GetCommonGroupsOutput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminAccessListInput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminAccessListOutput;
import ir.velsavan.iptv.model.messenger.GetGroupDefaultAccessInput;
import ir.velsavan.iptv.model.messenger.GetGroupDefaultAccessOutput;
import ir.velsavan.iptv.model.messenger.GetGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.GetGroupInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.GetGroupLinkOutput;
import ir.velsavan.iptv.model.messenger.GetPendingObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.GetPendingObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.RemoveChannelInput;
import ir.velsavan.iptv.model.messenger.RemoveGroupInput;
import ir.velsavan.iptv.model.messenger.RemoveGroupOrChannelOutput;
import ir.velsavan.iptv.model.messenger.ReplyRequestObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.ReplyRequestObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.RequestChangeObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.RequestChangeObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.SetChannelAdminInput;
import ir.velsavan.iptv.model.messenger.SetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.SetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.SetGroupAdminInput;
import ir.velsavan.iptv.model.messenger.SetGroupAndChannelAdminOutput;
import ir.velsavan.iptv.model.messenger.SetGroupDefaultAccessInput;
import ir.velsavan.iptv.model.messenger.SetGroupDefaultAccessOutput;
import ir.velsavan.iptv.model.messenger.SetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.SetGroupLinkOutput;
import ir.velsavan.iptv.model.messenger.UpdateChannelUsernameInput;
import ir.velsavan.iptv.model.messenger.UpdateChannelUsernameOutput;
import ir.velsavan.iptv.model.SendChatActivityInput;
import ir.velsavan.iptv.model.SendChatActivityOutput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.model.SeenChatOutput;
import okhttp3.OkHttpClient;
import ir.velsavan.iptv.model.GetBarcodeActionInput;
import ir.velsavan.iptv.model.GetBarcodeActionOutput;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The messenger API: one method per operation, each posting the envelope with the operation's
 * name and the stored session. An answer whose status is not OK arrives as a
 * {@link MessangerApiException}; answers are delivered on the main thread.
 */
public class MessengerApi {
    /**
     * Replaced whenever getInstance sees a different messenger URL setting; a reference a caller
     * keeps across that change still posts to the old URL.
     */
    private static MessengerApi instance;
    /**
     * Reloaded from the auth1 preference by every getInstance; input() copies it when a request is
     * built, so a request built before a sign-in carries the older value.
     */
    public String auth = "";
    /**
     * The URL this client was built for; getInstance compares it with the setting to detect a
     * change.
     */
    private final String url;
    /**
     * Built once per URL, and every request of this class goes through it.
     */
    private final MessangerApi3 api;

    /**
     * Synchronized, so two threads cannot both see a changed URL and build two clients. With the
     * setting moved from URL A to URL B, the first call builds a client for B and later calls
     * reuse it until the setting changes again.
     */
    public static synchronized MessengerApi getInstance() {
        AppPreferences preferences = AppPreferences.getInstance();
        String url = preferences.getString(AppPreferences.Key.messengerUrl, AppConstants.messengerUrl);
        if (instance == null || !instance.url.equals(url)) {
            instance = new MessengerApi(url);
        }
        // This also runs when the instance is reused, so a new sign-in takes effect at the next
        // getInstance without rebuilding the client.
        instance.auth = preferences.getString(AppPreferences.Key.auth1);
        return instance;
    }

    private MessengerApi(String url) {
        this.url = url;
        // The interceptor adds a JSON Content-Type header to every request this client sends.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json").build()))
                .build();
        // Retrofit refuses a base URL whose path does not end in a slash, so one is appended when
        // the setting lacks it. The app's shared Gson reads and writes the envelopes, and the
        // RxJava2 adapter lets service methods return Observables for handle() to schedule.
        api = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create(ApplicationLoader.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(MessangerApi3.class);
    }

    /**
     * The operation name tells the server what to do, not the service method: several public
     * methods below share one service method and differ only in this string.
     */
    private <T> MessangerInput<T> input(String method, T data) {
        MessangerInput<T> input = new MessangerInput<>(auth);
        input.method = method;
        input.data = data;
        return input;
    }

    /**
     * Nothing is sent until someone subscribes, and each subscription sends the request again. An
     * answer with status OK passes through unchanged. Any other status ends the stream with a
     * MessangerApiException that carries status and status_det, so subscribers never see a refused
     * answer in onNext.
     */
    private <T> Observable<MessangerOutput<T>> handle(Observable<MessangerOutput<T>> call) {
        return call.subscribeOn(Schedulers.io())
                .flatMap(output -> output.status == MessangerOutput.EnumStatus.OK
                        ? Observable.just(output)
                        : Observable.<MessangerOutput<T>>error(new MessangerApiException(output)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MessangerOutput<SendCodeOutput>> sendCode(SendCodeInput data) {
        // Sign-in operations use the same envelope, so they carry whatever auth getInstance last
        // loaded.
        return handle(api.sendCode(input("sendCode", data)));
    }

    public Observable<MessangerOutput<SignInOutput>> signIn(SignInInput data) {
        return handle(api.signIn(input("signIn", data)));
    }

    public Observable<MessangerOutput<LoginTwoStepForgetPasswordOutput>> loginTwoStepForgetPassword(LoginTwoStepForgetPasswordInput data) {
        return handle(api.loginTwoStepForgetPassword(input("loginTwoStepForgetPassword", data)));
    }

    public Observable<MessangerOutput<LoginDisableTwoStepOutput>> loginDisableTwoStep(LoginDisableTwoStepInput data) {
        return handle(api.loginDisableTwoStep(input("loginDisableTwoStep", data)));
    }

    public Observable<MessangerOutput<RegisterDeviceOutput>> registerDevice(RegisterDeviceInput data) {
        // initAfterSignIn calls this with the device details it gathers.
        return handle(api.registerDevice(input("registerDevice", data)));
    }

    /**
     * Runs after a sign-in has stored the session: registers this device for it when asked to,
     * then tells the callback.
     */
    public static void initAfterSignIn(boolean registerDevice, ResultCallback callback) {
        // Without registration the callback succeeds at once and nothing is sent.
        if (!registerDevice) {
            callback.onSuccess();
            return;
        }
        RegisterDeviceInput input = new RegisterDeviceInput();
        try {
            // The version name with the prefix "MA_"; if the package info cannot be read, the
            // prefix alone is sent.
            input.app_version = "MA_" + ApplicationLoader.applicationContext.getPackageManager()
                    .getPackageInfo(ApplicationLoader.applicationContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            input.app_version = "MA_";
        }
        // Manufacturer and model are joined with no space. The test trims the join but the stored
        // value is untrimmed, and a join that is blank becomes "Android unknown".
        input.device_model = (Build.MANUFACTURER + Build.MODEL).trim().isEmpty() ? "Android unknown" : Build.MANUFACTURER + Build.MODEL;
        // The default locale's language code, such as "en".
        input.lang_code = Locale.getDefault().getLanguage();
        // For example "SDK 30" on API level 30.
        input.system_version = "SDK " + Build.VERSION.SDK_INT;
        input.token = "";
        // getInstance() is needed because this method is static; it also loads the auth the
        // sign-in has just stored. A status that is not OK reaches onError through handle, so it
        // counts as a failure too.
        getInstance().registerDevice(input).subscribe(new ApiObserver<MessangerOutput<RegisterDeviceOutput>>() {
            @Override
            public void onNext(MessangerOutput<RegisterDeviceOutput> output) {
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // The base observer's error handling runs first, then the callback is told of the
                // failure.
                super.onError(e);
                callback.onFailure();
            }
        });
    }

    public Observable<MessangerOutput<GetAbsObjectsOutput>> getAbsObjects(GetAbsObjectsInput data) {
        return handle(api.getAbsObjects(input("getAbsObjects", data)));
    }

    public Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsOutput>> getGroupVoiceChatParticipants(GroupCallModels.GetGroupVoiceChatParticipantsInput data) {
        // The four voice-chat operations each have their own service method and GroupCallModels
        // types, and all go to the messenger URL.
        return handle(api.getGroupVoiceChatParticipants(input("getGroupVoiceChatParticipants", data)));
    }

    public Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsOutput>> getGroupVoiceChatParticipantsByObjectGuids(GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsInput data) {
        return handle(api.getGroupVoiceChatParticipantsByObjectGuids(input("getGroupVoiceChatParticipantsByObjectGuids", data)));
    }

    public Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>> getGroupVoiceChatUpdates(GroupCallModels.GetGroupVoiceChatUpdatesInput data) {
        return handle(api.getGroupVoiceChatUpdates(input("getGroupVoiceChatUpdates", data)));
    }

    public Observable<MessangerOutput<GroupCallModels.SetGroupVoiceChatSettingOutput>> setGroupVoiceChatSetting(GroupCallModels.SetGroupVoiceChatSettingInput data) {
        return handle(api.setGroupVoiceChatSetting(input("setGroupVoiceChatSetting", data)));
    }

    public Observable<MessangerOutput<GetPrivacySettingOutput>> getPrivacySetting(GetSettingInput data) {
        // Privacy, notification and appearance settings are all read with a GetSettingInput; only
        // the operation name and the output type differ.
        return handle(api.getPrivacySetting(input("getPrivacySetting", data)));
    }

    public Observable<MessangerOutput<GetNotificationSettingOutput>> getNotificationSetting(GetSettingInput data) {
        return handle(api.getNotificationSetting(input("getNotificationSetting", data)));
    }

    public Observable<MessangerOutput<SetSettingOutput>> setSetting(SetSettingInput data) {
        return handle(api.setSetting(input("setSetting", data)));
    }

    public Observable<MessangerOutput<GetBlockedUsersOutput>> getBlockedUsers(GetBlockedUsersInput data) {
        return handle(api.getBlockedUsers(input("getBlockedUsers", data)));
    }

    public Observable<MessangerOutput<SetBlockUserOutput2>> setBlockUser(SetBlockUserInput2 data) {
        return handle(api.setBlockUser(input("setBlockUser", data)));
    }

    public Observable<MessangerOutput<GetContactOutput>> getContacts(GetContactInput data) {
        return handle(api.getContacts(input("getContacts", data)));
    }

    public Observable<MessangerOutput<GetMySessionsOutput2>> getMySessions(GetMySessionsInput2 data) {
        return handle(api.getMySessions(input("getMySessions", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput<Object>> terminateSession(TerminateSessionInput data) {
        // The raw cast makes the service's answer fit handle's type parameter; callers receive the
        // data as plain Object.
        return handle((Observable) api.terminateSession(input("terminateSession", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput<TwoPasscodeStatusOutput>> getTwoPasscodeStatus() {
        // The operation takes no input, so an empty Object goes as data, which Gson writes as {}.
        return handle(api.getTwoPasscodeStatus(input("getTwoPasscodeStatus", new Object())));
    }

    public Observable<MessangerOutput<TwoPasscodeStatusOutput>> setupTwoStepVerification(SetupTwoStepVerificationInput data) {
        // Setting up verification and changing the password both answer with
        // TwoPasscodeStatusOutput.
        return handle(api.setupTwoStepVerification(input("setupTwoStepVerification", data)));
    }

    public Observable<MessangerOutput<TwoPasscodeStatusOutput>> changePassword(ChangePasswordInput data) {
        return handle(api.changePassword(input("changePassword", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput<Object>> turnOffTwoStep(TurnOffTwoStepInput data) {
        // Raw cast as in terminateSession, with the data as plain Object.
        return handle((Observable) api.turnOffTwoStep(input("turnOffTwoStep", data)));
    }

    public Observable<MessangerOutput<ImportAddressBookOutput>> importAddressBookItems(ImportAddressBookInput data) {
        // The public name differs from the operation: the server receives "importAddressBook".
        return handle(api.importAddressBook(input("importAddressBook", data)));
    }

    public Observable<MessangerOutput<GetContactUpdateOutput>> getContactUpdates(GetContactUpdateInput data) {
        // The server receives "getContactUpdate", in the singular.
        return handle(api.getContactUpdate(input("getContactUpdate", data)));
    }

    public Observable<MessangerOutput<GetUserInfoOutput>> getUserInfo(GetUserInfoInput data) {
        return handle(api.getUserInfo(input("getUserInfo", data)));
    }

    public Observable<MessangerOutput<GetContactsLastOnlineOutput>> getContactsLastOnline(GetContactsLastOnlineInput data) {
        return handle(api.getContactsLastOnline(input("getContactsLastOnline", data)));
    }

    public Observable<MessangerOutput<AddAddressBookOutput>> addAddressBook(AddAddressBookInput data) {
        return handle(api.addAddressBook(input("addAddressBook", data)));
    }

    public Observable<MessangerOutput<DeleteContactOutput>> deleteContact(DeleteContactInput data) {
        return handle(api.deleteContact(input("deleteContact", data)));
    }

    public Observable<MessangerOutput<GetGroupAdminsMemberOutput>> getGroupAdmins(GetGroupAdminsInput data) {
        return handle(api.getGroupAdmins(input("getGroupAdmins", data)));
    }

    public Observable<MessangerOutput<GetChannelAdminMembersOutput>> getChannelAdmins(GetChannelAdminMembersInput data) {
        // The operation and the service method are both getChannelAdminMembers, though the public
        // name is shorter.
        return handle(api.getChannelAdminMembers(input("getChannelAdminMembers", data)));
    }

    public Observable<MessangerOutput<GetChannelMembersOutput>> getChannelMembersPage(GetChannelMembersInput data) {
        // The Page suffix belongs only to the public name; the operation is "getChannelMembers".
        return handle(api.getChannelMembers(input("getChannelMembers", data)));
    }

    public Observable<MessangerOutput<getGroupAllMembersOutput>> getGroupMembersPage(GetGroupMembersInput data) {
        // Posts "getGroupAllMembers" and answers with getGroupAllMembersOutput.
        return handle(api.getGroupAllMembers(input("getGroupAllMembers", data)));
    }

    public Observable<MessangerOutput<GetGroupMentionListOutput>> getGroupMentionList(GetGroupMentionListInput data) {
        return handle(api.getGroupMentionList(input("getGroupMentionList", data)));
    }

    public Observable<MessangerOutput<GetChatsOutput>> getChats(GetChatsInput data) {
        return handle(api.getChats(input("getChats", data)));
    }

    public Observable<MessangerOutput<GetMessagesOutput.NewGetMessagesOutput>> getMessages(GetMessagesInput data) {
        // The answer type is the nested NewGetMessagesOutput, not GetMessagesOutput itself.
        return handle(api.getMessages(input("getMessages", data)));
    }

    public Observable<MessangerOutput<GetMessagesIntervalOutput>> getMessagesInterval(GetMessagesIntervalInput data) {
        return handle(api.getMessagesInterval(input("getMessagesInterval", data)));
    }

    public Observable<MessangerOutput<SendMessageOutput>> sendMessage(SendMessageInput data) {
        return handle(api.sendMessage(input("sendMessage", data)));
    }

    public Observable<MessangerOutput<EditMessageOutput>> editMessage(EditMessageInput data) {
        return handle(api.editMessage(input("editMessage", data)));
    }

    public Observable<MessangerOutput<GetChannelSeenCountOutput>> getChannelSeenCount(GetChannelSeenCountInput data) {
        return handle(api.getChannelSeenCount(input("getChannelSeenCount", data)));
    }

    public Observable<MessangerOutput<GetMessagesByIdOutput>> getMessagesByIds(GetMessagesByIdInput data) {
        // Posts "getMessagesById", in the singular.
        return handle(api.getMessagesById(input("getMessagesById", data)));
    }

    public Observable<MessangerOutput<GetStickersOutput>> getStickers() {
        // With a fresh GetStickersInput this posts "getStickers"; the one-argument overload below
        // posts another operation even when given the same input.
        return handle(api.getStickers(input("getStickers", new GetStickersInput())));
    }

    /** The user's archived sets, a page from data.start_id, narrowed by data.search_text. */
    public Observable<MessangerOutput<GetStickersOutput>> getStickers(GetStickersInput data) {
        return handle(api.getStickers(input("getArchivedStickers", data)));
    }

    public Observable<MessangerOutput<GetStickersOutput>> getTrendingStickers(GetStickersInput data) {
        // A third user of the getStickers service method; only the operation name differs.
        return handle(api.getStickers(input("getTrendingStickers", data)));
    }

    public Observable<MessangerOutput<GetStickersBySetIDsOutput>> getStickersBySetIds(GetStickersBySetIDsInput data) {
        return handle(api.getStickersBySetIDs(input("getStickersBySetIDs", data)));
    }

    public Observable<MessangerOutput<ActionOnStickersOutput>> actionOnStickers(ActionOnStickersInput data) {
        return handle(api.actionOnStickers(input("actionOnStickers", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput<GetMyGifSetOutput>> getMyGifSets() {
        // Empty data as in getTwoPasscodeStatus; the public name is plural and the operation
        // singular.
        return handle(api.getMyGifSet(input("getMyGifSet", new Object())));
    }

    public Observable<MessangerOutput<AddToMyGifSetOutput>> addToMyGifSet(AddToMyGifSetInput data) {
        // Adding and removing a gif set use separate operations and types.
        return handle(api.addToMyGifSet(input("addToMyGifSet", data)));
    }

    public Observable<MessangerOutput<RemoveFromMyGifSetOutput>> removeFromMyGifSet(RemoveFromMyGifSetInput data) {
        return handle(api.removeFromMyGifSet(input("removeFromMyGifSet", data)));
    }

    public Observable<MessangerOutput<GetGroupLinkOutput>> getGroupLink(GetGroupLinkInput data) {
        // Group and channel links each have their own read and write operation; none of the four
        // shares a service method.
        return handle(api.getGroupLink(input("getGroupLink", data)));
    }

    public Observable<MessangerOutput<GetChannelLinkOutput>> getChannelLink(GetChannelLinkInput data) {
        return handle(api.getChannelLink(input("getChannelLink", data)));
    }

    public Observable<MessangerOutput<SetGroupLinkOutput>> setGroupLink(SetGroupLinkInput data) {
        return handle(api.setGroupLink(input("setGroupLink", data)));
    }

    public Observable<MessangerOutput<SetChannelLinkOutput>> setChannelLink(SetChannelLinkInput data) {
        return handle(api.setChannelLink(input("setChannelLink", data)));
    }

    public Observable<MessangerOutput<GetCommonGroupsOutput>> getCommonGroups(GetCommonGroupsInput data) {
        return handle(api.getCommonGroups(input("getCommonGroups", data)));
    }

    public Observable<MessangerOutput<GetGroupInfoOutput2>> getGroupInfo(GetGroupInfoInput2 data) {
        return handle(api.getGroupInfo(input("getGroupInfo", data)));
    }

    public Observable<MessangerOutput<GetChannelInfoOutput2>> getChannelInfo(GetChannelInfoInput2 data) {
        return handle(api.getChannelInfo(input("getChannelInfo", data)));
    }

    public Observable<MessangerOutput<GetGroupDefaultAccessOutput>> getGroupDefaultAccess(GetGroupDefaultAccessInput data) {
        return handle(api.getGroupDefaultAccess(input("getGroupDefaultAccess", data)));
    }

    public Observable<MessangerOutput<SetGroupDefaultAccessOutput>> setGroupDefaultAccess(SetGroupDefaultAccessInput data) {
        return handle(api.setGroupDefaultAccess(input("setGroupDefaultAccess", data)));
    }

    public Observable<MessangerOutput<EditGroupInfoOutput2>> editGroupInfo(EditGroupInfoInput2 data) {
        return handle(api.editGroupInfo(input("editGroupInfo", data)));
    }

    public Observable<MessangerOutput<EditChannelInfoOutput2>> editChannelInfo(EditChannelInfoInput2 data) {
        return handle(api.editChannelInfo(input("editChannelInfo", data)));
    }

    public Observable<MessangerOutput<CheckUsernameOutput>> checkUsername(CheckUsernameInput data) {
        // Posts the same "checkUsername" operation as checkChannelUsername below, but as a handled
        // Observable and not a cancellable Call.
        return handle(api.checkUsername(input("checkUsername", data)));
    }

    public Observable<MessangerOutput<UpdateChannelUsernameOutput>> updateChannelUsername(UpdateChannelUsernameInput data) {
        return handle(api.updateChannelUsername(input("updateChannelUsername", data)));
    }

    public Observable<MessangerOutput<RemoveGroupOrChannelOutput>> removeGroup(RemoveGroupInput data) {
        // Group and channel removal answer with the same RemoveGroupOrChannelOutput.
        return handle(api.removeGroup(input("removeGroup", data)));
    }

    public Observable<MessangerOutput<RemoveGroupOrChannelOutput>> removeChannel(RemoveChannelInput data) {
        return handle(api.removeChannel(input("removeChannel", data)));
    }

    public Observable<MessangerOutput<GetGroupAdminAccessListOutput>> getGroupAdminAccessList(GetGroupAdminAccessListInput data) {
        return handle(api.getGroupAdminAccessList(input("getGroupAdminAccessList", data)));
    }

    public Observable<MessangerOutput<GetChannelAdminAccessOutput>> getChannelAdminAccess(GetChannelAdminAccessInput data) {
        return handle(api.getChannelAdminAccess(input("getChannelAdminAccess", data)));
    }

    public Observable<MessangerOutput<SetGroupAndChannelAdminOutput>> setGroupAdmin(SetGroupAdminInput data) {
        // Group and channel admin changes answer with the same SetGroupAndChannelAdminOutput.
        return handle(api.setGroupAdmin(input("setGroupAdmin", data)));
    }

    public Observable<MessangerOutput<SetGroupAndChannelAdminOutput>> setChannelAdmin(SetChannelAdminInput data) {
        return handle(api.setChannelAdmin(input("setChannelAdmin", data)));
    }

    public Observable<MessangerOutput<BanGroupMembersOutput>> banGroupMember(BanGroupMemberInput data) {
        // Posts the plural "banGroupMembers" while the public name is singular.
        return handle(api.banGroupMembers(input("banGroupMembers", data)));
    }

    public Observable<MessangerOutput<BanChannelMemberOutput>> banChannelMember(BanChannelMemberInput data) {
        return handle(api.banChannelMember(input("banChannelMember", data)));
    }

    public Observable<MessangerOutput<AddchannelMemberOutput>> addChannelMember(AddChannelMemberInput data) {
        return handle(api.addChannelMember(input("addChannelMember", data)));
    }

    public Observable<MessangerOutput<GetPendingObjectCreatorOutput>> getPendingObjectCreator(GetPendingObjectCreatorInput data) {
        // The four creator operations that follow each post under their own name with their own
        // input and output types.
        return handle(api.getPendingObjectCreator(input("getPendingObjectCreator", data)));
    }

    public Observable<MessangerOutput<RequestChangeObjectCreatorOutput>> requestChangeObjectCreator(RequestChangeObjectCreatorInput data) {
        return handle(api.requestChangeObjectCreator(input("requestChangeObjectCreator", data)));
    }

    public Observable<MessangerOutput<CancelChangeObjectCreatorOutput>> cancelChangeObjectCreator(CancelChangeObjectCreatorInput data) {
        return handle(api.cancelChangeObjectCreator(input("cancelChangeObjectCreator", data)));
    }

    public Observable<MessangerOutput<ReplyRequestObjectCreatorOutput>> replyRequestObjectCreator(ReplyRequestObjectCreatorInput data) {
        return handle(api.replyRequestObjectCreator(input("replyRequestObjectCreator", data)));
    }

    // ---- Rubino: the same envelope, posted to the Rubino URL (a setting) ----

    private String rubinoUrl() {
        // Read from preferences at every call, so a changed Rubino URL applies to the next request
        // without rebuilding the client, unlike the messenger URL.
        return AppPreferences.getInstance().getString(AppPreferences.Key.rubinoUrl, AppConstants.rubinoUrl);
    }

    public Observable<MessangerOutput<Rubino.GetExploreTopicsOutput>> getExploreTopics(Rubino.BaseInput data) {
        // The URL goes to the service method as its first argument; the envelope is the same as
        // for the messenger.
        return handle(api.rubinoGetExploreTopics(rubinoUrl(), input("getExploreTopics", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostsOutput>> getMyProfilePosts(Rubino.GetListInput data) {
        // This method and the next five post to the one rubinoGetPosts service method and differ
        // only in the operation name, so all answer with GetPostsOutput.
        return handle(api.rubinoGetPosts(rubinoUrl(), input("getMyProfilePosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostsOutput>> getProfilePosts(Rubino.GetListInput data) {
        return handle(api.rubinoGetPosts(rubinoUrl(), input("getProfilePosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostsOutput>> getBookmarkedPosts(Rubino.GetListInput data) {
        return handle(api.rubinoGetPosts(rubinoUrl(), input("getBookmarkedPosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostsOutput>> getExploreTopicPosts(Rubino.GetListInput data) {
        return handle(api.rubinoGetPosts(rubinoUrl(), input("getExploreTopicPosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostsOutput>> searchPosts(Rubino.GetListInput data) {
        return handle(api.rubinoGetPosts(rubinoUrl(), input("searchPosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostsOutput>> getRecentFollowingPosts(Rubino.GetListInput data) {
        return handle(api.rubinoGetPosts(rubinoUrl(), input("getRecentFollowingPosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetRelatedExplorePostsOutput>> getRelatedExplorePosts(Rubino.GetListInput data) {
        // Related explore posts have their own service method and output type, though they take
        // the same GetListInput.
        return handle(api.rubinoGetRelatedExplorePosts(rubinoUrl(), input("getRelatedExplorePosts", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getBlockedProfiles(Rubino.GetListInput data) {
        // The seven operations from here to searchProfiles share rubinoGetProfileList and answer
        // with GetProfileListOutput.
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("getBlockedProfiles", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getCommentLikes(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("getCommentLikes", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getPostLikes(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("getPostLikes", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getProfileFollowList(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("getProfileFollowList", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getProfileList(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("getProfileList", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getMyProfiles(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("getMyProfiles", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> searchFollowProfiles(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("searchFollowProfiles", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> searchProfiles(Rubino.GetListInput data) {
        return handle(api.rubinoGetProfileList(rubinoUrl(), input("searchProfiles", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileListOutput>> getPollResultProfiles(GetPollResultProfilesInput data) {
        // Answers with the profile-list type but takes its own input and service method.
        return handle(api.rubinoGetPollResultProfiles(rubinoUrl(), input("getPollResultProfiles", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.GetStoryIdsOutput>> getStoryIds(ir.velsavan.iptv.model.GetStoryIdsInput data) {
        // This and the three story operations after it carry the Rubino URL.
        return handle(api.getStoryIds(rubinoUrl(), input("getStoryIds", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.GetStoryOutput>> getStory(ir.velsavan.iptv.model.GetStoryInput data) {
        return handle(api.getStory(rubinoUrl(), input("getStory", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.AddStoryOutput>> addStory(ir.velsavan.iptv.model.AddStoryInput data) {
        return handle(api.addStory(rubinoUrl(), input("addStory", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.DeleteStoryOutput>> deleteStory(ir.velsavan.iptv.model.DeleteStoryInput data) {
        return handle(api.deleteStory(rubinoUrl(), input("deleteStory", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.AddViewStoryOutput>> addViewStory(ir.velsavan.iptv.model.AddViewStoryInput data) {
        return handle(api.addViewStory(rubinoUrl(), input("addViewStory", data)));
    }

    public Observable<MessangerOutput<Rubino.GetCommentsOutput>> getComments(Rubino.GetListInput data) {
        // Comments and their replies share rubinoGetCommentsSecond and GetCommentsOutput.
        return handle(api.rubinoGetCommentsSecond(rubinoUrl(), input("getComments", data)));
    }

    public Observable<MessangerOutput<Rubino.GetCommentsOutput>> getCommentReplies(Rubino.GetListInput data) {
        return handle(api.rubinoGetCommentsSecond(rubinoUrl(), input("getCommentReplies", data)));
    }

    public Observable<MessangerOutput<Rubino.AddCommentOutput>> addComment(Rubino.AddCommentInput data) {
        return handle(api.rubinoAddComment(rubinoUrl(), input("addComment", data)));
    }

    public Observable<MessangerOutput<Rubino.AddCommentOutput>> addReply(Rubino.AddCommentInput data) {
        // A reply uses the same input and service method as a comment; only the operation name
        // tells them apart.
        return handle(api.rubinoAddComment(rubinoUrl(), input("addReply", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> getMyProfileInfo(Rubino.GetProfileInfoInput data) {
        // Same service method as getProfileInfo(Rubino.GetProfileInfoInput), under the name
        // "getMyProfileInfo".
        return handle(api.rubinoGetProfileInfo(rubinoUrl(), input("getMyProfileInfo", data)));
    }

    public Observable<MessangerOutput<Rubino.IsExistUsernameOutput>> isExistUsername(Rubino.IsExistUsernameInput data) {
        // MessangerApi.isExistUsername wraps this; checkRubinoPageUsername posts the same
        // operation name as a cancellable Call with a different output type.
        return handle(api.rubinoIsExistUsername(rubinoUrl(), input("isExistUsername", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.GetAvatarOutput>> getAvatars(ir.velsavan.iptv.model.GetAvatarInput data) {
        // Goes to the messenger URL, not the Rubino one, under the singular "getAvatar".
        return handle(api.getAvatar(input("getAvatar", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.GetProfileLinkItemsOutput>> getProfileLinkItems(ir.velsavan.iptv.model.GetProfileLinkItemsInput data) {
        return handle(api.getProfileLinkItems(input("getProfileLinkItems", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.messenger.AddGroupmembersOutput>> addGroupMembers(ir.velsavan.iptv.model.messenger.AddGroupMembersInput2 data) {
        // This and the next two operations go to the messenger URL.
        return handle(api.addGroupMembers(input("addGroupMembers", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.LeaveGroupOutput>> leaveGroup(ir.velsavan.iptv.model.LeaveGroupInput data) {
        return handle(api.leaveGroup(input("leaveGroup", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.JoinChannelActionOutput>> joinChannelAction(ir.velsavan.iptv.model.JoinChannelActionInput data) {
        return handle(api.joinChannelAction(input("joinChannelAction", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.SetChatActionOutput>> setChatAction(ir.velsavan.iptv.model.SetChatActionInput data) {
        return handle(api.setChatAction(input("setChatAction", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> getProfileInfo(Rubino.GetProfileInfoInput data) {
        // The two getProfileInfo overloads post the same operation name to the Rubino URL; the
        // argument's type, fixed at compile time, picks the service method and so the output type.
        return handle(api.rubinoGetProfileInfo(rubinoUrl(), input("getProfileInfo", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> likePostAction(Rubino.LikeActionInput data) {
        // Returned as a raw MessangerOutput, so callers get no typed data; the same holds for the
        // follow, request, block, report and notification-removal calls below.
        return handle((Observable) api.rubinoLikeAction(rubinoUrl(), input("likePostAction", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> likeCommentAction(Rubino.LikeActionInput data) {
        // Same service method as likePostAction; the operation name decides whether a post or a
        // comment is liked.
        return handle((Observable) api.rubinoLikeAction(rubinoUrl(), input("likeCommentAction", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> bookmarkAction(Rubino.BookmarkActionInput data) {
        return handle((Observable) api.rubinoBookmarkAction(rubinoUrl(), input("bookmarkAction", data)));
    }

    public Observable<MessangerOutput<Rubino.RemoveRecordOutput>> removeRecord(Rubino.RemoveRecordInput data) {
        // Unlike the other removals here, this one has a typed RemoveRecordOutput.
        return handle(api.rubinoRemoveRecord(rubinoUrl(), input("removeRecord", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> requestFollow(Rubino.RequestFollowInput data) {
        return handle((Observable) api.rubinoRequestFollow(rubinoUrl(), input("requestFollow", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> actionOnRequest(Rubino.ActionOnRequestInput data) {
        return handle((Observable) api.rubinoActionOnRequest(rubinoUrl(), input("actionOnRequest", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> setBlockProfile(Rubino.BlockInput data) {
        return handle((Observable) api.rubinoBlock(rubinoUrl(), input("setBlockProfile", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> reportRecord(Rubino.ReportInput data) {
        // MessangerApi.sendReport passes this through send with a further cast.
        return handle((Observable) api.rubinoReport(rubinoUrl(), input("reportRecord", data)));
    }

    public Observable<MessangerOutput<Rubino.GetNewEventsOutput>> getNewEvents(Rubino.GetListInput data) {
        return handle(api.rubinoGetNewEvents(rubinoUrl(), input("getNewEvents", data)));
    }

    public Observable<MessangerOutput<Rubino.GetFollowRequestsOutput>> getFollowRequests(Rubino.GetListInput data) {
        return handle(api.rubinoGetFollowRequests(rubinoUrl(), input("getFollowRequests", data)));
    }

    public Observable<MessangerOutput<Rubino.GetEmojiResultsOutput>> getEmojiSliderResults(GetEmojiResultsInput data) {
        return handle(api.rubinoGetEmojiResults(rubinoUrl(), input("getEmojiSliderResults", data)));
    }

    public Observable<MessangerOutput<Rubino.GetHashtagListOutput>> getHashtags(Rubino.GetListInput data) {
        // getHashtags and searchHashtags share rubinoGetHashtagList and its output type.
        return handle(api.rubinoGetHashtagList(rubinoUrl(), input("getHashtags", data)));
    }

    public Observable<MessangerOutput<Rubino.GetHashtagListOutput>> searchHashtags(Rubino.GetListInput data) {
        return handle(api.rubinoGetHashtagList(rubinoUrl(), input("searchHashtags", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostByShareLinkOutput>> getPostByShareLink(Rubino.GetPostByShareLinkInput data) {
        // Looking a post up by its link and getting a post's link have separate service methods
        // and types.
        return handle(api.rubinoGetPostByShareLink(rubinoUrl(), input("getPostByShareLink", data)));
    }

    public Observable<MessangerOutput<Rubino.GetPostShareLinkOutput>> getPostShareLink(Rubino.GetPostShareLinkInput data) {
        return handle(api.rubinoGetPostShareLink(rubinoUrl(), input("getPostShareLink", data)));
    }

    public Observable<MessangerOutput<Rubino.EditPostOutput>> editPost(Rubino.EditPostInput data) {
        return handle(api.rubinoEditPost(rubinoUrl(), input("editPost", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput> removeNotification(Rubino.RemoveNotificationInput data) {
        return handle((Observable) api.rubinoRemoveNotification(rubinoUrl(), input("removeNotification", data)));
    }

    public Observable<MessangerOutput<Object>> setReadNotification(ir.velsavan.iptv.model.InstaSetReadInput data) {
        // Typed with Object data, so MessangerApi.setReadNotification can hand it to send without
        // a cast.
        return handle(api.rubinoSetReadNotification(rubinoUrl(), input("setReadNotification", data)));
    }

    public Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> createProfile(Rubino.CreateProfileInput data) {
        // Answers in the same GetProfileInfoOutput shape as the profile reads.
        return handle(api.rubinoCreateProfile(rubinoUrl(), input("createProfile", data)));
    }

    @SuppressWarnings("unchecked")
    public Observable<MessangerOutput<Object>> reportObject(ReportObjectInput data) {
        // Goes to the messenger URL; raw cast as in terminateSession.
        return handle((Observable) api.reportObject(input("reportObject", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.InstaGetProfileInfoOutput>> getProfileInfo(ir.velsavan.iptv.model.InstaGetProfileInfoInput data) {
        // Uses instaGetProfileInfo; MessangerApi.getProfileInfo hands this to send.
        return handle(api.instaGetProfileInfo(rubinoUrl(), input("getProfileInfo", data)));
    }

    public Observable<MessangerOutput<ir.velsavan.iptv.model.InstaGetProfileInfoOutput>> updateInstaProfile(ir.velsavan.iptv.model.InstaUpdateProfileInput data) {
        // Answers with the same type as the profile read above it.
        return handle(api.instaUpdateProfile(rubinoUrl(), input("updateInstaProfile", data)));
    }

    public Observable<MessangerOutput<RequestSendFileOutput>> requestSendFile(RequestSendFileInput data) {
        // Posted through the usual envelope to the messenger URL; only the parts that follow skip
        // the envelope.
        return handle(api.requestSendFile(input("requestSendFile", data)));
    }

    /**
     * Sends one part (partNumber of totalPart, from 1) of the file to the URL that
     * requestSendFile gave.
     */
    public Observable<MessangerOutput<SendFileOutput>> sendFile(String url, byte[] part, int partNumber, int totalPart, String accessHashSend, String fileId) {
        // No envelope here: the bytes form the body, typed application/octet-stream, and auth, the
        // part numbers, the hash and the file id go as separate arguments. A file cut into three
        // parts goes as 1 of 3, 2 of 3 and 3 of 3. The answer still passes through handle.
        return handle(api.sendFile(url, RequestBody.create(MediaType.parse("application/octet-stream"), part),
                partNumber, totalPart, auth, accessHashSend, fileId));
    }

    public Observable<MessangerOutput<GetAppearanceSettingOutput>> getAppearanceSetting(GetSettingInput data) {
        return handle(api.getAppearanceSetting(input("getAppearanceSetting", data)));
    }

    public Observable<MessangerOutput<WallpapersOutput>> getWallpapers(GetWallpapersInput data) {
        // Listing and adding wallpapers have separate operations and types, both on the messenger
        // URL.
        return handle(api.getWallpapers(input("getWallpapers", data)));
    }

    public Observable<MessangerOutput<AddWallpaperOutput>> addWallpaper(AddWallpaperInput data) {
        return handle(api.addWallpaper(input("addWallpaper", data)));
    }

    public Observable<MessangerOutput<UpdateProfileOutput>> updateProfile(UpdateProfileInput data) {
        // Goes to the messenger URL, unlike the Rubino profile updates.
        return handle(api.updateProfile(input("updateProfile", data)));
    }

    public Observable<MessangerOutput<StorySettingOutput>> getStorySetting(GetStorySettingInput data) {
        // Reading and writing the story setting both answer with StorySettingOutput and carry the
        // Rubino URL.
        return handle(api.getStorySetting(rubinoUrl(), input("getStorySetting", data)));
    }

    public Observable<MessangerOutput<StorySettingOutput>> setStorySetting(SetStorySettingInput data) {
        return handle(api.setStorySetting(rubinoUrl(), input("setStorySetting", data)));
    }

    public Observable<MessangerOutput<UploadAvatarOutput>> uploadAvatar(UploadAvatarMessengerInput data) {
        // Goes to the messenger URL.
        return handle(api.uploadAvatar(input("uploadAvatar", data)));
    }

    public Observable<MessangerOutput<RubinoRequestUploadFileOutput>> rubinoRequestUploadFile(RubinoRequestUploadFileInput data) {
        // The server receives "requestUploadFile"; the rubino prefix is only in the public name.
        return handle(api.rubinoRequestUploadFile(rubinoUrl(), input("requestUploadFile", data)));
    }

    /** Sends one part (partNumber of totalPart, from 1) of a Rubino file to the URL it was given. */
    public Observable<MessangerOutput<RubinoUploadFileOutput>> rubinoUploadFile(String url, byte[] part, int partNumber, int totalPart, String hashFileRequest, String fileId) {
        // Works like sendFile, but through the uploadFile service method and with hashFileRequest
        // in place of the send hash.
        return handle(api.uploadFile(url, RequestBody.create(MediaType.parse("application/octet-stream"), part),
                partNumber, totalPart, auth, hashFileRequest, fileId));
    }

    public Observable<MessangerOutput<Rubino.AddPostOutput>> rubinoAddPost(Rubino.AddPostInput data) {
        // The server receives "addPost" on the Rubino URL.
        return handle(api.rubinoAddPost(rubinoUrl(), input("addPost", data)));
    }

    public Observable<MessangerOutput<RubinoUpdateProfilePhotoOutput>> rubinoUpdateProfilePhoto(RubinoUpdateProfilePhotoInput data) {
        // The server receives "updateProfilePhoto" on the Rubino URL.
        return handle(api.rubinoUpdateProfilePhoto(rubinoUrl(), input("updateProfilePhoto", data)));
    }

    public Observable<MessangerOutput<SendChatActivityOutput>> sendChatActivity(SendChatActivityInput data) {
        // This and seenChat go to the messenger URL.
        return handle(api.sendChatActivity(input("sendChatActivity", data)));
    }

    public Observable<MessangerOutput<SeenChatOutput>> seenChat(SeenChatInput data) {
        return handle(api.seenChat(input("seenChat", data)));
    }

    /**
     * Fetches bytes startIndex..lastIndex (both included) of a file from the file servers, with
     * the key that lets this user receive it. The answer is the bytes, not the envelope.
     */
    public Observable<retrofit2.Response<okhttp3.ResponseBody>> downloadFileChunk(String fileId, String accessHashRec, long startIndex, long lastIndex) {
        // The file server's URL comes from its own setting, read at each call.
        String dcUrl = AppPreferences.getInstance().getString(AppPreferences.Key.dcUrl, AppConstants.dcUrl);
        String version = "";
        try {
            // If the version cannot be read, the empty string is sent.
            version = ApplicationLoader.applicationContext.getPackageManager().getPackageInfo(ApplicationLoader.applicationContext.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // This is not passed through handle, so there is no status check and no switch to the main
        // thread; subscribers get the raw response on an IO thread. startIndex 0 and lastIndex
        // 1023 ask for 1024 bytes. The package name fills two arguments, and the user's guid is
        // sent empty when no user is stored.
        return api.downloadFileChunk(dcUrl, startIndex, lastIndex, auth, fileId, accessHashRec, version, "Android",
                ApplicationLoader.applicationContext.getPackageName(), ApplicationLoader.applicationContext.getPackageName(),
                AppPreferences.getInstance().getUser() != null ? AppPreferences.getInstance().getUser().user_guid : "")
                .subscribeOn(Schedulers.io());
    }

    /** Asks what a code stands for; the call is handed back so that its caller can cancel it. */
    public retrofit2.Call<MessangerOutput<GetBarcodeActionOutput>> getBarcodeAction(GetBarcodeActionInput data) {
        // Not passed through handle, and not sent until enqueued or executed; MessangerApi.enqueue
        // does the status check.
        return api.getBarcodeAction(input("getBarcodeAction", data));
    }

    /** Searches a bot's selection list on the messenger server. */
    public Observable<MessangerOutput<ir.velsavan.iptv.model.SearchBotSelectionOutput>> searchBotSelection(ir.velsavan.iptv.model.SearchBotSelectionInput data) {
        // "./" resolves against the base URL, so this posts to the messenger URL itself.
        return handle(api.searchBotSelection("./", input("searchBotSelection", data)));
    }

    /** Searches a selection list at the selection's own URL; the call is handed back like getBarcodeAction's. */
    public retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.SearchBotSelectionOutput>> searchBotSelection(String url, ir.velsavan.iptv.model.SearchBotSelectionInput data) {
        // Posts to the given URL through a separate service method that returns a Call.
        return api.searchBotSelectionCall(url, input("searchBotSelection", data));
    }

    /** The search screen's categories; the call is handed back like getBarcodeAction's. */
    public retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.GetSearchStructureOutput>> getSearchStructure() {
        // The operation takes no input, so an empty Object goes as data.
        return api.getSearchStructure(input("getSearchStructure", new Object()));
    }

    /** The hashtags a search starts with, most used first. */
    public retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.InstaGetHashTagsOutput>> getInitialHashTags(ir.velsavan.iptv.model.InstaGetListInput data) {
        // Initial hashtags and hashtags by content share instaGetHashTags on the Rubino URL; only
        // the operation name differs.
        return api.instaGetHashTags(rubinoUrl(), input("getInitialHashTags", data));
    }

    public retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.InstaGetHashTagsOutput>> getHashTagsByContent(ir.velsavan.iptv.model.InstaGetListInput data) {
        return api.instaGetHashTags(rubinoUrl(), input("getHashTagsByContent", data));
    }

    public retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.InstaGetProfilesOutput>> getProfilesByUsername(ir.velsavan.iptv.model.InstaGetListInput data) {
        // Goes to the Rubino URL through instaGetProfiles and is returned unsent.
        return api.instaGetProfiles(rubinoUrl(), input("getProfilesByUsername", data));
    }

    /** Whether a Rubino page has the username (the server's isExistUsername), as a call that can be cancelled. */
    public retrofit2.Call<MessangerOutput<CheckUsernameOutput>> checkRubinoPageUsername(CheckUsernameInput data) {
        // Posts "isExistUsername", the same operation as isExistUsername above, but reads the
        // answer as CheckUsernameOutput.
        return api.rubinoCheckUsername(rubinoUrl(), input("isExistUsername", data));
    }

    /** Whether a user or channel has the username, as a call that can be cancelled. */
    public retrofit2.Call<MessangerOutput<CheckUsernameOutput>> checkChannelUsername(CheckUsernameInput data) {
        // Same operation as checkUsername, returned as a Call that MessangerApi.enqueue sends and
        // its caller may cancel.
        return api.checkUsernameCall(input("checkUsername", data));
    }

    public retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.UpdateUsernameOutput>> updateUsername(ir.velsavan.iptv.model.UpdateUsernameInput data) {
        // Goes to the messenger URL and is returned unsent, like the other Calls.
        return api.updateUsername(input("updateUsername", data));
    }
}
