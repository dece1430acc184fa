/*
 * Declares, as a Retrofit service interface, every HTTP call the client makes to its messaging
 * backend and its other services. Retrofit builds each request at runtime from the annotations and
 * generic types, so these signatures are the whole implementation. Most methods POST to "./",
 * which resolves to the Retrofit instance's base URL. All of those therefore hit one endpoint and
 * differ only in the MessangerInput envelope they serialize. The rest take an @Url argument and
 * reach whatever address the caller passes. Replies come back in a MessangerOutput envelope whose
 * payload is parsed into the type argument in each signature. Most methods return a cold RxJava
 * Observable, a few return a retrofit2.Call, and the file transfer methods exchange raw bodies
 * with their metadata in headers.
 */
package ir.velsavan.iptv.apiMessanger;

import io.reactivex.Observable;

import ir.velsavan.iptv.model.ActionOnChatAdsInput;
import ir.velsavan.iptv.model.ActionOnChatAdsOutput;
import ir.velsavan.iptv.model.AddEmojiSliderAnswerInput;
import ir.velsavan.iptv.model.AddPollAnswerInput;
import ir.velsavan.iptv.model.AddStoryInput;
import ir.velsavan.iptv.model.AddStoryOutput;
import ir.velsavan.iptv.model.AddToMyGifSetInput;
import ir.velsavan.iptv.model.AddToMyGifSetOutput;
import ir.velsavan.iptv.model.AddViewStoryInput;
import ir.velsavan.iptv.model.AddViewStoryOutput;
import ir.velsavan.iptv.model.ChannelPreviewByJoinLinkInput;
import ir.velsavan.iptv.model.ChannelPreviewByJoinLinkOutput;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.ClickLinkTrackInput;
import ir.velsavan.iptv.model.ClickMessageUrlInput;
import ir.velsavan.iptv.model.ClickMessageUrlOutputObject;
import ir.velsavan.iptv.model.DeleteAvatarInput;
import ir.velsavan.iptv.model.DeleteAvatarOutput;
import ir.velsavan.iptv.model.DeleteChatHistoryInput;
import ir.velsavan.iptv.model.DeleteChatHistoryOutput;
import ir.velsavan.iptv.model.DeleteMessagesInput;
import ir.velsavan.iptv.model.DeleteMessagesOutput;
import ir.velsavan.iptv.model.DeleteStoryInput;
import ir.velsavan.iptv.model.DeleteStoryOutput;
import ir.velsavan.iptv.model.DeleteUserChatInput;
import ir.velsavan.iptv.model.EditMessageInput;
import ir.velsavan.iptv.model.EditMessageOutput;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.GameAddCommentInput;
import ir.velsavan.iptv.model.GameAddCommentOutput;
import ir.velsavan.iptv.model.GameGetCommentsInput;
import ir.velsavan.iptv.model.GameGetCommentsOutput;
import ir.velsavan.iptv.model.GameInput;
import ir.velsavan.iptv.model.GameSendAnswerInput;
import ir.velsavan.iptv.model.GameSendAnswerOutput;
import ir.velsavan.iptv.model.GameUseReliveChanceInput;
import ir.velsavan.iptv.model.GameUseReliveChanceOutput;
import ir.velsavan.iptv.model.GetAbsObjectsInput;
import ir.velsavan.iptv.model.GetAbsObjectsOutput;
import ir.velsavan.iptv.model.GetAvatarInput;
import ir.velsavan.iptv.model.GetAvatarOutput;
import ir.velsavan.iptv.model.GetBaseInfoInput;
import ir.velsavan.iptv.model.GetBaseInfoOutput;
import ir.velsavan.iptv.model.GetBotSelectionInput;
import ir.velsavan.iptv.model.GetBotSelectionOutput;
import ir.velsavan.iptv.model.GetChannelSeenCountInput;
import ir.velsavan.iptv.model.GetChannelSeenCountOutput;
import ir.velsavan.iptv.model.GetChatAdsOutput;
import ir.velsavan.iptv.model.GetChatsByIDInput;
import ir.velsavan.iptv.model.GetChatsByIDOutput;
import ir.velsavan.iptv.model.GetChatsInput;
import ir.velsavan.iptv.model.GetChatsOutput;
import ir.velsavan.iptv.model.GetChatsUpdatesInput;
import ir.velsavan.iptv.model.GetChatsUpdatesOutput;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.GetContactUpdateInput;
import ir.velsavan.iptv.model.GetContactUpdateOutput;
import ir.velsavan.iptv.model.GetDcsOutput;
import ir.velsavan.iptv.model.GetDynamicPageDataInput;
import ir.velsavan.iptv.model.GetDynamicPageDataOutput;
import ir.velsavan.iptv.model.GetDynamicPageViewsInput;
import ir.velsavan.iptv.model.GetDynamicPageViewsOutput;
import ir.velsavan.iptv.model.GetEmojiResultsInput;
import ir.velsavan.iptv.model.GetEndpointDataInput;
import ir.velsavan.iptv.model.GetEndpointDataOutput;
import ir.velsavan.iptv.model.GetEndpointViewInput;
import ir.velsavan.iptv.model.GetEndpointViewOutput;
import ir.velsavan.iptv.model.GetGameInfoOutput;
import ir.velsavan.iptv.model.GetGameStatusInput;
import ir.velsavan.iptv.model.GetGameStatusOutput;
import ir.velsavan.iptv.model.GetLinkFromAppUrlInput;
import ir.velsavan.iptv.model.GetLinkFromAppUrlOutput;
import ir.velsavan.iptv.model.GetMessageShareUrlInput;
import ir.velsavan.iptv.model.GetMessageShareUrlOutput;
import ir.velsavan.iptv.model.GetMessagesByIdInput;
import ir.velsavan.iptv.model.GetMessagesByIdOutput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetMessagesIntervalInput;
import ir.velsavan.iptv.model.GetMessagesIntervalOutput;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.GetMessagesUpdateInput;
import ir.velsavan.iptv.model.GetMessagesUpdateOutput;
import ir.velsavan.iptv.model.GetMyGifSetOutput;
import ir.velsavan.iptv.model.GetMyStoryListInput;
import ir.velsavan.iptv.model.GetMyStoryListOutput;
import ir.velsavan.iptv.model.GetObjectByUsernameInput;
import ir.velsavan.iptv.model.GetObjectByUsernameOutput;
import ir.velsavan.iptv.model.GetPollResultProfilesInput;
import ir.velsavan.iptv.model.GetProfileLinkItemsInput;
import ir.velsavan.iptv.model.GetProfileLinkItemsOutput;
import ir.velsavan.iptv.model.GetProfilesStoriesListInput;
import ir.velsavan.iptv.model.GetProfilesStoriesListOutput;
import ir.velsavan.iptv.model.GetStickersBySetIDsInput;
import ir.velsavan.iptv.model.GetStickersBySetIDsOutput;
import ir.velsavan.iptv.model.GetStoryIdsInput;
import ir.velsavan.iptv.model.GetStoryIdsOutput;
import ir.velsavan.iptv.model.GetStoryInput;
import ir.velsavan.iptv.model.GetStoryOutput;
import ir.velsavan.iptv.model.GetStorySettingInput;
import ir.velsavan.iptv.model.GetStoryViewersInput;
import ir.velsavan.iptv.model.GetStoryViewersOutput;
import ir.velsavan.iptv.model.GetUpdateInput;
import ir.velsavan.iptv.model.GetUpdateOutput;
import ir.velsavan.iptv.model.GetUserInfoInput;
import ir.velsavan.iptv.model.GetUserInfoOutput;
import ir.velsavan.iptv.model.GroupPreviewByJoinLinkInput;
import ir.velsavan.iptv.model.GroupPreviewByJoinLinkOutput;
import ir.velsavan.iptv.model.ImportAddressBookInput;
import ir.velsavan.iptv.model.ImportAddressBookOutput;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.JoinChannelActionInput;
import ir.velsavan.iptv.model.JoinChannelActionOutput;
import ir.velsavan.iptv.model.JoinChannelByLinkInput;
import ir.velsavan.iptv.model.JoinChannelByLinkOutput;
import ir.velsavan.iptv.model.JoinGroupInput;
import ir.velsavan.iptv.model.JoinGroupOutput;
import ir.velsavan.iptv.model.LeaveGroupInput;
import ir.velsavan.iptv.model.LeaveGroupOutput;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RegisterDeviceInput;
import ir.velsavan.iptv.model.RegisterDeviceOutput;
import ir.velsavan.iptv.model.RemoveFromMyGifSetInput;
import ir.velsavan.iptv.model.RemoveFromMyGifSetOutput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoRequestUploadFileInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileOutput;
import ir.velsavan.iptv.model.RubinoUpdateProfilePhotoInput;
import ir.velsavan.iptv.model.RubinoUpdateProfilePhotoOutput;
import ir.velsavan.iptv.model.RubinoUploadFileOutput;
import ir.velsavan.iptv.model.SearchBotSelectionInput;
import ir.velsavan.iptv.model.SearchBotSelectionOutput;
import ir.velsavan.iptv.model.SearchChatMessagesInput;
import ir.velsavan.iptv.model.SearchChatMessagesOutput;
import ir.velsavan.iptv.model.SearchGlobalInput;
import ir.velsavan.iptv.model.SearchGlobalMessagesInput;
import ir.velsavan.iptv.model.SearchGlobalMessagesOutput;
import ir.velsavan.iptv.model.SearchGlobalOutput;
import ir.velsavan.iptv.model.SeenChannelMessageInput;
import ir.velsavan.iptv.model.SeenChannelMessageOutput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.model.SeenChatOutput;
import ir.velsavan.iptv.model.SendChatActivityInput;
import ir.velsavan.iptv.model.SendChatActivityOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SendDataDynamicPageInput;
import ir.velsavan.iptv.model.SendDataDynamicPageOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.SendMessageApiCallInput;
import ir.velsavan.iptv.model.SendMessageApiCallOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.SetChatActionInput;
import ir.velsavan.iptv.model.SetChatActionOutput;
import ir.velsavan.iptv.model.SetDefaultDeliveryInfoInput;
import ir.velsavan.iptv.model.SetPinMessageInput;
import ir.velsavan.iptv.model.SetPinMessageOutput;
import ir.velsavan.iptv.model.SetStorySettingInput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.velsavan.iptv.model.StopBotInput;
import ir.velsavan.iptv.model.StorySettingOutput;
import ir.velsavan.iptv.model.TerminateSessionInput;
import ir.velsavan.iptv.model.UploadAvatarMessengerInput;
import ir.velsavan.iptv.model.UploadAvatarOutput;
import ir.velsavan.iptv.model.messenger.AbortSetRecoverEmailInput;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput;
import ir.velsavan.iptv.model.messenger.ActionOnStickersOutput;
import ir.velsavan.iptv.model.messenger.AddAddressBookInput;
import ir.velsavan.iptv.model.messenger.AddAddressBookOutput;
import ir.velsavan.iptv.model.messenger.AddChannelInput;
import ir.velsavan.iptv.model.messenger.AddChannelMemberInput;
import ir.velsavan.iptv.model.messenger.AddChannelOutput;
import ir.velsavan.iptv.model.messenger.AddFolderInput;
import ir.velsavan.iptv.model.messenger.AddFolderOutput;
import ir.velsavan.iptv.model.messenger.AddGroupInput;
import ir.velsavan.iptv.model.messenger.AddGroupMembersInput2;
import ir.velsavan.iptv.model.messenger.AddGroupOutput;
import ir.velsavan.iptv.model.messenger.AddGroupmembersOutput;
import ir.velsavan.iptv.model.messenger.AddWallpaperInput;
import ir.velsavan.iptv.model.messenger.AddWallpaperOutput;
import ir.velsavan.iptv.model.messenger.AddchannelMemberOutput;
import ir.velsavan.iptv.model.messenger.BanChannelMemberInput;
import ir.velsavan.iptv.model.messenger.BanChannelMemberOutput;
import ir.velsavan.iptv.model.messenger.BanGroupMemberInput;
import ir.velsavan.iptv.model.messenger.BanGroupMembersOutput;
import ir.velsavan.iptv.model.messenger.CancelChangeObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.CancelChangeObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.ChangePasswordInput;
import ir.velsavan.iptv.model.messenger.CheckTwoStepPasscodeInput;
import ir.velsavan.iptv.model.messenger.CheckTwoStepPasscodeOutput;
import ir.velsavan.iptv.model.messenger.CheckUsernameInput2;
import ir.velsavan.iptv.model.messenger.CheckUsernameOutput2;
import ir.velsavan.iptv.model.messenger.CreatePollInput;
import ir.velsavan.iptv.model.messenger.DeleteBotChatInput;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.DeleteFolderInput;
import ir.velsavan.iptv.model.messenger.DeleteFolderOutput;
import ir.velsavan.iptv.model.messenger.DeleteServiceChatInput;
import ir.velsavan.iptv.model.messenger.DisableTwoStepByForgetPasswordInput;
import ir.velsavan.iptv.model.messenger.DisableTwoStepByForgetPasswordOutput;
import ir.velsavan.iptv.model.messenger.EditChannelInfoInput2;
import ir.velsavan.iptv.model.messenger.EditChannelInfoOutput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetAllStatisticsInput;
import ir.velsavan.iptv.model.messenger.GetAppearanceSettingOutput;
import ir.velsavan.iptv.model.messenger.GetBlockedUsersInput;
import ir.velsavan.iptv.model.messenger.GetBlockedUsersOutput;
import ir.velsavan.iptv.model.messenger.GetBotInfoInput;
import ir.velsavan.iptv.model.messenger.GetBotInfoOutput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminAccessInput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminAccessOutput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminMembersInput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminMembersOutput;
import ir.velsavan.iptv.model.messenger.GetChannelInfoInput2;
import ir.velsavan.iptv.model.messenger.GetChannelInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.GetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.GetChannelMembersInput;
import ir.velsavan.iptv.model.messenger.GetChannelMembersOutput;
import ir.velsavan.iptv.model.messenger.GetChatAdsInput;
import ir.velsavan.iptv.model.messenger.GetCommonGroupsInput;
import ir.velsavan.iptv.model.messenger.GetCommonGroupsOutput;
import ir.velsavan.iptv.model.messenger.GetContactsLastOnlineInput;
import ir.velsavan.iptv.model.messenger.GetContactsLastOnlineOutput;
import ir.velsavan.iptv.model.messenger.GetCurrentLiveLocationInput;
import ir.velsavan.iptv.model.messenger.GetCurrentLiveLocationOuput;
import ir.velsavan.iptv.model.messenger.GetDataSettingOutput;
import ir.velsavan.iptv.model.messenger.GetFoldersInput;
import ir.velsavan.iptv.model.messenger.GetFoldersOutput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminAccessListInput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminAccessListOutput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminsInput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminsMemberOutput;
import ir.velsavan.iptv.model.messenger.GetGroupDefaultAccessInput;
import ir.velsavan.iptv.model.messenger.GetGroupDefaultAccessOutput;
import ir.velsavan.iptv.model.messenger.GetGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.GetGroupInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.GetGroupLinkOutput;
import ir.velsavan.iptv.model.messenger.GetGroupMembersInput;
import ir.velsavan.iptv.model.messenger.GetGroupMentionListInput;
import ir.velsavan.iptv.model.messenger.GetGroupMentionListOutput;
import ir.velsavan.iptv.model.messenger.GetGroupOnlineCountInput;
import ir.velsavan.iptv.model.messenger.GetGroupOnlineCountOutput;
import ir.velsavan.iptv.model.messenger.GetMapViewInput;
import ir.velsavan.iptv.model.messenger.GetMapViewOutput;
import ir.velsavan.iptv.model.messenger.GetMySessionsInput2;
import ir.velsavan.iptv.model.messenger.GetMySessionsOutput2;
import ir.velsavan.iptv.model.messenger.GetNotificationSettingOutput;
import ir.velsavan.iptv.model.messenger.GetPaymentInfoMessengerInput;
import ir.velsavan.iptv.model.messenger.GetPaymentInfoMessengerOutput;
import ir.velsavan.iptv.model.messenger.GetPendingObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.GetPendingObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.GetPollOptionVotersInput;
import ir.velsavan.iptv.model.messenger.GetPollOptionVotersOutput;
import ir.velsavan.iptv.model.messenger.GetPollStatusInput;
import ir.velsavan.iptv.model.messenger.GetPrivacySettingOutput;
import ir.velsavan.iptv.model.messenger.GetServiceInfoInput;
import ir.velsavan.iptv.model.messenger.GetServiceInfoOutput;
import ir.velsavan.iptv.model.messenger.GetSettingInput;
import ir.velsavan.iptv.model.messenger.GetSettingsOutput2;
import ir.velsavan.iptv.model.messenger.GetStickerSetByIdInput;
import ir.velsavan.iptv.model.messenger.GetStickerSetByIdOutput;
import ir.velsavan.iptv.model.messenger.GetStickersByEmojiInput;
import ir.velsavan.iptv.model.messenger.GetStickersByEmojiOutput;
import ir.velsavan.iptv.model.messenger.GetStickersInput;
import ir.velsavan.iptv.model.messenger.GetStickersOutput;
import ir.velsavan.iptv.model.messenger.GetStickersSettingOutput;
import ir.velsavan.iptv.model.messenger.GetSuggestedFoldersInput;
import ir.velsavan.iptv.model.messenger.GetSuggestedFoldersOutput;
import ir.velsavan.iptv.model.messenger.GetWallpapersInput;
import ir.velsavan.iptv.model.messenger.GroupCallModels;
import ir.velsavan.iptv.model.messenger.LiveModels;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepInput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepOutput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordInput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordOutput;
import ir.velsavan.iptv.model.messenger.PollOutput;
import ir.velsavan.iptv.model.messenger.RemoveChannelInput;
import ir.velsavan.iptv.model.messenger.RemoveGroupInput;
import ir.velsavan.iptv.model.messenger.RemoveGroupOrChannelOutput;
import ir.velsavan.iptv.model.messenger.ReorderFoldersInput;
import ir.velsavan.iptv.model.messenger.ReorderFoldersOutput;
import ir.velsavan.iptv.model.messenger.ReorderStickerSetsInput;
import ir.velsavan.iptv.model.messenger.ReplyRequestObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.ReplyRequestObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.ReportObjectInput;
import ir.velsavan.iptv.model.messenger.RequestChangeObjectCreatorInput;
import ir.velsavan.iptv.model.messenger.RequestChangeObjectCreatorOutput;
import ir.velsavan.iptv.model.messenger.RequestRecoveryEmailInput;
import ir.velsavan.iptv.model.messenger.ResendCodeRecoveryEmailInput;
import ir.velsavan.iptv.model.messenger.SetBlockUserInput2;
import ir.velsavan.iptv.model.messenger.SetBlockUserOutput2;
import ir.velsavan.iptv.model.messenger.SetChannelAdminInput;
import ir.velsavan.iptv.model.messenger.SetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.SetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.SetCurrentLiveLocationInput;
import ir.velsavan.iptv.model.messenger.SetCurrentLiveLocationOuput;
import ir.velsavan.iptv.model.messenger.SetGroupAdminInput;
import ir.velsavan.iptv.model.messenger.SetGroupAndChannelAdminOutput;
import ir.velsavan.iptv.model.messenger.SetGroupDefaultAccessInput;
import ir.velsavan.iptv.model.messenger.SetGroupDefaultAccessOutput;
import ir.velsavan.iptv.model.messenger.SetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.SetGroupLinkOutput;
import ir.velsavan.iptv.model.messenger.SetPaymentStatusMessengerInput;
import ir.velsavan.iptv.model.messenger.SetPaymentStatusMessengerOutput;
import ir.velsavan.iptv.model.messenger.SetPinChatInFolderInput;
import ir.velsavan.iptv.model.messenger.SetPinChatInFolderOutput;
import ir.velsavan.iptv.model.messenger.SetPollActionInput;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;
import ir.velsavan.iptv.model.messenger.SetupTwoStepVerificationInput;
import ir.velsavan.iptv.model.messenger.StopBotOutput;
import ir.velsavan.iptv.model.messenger.StopLiveLocationInput;
import ir.velsavan.iptv.model.messenger.StopLiveLocationOutput;
import ir.velsavan.iptv.model.messenger.TL_stats_broadcastStats;
import ir.velsavan.iptv.model.messenger.TurnOffTwoStepInput;
import ir.velsavan.iptv.model.messenger.TwoPasscodeStatusOutput;
import ir.velsavan.iptv.model.messenger.UpdateChannelUsernameInput;
import ir.velsavan.iptv.model.messenger.UpdateChannelUsernameOutput;
import ir.velsavan.iptv.model.messenger.UpdateProfileInput;
import ir.velsavan.iptv.model.messenger.UpdateProfileOutput;
import ir.velsavan.iptv.model.messenger.UpdateUsernameInput2;
import ir.velsavan.iptv.model.messenger.UpdateUsernameOutput2;
import ir.velsavan.iptv.model.messenger.VerifyRecoveryEmailInput;
import ir.velsavan.iptv.model.messenger.VerifyRecoveryEmailOutput;
import ir.velsavan.iptv.model.messenger.VoiceCallModels;
import ir.velsavan.iptv.model.messenger.VotePollInput;
import ir.velsavan.iptv.model.messenger.WallpapersOutput;
import ir.velsavan.iptv.model.messenger.getGroupAllMembersOutput;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import ir.velsavan.iptv.model.GetBarcodeActionInput;
import ir.velsavan.iptv.model.GetBarcodeActionOutput;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MessangerApi3 {

    @POST
    Observable<MessangerOutput> submitGameInput(@Url String url, @Body MessangerInput<GameInput> inputMessangerInput);

    /**
     * Retrofit requires the base URL to end in a slash, and "./" resolves to that directory
     * itself. With a base path of /a/b/, the target is /a/b/, shared by every method below that
     * carries the same annotation.
     */
    @POST("./")
    Observable<MessangerOutput<ClickMessageUrlOutputObject>> clickMessageUrl(@Body MessangerInput<ClickMessageUrlInput> inputMessangerInput);

    /**
     * The target URL carries nothing specific to this method, so only the GetLinkFromAppUrlInput
     * values inside the envelope set this request apart from the other "./" calls on the wire.
     */
    @POST("./")
    Observable<MessangerOutput<GetLinkFromAppUrlOutput>> getLinkFromAppUrl(@Body MessangerInput<GetLinkFromAppUrlInput> inputMessangerInput);

    /**
     * The Observable is cold: nothing is sent until something subscribes, and two subscriptions
     * send the request twice. Share or cache the stream where a second send is unwanted.
     */
    @POST("./")
    Observable<MessangerOutput<SendCodeOutput>> sendCode(@Body MessangerInput<SendCodeInput> inputMessangerInput);

    /**
     * The reply is parsed as DeleteChatHistoryOutput, the same type that deleteServiceChat,
     * deleteChatHistory and deleteBotChat use. One handler can read all four replies, though each
     * sends its own input class.
     */
    @POST("./")
    Observable<MessangerOutput<DeleteChatHistoryOutput>> deleteUserChatHistory(@Body MessangerInput<DeleteUserChatInput> inputMessangerInput);

    /**
     * Because the declared element is the parsed body, not a Response, a non-2xx HTTP status
     * reaches the subscriber as an HttpException through onError. It never arrives as a
     * MessangerOutput value.
     */
    @POST("./")
    Observable<MessangerOutput<SetGroupLinkOutput>> setGroupLink(@Body MessangerInput<SetGroupLinkInput> inputMessangerInput);

    /**
     * Mirrors setGroupLink with its own input and output classes. Both post to the same "./"
     * target.
     */
    @POST("./")
    Observable<MessangerOutput<GetGroupLinkOutput>> getGroupLink(@Body MessangerInput<GetGroupLinkInput> inputMessangerInput);

    /**
     * setChannelLink and getChannelLink follow the group pair above, each with separate request
     * and reply classes.
     */
    @POST("./")
    Observable<MessangerOutput<SetChannelLinkOutput>> setChannelLink(@Body MessangerInput<SetChannelLinkInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetChannelLinkOutput>> getChannelLink(@Body MessangerInput<GetChannelLinkInput> inputMessangerInput);

    /**
     * How CheckTwoStepPasscodeInput turns into bytes is left entirely to the converter on the
     * Retrofit instance. Nothing here sets field names, content type or encoding.
     */
    @POST("./")
    Observable<MessangerOutput<CheckTwoStepPasscodeOutput>> checkTwoStepPasscode(@Body MessangerInput<CheckTwoStepPasscodeInput> inputMessangerInput);

    /**
     * Uses the numbered input and output classes from the messenger model package. updateUsername
     * further down posts a different input class from the base model package and returns a Call,
     * not an Observable.
     */
    @POST("./")
    Observable<MessangerOutput<UpdateUsernameOutput2>> updateUsernameV2(@Body MessangerInput<UpdateUsernameInput2> inputMessangerInput);

    /**
     * Shares PollOutput with getPollStatus and votePoll, so all three replies arrive in one shape
     * and can share parsing code.
     */
    @POST("./")
    Observable<MessangerOutput<PollOutput>> setPollAction(@Body MessangerInput<SetPollActionInput> inputMessangerInput);

    /**
     * The reply type comes from the base model package, as does the input.
     */
    @POST("./")
    Observable<MessangerOutput<ActionOnChatAdsOutput>> actionOnChatAds(@Body MessangerInput<ActionOnChatAdsInput> inputMessangerInput);

    /**
     * GetChatAdsInput is imported from the messenger model package, while GetChatAdsOutput comes
     * from the base model package. Moving one class does not move the other.
     */
    @POST("./")
    Observable<MessangerOutput<GetChatAdsOutput>> getChatAds(@Body MessangerInput<GetChatAdsInput> inputMessangerInput);

    /**
     * The reply is parsed as SendMessageOutput, the type that sendMessage and forwardMessage also
     * use. Code that handles a sent message's reply can take this result unchanged.
     */
    @POST("./")
    Observable<MessangerOutput<SendMessageOutput>> createPoll(@Body MessangerInput<CreatePollInput> inputMessangerInput);

    /**
     * getPrivacySetting, getNotificationSetting, getDataSetting and getAppearanceSetting all post
     * a GetSettingInput to the same "./" target. They differ only in the reply type each parses.
     * Whatever makes the server answer differently must be in the values the caller places in the
     * envelope.
     */
    @POST("./")
    Observable<MessangerOutput<GetPrivacySettingOutput>> getPrivacySetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<LoginDisableTwoStepOutput>> loginDisableTwoStep(@Body MessangerInput<LoginDisableTwoStepInput> inputMessangerInput);

    /**
     * None of the four setting readers share this method's input or output class, so a
     * SetSettingOutput is not parsed as any of their reply types.
     */
    @POST("./")
    Observable<MessangerOutput<SetSettingOutput>> setSetting(@Body MessangerInput<SetSettingInput> inputMessangerInput);

    /**
     * importAddressBook and addAddressBook use unrelated input and output classes from different
     * model packages, so their results need separate handling.
     */
    @POST("./")
    Observable<MessangerOutput<ImportAddressBookOutput>> importAddressBook(@Body MessangerInput<ImportAddressBookInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<AddAddressBookOutput>> addAddressBook(@Body MessangerInput<AddAddressBookInput> inputMessangerInput);

    /**
     * addFolder and addFolderAlt have identical annotations, parameter type and return type. For
     * the same input object they send the same HTTP request.
     */
    @POST("./")
    Observable<MessangerOutput<AddFolderOutput>> addFolder(@Body MessangerInput<AddFolderInput> inputMessangerInput);

    /**
     * Identical to addFolder in every annotation and type. An edit to one signature is not carried
     * over to the other.
     */
    @POST("./")
    Observable<MessangerOutput<AddFolderOutput>> addFolderAlt(@Body MessangerInput<AddFolderInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetBotInfoOutput>> getBotInfo(@Body MessangerInput<GetBotInfoInput> inputMessangerInput);

    /**
     * getSuggestedFolders uses its own classes, so its folder results are not the GetFoldersOutput
     * type parsed here.
     */
    @POST("./")
    Observable<MessangerOutput<GetFoldersOutput>> getFolders(@Body MessangerInput<GetFoldersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetPollOptionVotersOutput>> getPollOptionVoters(@Body MessangerInput<GetPollOptionVotersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetSuggestedFoldersOutput>> getSuggestedFolders(@Body MessangerInput<GetSuggestedFoldersInput> inputMessangerInput);

    /**
     * A plain envelope call. The reply lands in GetCommonGroupsOutput, and errors surface through
     * onError as with the other body-typed Observables.
     */
    @POST("./")
    Observable<MessangerOutput<GetCommonGroupsOutput>> getCommonGroups(@Body MessangerInput<GetCommonGroupsInput> inputMessangerInput);

    /**
     * Uses the numbered group info classes from the messenger package. getChannelInfo below
     * follows the same pattern for channels.
     */
    @POST("./")
    Observable<MessangerOutput<GetGroupInfoOutput2>> getGroupInfo(@Body MessangerInput<GetGroupInfoInput2> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<DeleteFolderOutput>> deleteFolder(@Body MessangerInput<DeleteFolderInput> inputMessangerInput);

    /**
     * removeGroup and removeChannel take different input classes but both parse
     * RemoveGroupOrChannelOutput.
     */
    @POST("./")
    Observable<MessangerOutput<RemoveGroupOrChannelOutput>> removeGroup(@Body MessangerInput<RemoveGroupInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<RemoveGroupOrChannelOutput>> removeChannel(@Body MessangerInput<RemoveChannelInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetProfileLinkItemsOutput>> getProfileLinkItems(@Body MessangerInput<GetProfileLinkItemsInput> inputMessangerInput);

    /**
     * The channel counterpart of getGroupInfo, with its own numbered input and output classes.
     */
    @POST("./")
    Observable<MessangerOutput<GetChannelInfoOutput2>> getChannelInfo(@Body MessangerInput<GetChannelInfoInput2> inputMessangerInput);

    /**
     * The order sent is whatever the ReorderFoldersInput holds. Nothing in this interface sorts,
     * dedupes or checks it.
     */
    @POST("./")
    Observable<MessangerOutput<ReorderFoldersOutput>> reorderFolders(@Body MessangerInput<ReorderFoldersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SetPinChatInFolderOutput>> setPinChatInFolder(@Body MessangerInput<SetPinChatInFolderInput> inputMessangerInput);

    /**
     * A "./" call like the rest. The reply type is GetContactUpdateOutput.
     */
    @POST("./")
    Observable<MessangerOutput<GetContactUpdateOutput>> getContactUpdate(@Body MessangerInput<GetContactUpdateInput> inputMessangerInput);

    /**
     * Distinct from checkUsername, checkUsernameCall and rubinoCheckUsername further down, which
     * all use the base model CheckUsernameInput and CheckUsernameOutput.
     */
    @POST("./")
    Observable<MessangerOutput<CheckUsernameOutput2>> checkUsernameV2(@Body MessangerInput<CheckUsernameInput2> inputMessangerInput);

    /**
     * The payload type is TL_stats_broadcastStats from the messenger model package. The converter
     * must be able to fill that class from the reply.
     */
    @POST("./")
    Observable<MessangerOutput<TL_stats_broadcastStats>> getAllStatistics(@Body MessangerInput<GetAllStatisticsInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<ActionOnStickersOutput>> actionOnStickers(@Body MessangerInput<ActionOnStickersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SignInOutput>> signIn(@Body MessangerInput<SignInInput> inputMessangerInput);

    /**
     * Carries only an UploadAvatarMessengerInput envelope through the converter. Unlike uploadFile
     * and sendFile, it sends no raw bytes or part headers of its own.
     */
    @POST("./")
    Observable<MessangerOutput<UploadAvatarOutput>> uploadAvatar(@Body MessangerInput<UploadAvatarMessengerInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<DeleteAvatarOutput>> deleteAvatar(@Body MessangerInput<DeleteAvatarInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetAvatarOutput>> getAvatar(@Body MessangerInput<GetAvatarInput> inputMessangerInput);

    /**
     * Reply parsed as GetChatsUpdatesOutput, separate from the GetChatsOutput that getChats
     * returns.
     */
    @POST("./")
    Observable<MessangerOutput<GetChatsUpdatesOutput>> getChatsUpdates(@Body MessangerInput<GetChatsUpdatesInput> inputMessangerInput);

    /**
     * Returns a raw MessangerOutput. The envelope arrives, but its payload has no declared type,
     * so callers can rely only on the envelope's own fields.
     */
    @POST("./")
    Observable<MessangerOutput> reportObject(@Body MessangerInput<ReportObjectInput> inputMessangerInput);

    /**
     * Body-typed like most calls here. A failed status comes through onError, never as an empty
     * output.
     */
    @POST("./")
    Observable<MessangerOutput<SeenChannelMessageOutput>> seenChannelMessage(@Body MessangerInput<SeenChannelMessageInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetGroupMentionListOutput>> getGroupMentionList(@Body MessangerInput<GetGroupMentionListInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetContactsLastOnlineOutput>> getContactsLastOnline(@Body MessangerInput<GetContactsLastOnlineInput> inputMessangerInput);

    /**
     * The output class is GetGroupAdminsMemberOutput from the messenger package, paired with
     * GetGroupAdminsInput.
     */
    @POST("./")
    Observable<MessangerOutput<GetGroupAdminsMemberOutput>> getGroupAdmins(@Body MessangerInput<GetGroupAdminsInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<GetSettingsOutput2>> getSettings(@Url String url, @Body MessangerInput inputMessangerInput);

    /**
     * Input is AddGroupMembersInput2 and output AddGroupmembersOutput, both from the messenger
     * package and used as they stand.
     */
    @POST("./")
    Observable<MessangerOutput<AddGroupmembersOutput>> addGroupMembers(@Body MessangerInput<AddGroupMembersInput2> inputMessangerInput);

    /**
     * getGroupAllMembers and getGroupAllMembersSecond share every annotation and type, so the same
     * input produces the same request through either.
     */
    @POST("./")
    Observable<MessangerOutput<getGroupAllMembersOutput>> getGroupAllMembers(@Body MessangerInput<GetGroupMembersInput> inputMessangerInput);

    /**
     * Identical to getGroupAllMembers in every annotation and type.
     */
    @POST("./")
    Observable<MessangerOutput<getGroupAllMembersOutput>> getGroupAllMembersSecond(@Body MessangerInput<GetGroupMembersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<LeaveGroupOutput>> leaveGroup(@Body MessangerInput<LeaveGroupInput> inputMessangerInput);

    /**
     * editGroupInfo and editChannelInfo use parallel numbered classes from the messenger package
     * but are separate types.
     */
    @POST("./")
    Observable<MessangerOutput<EditGroupInfoOutput2>> editGroupInfo(@Body MessangerInput<EditGroupInfoInput2> inputMessangerInput);

    /**
     * addGroup and addChannel further down each have their own input and output classes.
     */
    @POST("./")
    Observable<MessangerOutput<AddGroupOutput>> addGroup(@Body MessangerInput<AddGroupInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<EditChannelInfoOutput2>> editChannelInfo(@Body MessangerInput<EditChannelInfoInput2> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetGroupOnlineCountOutput>> getGroupOnlineCount(@Body MessangerInput<GetGroupOnlineCountInput> inputMessangerInput);

    /**
     * The input and output are base model classes, not the numbered messenger ones.
     */
    @POST("./")
    Observable<MessangerOutput<GetUserInfoOutput>> getUserInfo(@Body MessangerInput<GetUserInfoInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<UpdateProfileOutput>> updateProfile(@Body MessangerInput<UpdateProfileInput> inputMessangerInput);

    /**
     * The second of the four GetSettingInput readers. Only the reply type differs from
     * getPrivacySetting.
     */
    @POST("./")
    Observable<MessangerOutput<GetNotificationSettingOutput>> getNotificationSetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    /**
     * The third GetSettingInput reader, parsing GetDataSettingOutput.
     */
    @POST("./")
    Observable<MessangerOutput<GetDataSettingOutput>> getDataSetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    /**
     * The fourth GetSettingInput reader, parsing GetAppearanceSettingOutput.
     */
    @POST("./")
    Observable<MessangerOutput<GetAppearanceSettingOutput>> getAppearanceSetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetBlockedUsersOutput>> getBlockedUsers(@Body MessangerInput<GetBlockedUsersInput> inputMessangerInput);

    /**
     * Uses the numbered session classes from the messenger package.
     */
    @POST("./")
    Observable<MessangerOutput<GetMySessionsOutput2>> getMySessions(@Body MessangerInput<GetMySessionsInput2> inputMessangerInput);

    /**
     * Reply parsed as JoinChannelActionOutput. joinChannelByLink further down uses a different
     * pair of classes.
     */
    @POST("./")
    Observable<MessangerOutput<JoinChannelActionOutput>> joinChannelAction(@Body MessangerInput<JoinChannelActionInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetContactOutput>> getContacts(@Body MessangerInput<GetContactInput> inputMessangerInput);

    /**
     * A single envelope call. The reply parses into DeleteContactOutput.
     */
    @POST("./")
    Observable<MessangerOutput<DeleteContactOutput>> deleteContact(@Body MessangerInput<DeleteContactInput> inputMessangerInput);

    /**
     * The message ids or other targets are whatever DeleteMessagesInput carries. Nothing here
     * limits or validates them.
     */
    @POST("./")
    Observable<MessangerOutput<DeleteMessagesOutput>> deleteMessages(@Body MessangerInput<DeleteMessagesInput> inputMessangerInput);

    /**
     * Parses DeleteChatHistoryOutput, shared with the other chat deleting calls above and below.
     */
    @POST("./")
    Observable<MessangerOutput<DeleteChatHistoryOutput>> deleteServiceChat(@Body MessangerInput<DeleteServiceChatInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply: success is judged only from the envelope, as no payload type is
     * declared.
     */
    @POST("./")
    Observable<MessangerOutput> terminateSession(@Body MessangerInput<TerminateSessionInput> inputMessangerInput);

    /**
     * The third method parsing DeleteChatHistoryOutput, with its own DeleteChatHistoryInput.
     */
    @POST("./")
    Observable<MessangerOutput<DeleteChatHistoryOutput>> deleteChatHistory(@Body MessangerInput<DeleteChatHistoryInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<LoginTwoStepForgetPasswordOutput>> loginTwoStepForgetPassword(@Body MessangerInput<LoginTwoStepForgetPasswordInput> inputMessangerInput);

    /**
     * Returns DisableTwoStepByForgetPasswordOutput. loginTwoStepForgetPassword above has its own
     * output class.
     */
    @POST("./")
    Observable<MessangerOutput<DisableTwoStepByForgetPasswordOutput>> disableTwoStepByForgetPassword(@Body MessangerInput<DisableTwoStepByForgetPasswordInput> inputMessangerInput);

    /**
     * The output class is AddchannelMemberOutput, spelled as it stands. Renaming it means changing
     * this import and signature together.
     */
    @POST("./")
    Observable<MessangerOutput<AddchannelMemberOutput>> addChannelMember(@Body MessangerInput<AddChannelMemberInput> inputMessangerInput);

    /**
     * getChannelMembers and getChannelMembersAlt are identical in annotations, parameter and
     * return type.
     */
    @POST("./")
    Observable<MessangerOutput<GetChannelMembersOutput>> getChannelMembers(@Body MessangerInput<GetChannelMembersInput> inputMessangerInput);

    /**
     * Same request as getChannelMembers for the same input.
     */
    @POST("./")
    Observable<MessangerOutput<GetChannelMembersOutput>> getChannelMembersAlt(@Body MessangerInput<GetChannelMembersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<AddWallpaperOutput>> addWallpaper(@Body MessangerInput<AddWallpaperInput> inputMessangerInput);

    /**
     * The channel counterpart of addGroup, with its own input and output classes.
     */
    @POST("./")
    Observable<MessangerOutput<AddChannelOutput>> addChannel(@Body MessangerInput<AddChannelInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SearchGlobalMessagesOutput>> searchGlobalMessages(@Body MessangerInput<SearchGlobalMessagesInput> inputMessangerInput);

    /**
     * StopBotInput comes from the base model package and StopBotOutput from the messenger package.
     */
    @POST("./")
    Observable<MessangerOutput<StopBotOutput>> stopBot(@Body MessangerInput<StopBotInput> inputMessangerInput);

    /**
     * changePassword, setupTwoStepVerification, abortSetRecoverEmail, requestRecoveryEmail and
     * getTwoPasscodeStatus all parse TwoPasscodeStatusOutput. A caller can update one status view
     * from any of their replies.
     */
    @POST("./")
    Observable<MessangerOutput<TwoPasscodeStatusOutput>> changePassword(@Body MessangerInput<ChangePasswordInput> inputMessangerInput);

    /**
     * The fourth method returning DeleteChatHistoryOutput.
     */
    @POST("./")
    Observable<MessangerOutput<DeleteChatHistoryOutput>> deleteBotChat(@Body MessangerInput<DeleteBotChatInput> inputMessangerInput);

    /**
     * Takes a raw MessangerInput named input, so an envelope around any content compiles. The
     * converter serializes whatever runtime object is passed.
     */
    @POST("./")
    Observable<MessangerOutput<GetStickersSettingOutput>> getStickersSetting(@Body MessangerInput input);

    /**
     * getStickersAgain and getStickers are identical. getStickersRaw between them parses the same
     * GetStickersOutput but accepts an envelope of any content type.
     */
    @POST("./")
    Observable<MessangerOutput<GetStickersOutput>> getStickersAgain(@Body MessangerInput<GetStickersInput> inputMessangerInput);

    /**
     * The raw parameter type lets a caller send a sticker request with any payload. The reply is
     * still parsed as GetStickersOutput.
     */
    @POST("./")
    Observable<MessangerOutput<GetStickersOutput>> getStickersRaw(@Body MessangerInput inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetStickersOutput>> getStickers(@Body MessangerInput<GetStickersInput> inputMessangerInput);

    /**
     * Raw input and a typed GetMyGifSetOutput reply: the payload content is up to the caller.
     */
    @POST("./")
    Observable<MessangerOutput<GetMyGifSetOutput>> getMyGifSet(@Body MessangerInput inputMessangerInput);

    /**
     * Adding and removing further down use separate input and output classes.
     */
    @POST("./")
    Observable<MessangerOutput<AddToMyGifSetOutput>> addToMyGifSet(@Body MessangerInput<AddToMyGifSetInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<RemoveFromMyGifSetOutput>> removeFromMyGifSet(@Body MessangerInput<RemoveFromMyGifSetInput> inputMessangerInput);

    /**
     * getWallpapersRaw and getWallpapers both parse WallpapersOutput. Only the first accepts an
     * envelope of any content type.
     */
    @POST("./")
    Observable<MessangerOutput<WallpapersOutput>> getWallpapersRaw(@Body MessangerInput inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<WallpapersOutput>> getWallpapers(@Body MessangerInput<GetWallpapersInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetObjectByUsernameOutput>> getObjectByUsername(@Body MessangerInput<GetObjectByUsernameInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SearchGlobalOutput>> searchGlobal(@Body MessangerInput<SearchGlobalInput> inputMessangerInput);

    /**
     * Reply parsed as GetAbsObjectsOutput from the base model package.
     */
    @POST("./")
    Observable<MessangerOutput<GetAbsObjectsOutput>> getAbsObjects(@Body MessangerInput<GetAbsObjectsInput> inputMessangerInput);

    /**
     * Second of the five methods returning TwoPasscodeStatusOutput.
     */
    @POST("./")
    Observable<MessangerOutput<TwoPasscodeStatusOutput>> setupTwoStepVerification(@Body MessangerInput<SetupTwoStepVerificationInput> inputMessangerInput);

    /**
     * Also returns TwoPasscodeStatusOutput, with AbortSetRecoverEmailInput as the payload.
     */
    @POST("./")
    Observable<MessangerOutput<TwoPasscodeStatusOutput>> abortSetRecoverEmail(@Body MessangerInput<AbortSetRecoverEmailInput> inputMessangerInput);

    /**
     * Returns TwoPasscodeStatusOutput for a RequestRecoveryEmailInput payload.
     */
    @POST("./")
    Observable<MessangerOutput<TwoPasscodeStatusOutput>> requestRecoveryEmail(@Body MessangerInput<RequestRecoveryEmailInput> inputMessangerInput);

    /**
     * Takes a raw MessangerInput named input, so the payload can be of any type. The reply is
     * still the shared TwoPasscodeStatusOutput.
     */
    @POST("./")
    Observable<MessangerOutput<TwoPasscodeStatusOutput>> getTwoPasscodeStatus(@Body MessangerInput input);

    /**
     * Raw MessangerOutput reply, so only the envelope is parsed with a known shape.
     */
    @POST("./")
    Observable<MessangerOutput> turnOffTwoStep(@Body MessangerInput<TurnOffTwoStepInput> inputMessangerInput);

    /**
     * Unlike the recovery email calls above, this parses its own VerifyRecoveryEmailOutput.
     */
    @POST("./")
    Observable<MessangerOutput<VerifyRecoveryEmailOutput>> verifyRecoveryEmail(@Body MessangerInput<VerifyRecoveryEmailInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply, like turnOffTwoStep.
     */
    @POST("./")
    Observable<MessangerOutput> resendCodeRecoveryEmail(@Body MessangerInput<ResendCodeRecoveryEmailInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<RegisterDeviceOutput>> registerDevice(@Body MessangerInput<RegisterDeviceInput> inputMessangerInput);

    /**
     * The type argument is the nested GetMessagesOutput.NewGetMessagesOutput, not
     * GetMessagesOutput itself. The converter fills the nested class's fields from the payload.
     */
    @POST("./")
    Observable<MessangerOutput<GetMessagesOutput.NewGetMessagesOutput>> getMessages(@Body MessangerInput<GetMessagesInput> inputMessangerInput);

    /**
     * getMessagesInterval, getMessagesUpdate and getMessagesById each parse their own output
     * class, none shared with getMessages.
     */
    @POST("./")
    Observable<MessangerOutput<GetMessagesIntervalOutput>> getMessagesInterval(@Body MessangerInput<GetMessagesIntervalInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetMessagesUpdateOutput>> getMessagesUpdate(@Body MessangerInput<GetMessagesUpdateInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetMessagesByIdOutput>> getMessagesById(@Body MessangerInput<GetMessagesByIdInput> inputMessangerInput);

    /**
     * getChats and getChatsById parse different output classes.
     */
    @POST("./")
    Observable<MessangerOutput<GetChatsOutput>> getChats(@Body MessangerInput<GetChatsInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetChatsByIDOutput>> getChatsById(@Body MessangerInput<GetChatsByIDInput> inputMessangerInput);

    /**
     * Results arrive in SearchChatMessagesOutput. searchGlobalMessages above uses its own classes.
     */
    @POST("./")
    Observable<MessangerOutput<SearchChatMessagesOutput>> searchChatMessages(@Body MessangerInput<SearchChatMessagesInput> inputMessangerInput);

    /**
     * The input class is the singular BanGroupMemberInput and the output the plural
     * BanGroupMembersOutput. banChannelMember below has its own pair.
     */
    @POST("./")
    Observable<MessangerOutput<BanGroupMembersOutput>> banGroupMembers(@Body MessangerInput<BanGroupMemberInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<UpdateChannelUsernameOutput>> updateChannelUsername(@Body MessangerInput<UpdateChannelUsernameInput> inputMessangerInput);

    /**
     * Group and channel admin access lookups use separate classes.
     */
    @POST("./")
    Observable<MessangerOutput<GetGroupAdminAccessListOutput>> getGroupAdminAccessList(@Body MessangerInput<GetGroupAdminAccessListInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetChannelAdminAccessOutput>> getChannelAdminAccess(@Body MessangerInput<GetChannelAdminAccessInput> inputMessangerInput);

    /**
     * setGroupDefaultAccess and getGroupDefaultAccess have separate output classes.
     */
    @POST("./")
    Observable<MessangerOutput<SetGroupDefaultAccessOutput>> setGroupDefaultAccess(@Body MessangerInput<SetGroupDefaultAccessInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetGroupDefaultAccessOutput>> getGroupDefaultAccess(@Body MessangerInput<GetGroupDefaultAccessInput> inputMessangerInput);

    /**
     * setGroupAdmin and setChannelAdmin take different inputs but both parse
     * SetGroupAndChannelAdminOutput.
     */
    @POST("./")
    Observable<MessangerOutput<SetGroupAndChannelAdminOutput>> setGroupAdmin(@Body MessangerInput<SetGroupAdminInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SetGroupAndChannelAdminOutput>> setChannelAdmin(@Body MessangerInput<SetChannelAdminInput> inputMessangerInput);

    /**
     * The Observable form of the base model username check. checkUsernameCall posts the same input
     * and parses the same output but returns a Call.
     */
    @POST("./")
    Observable<MessangerOutput<CheckUsernameOutput>> checkUsername(@Body MessangerInput<CheckUsernameInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<BanChannelMemberOutput>> banChannelMember(@Body MessangerInput<BanChannelMemberInput> inputMessangerInput);

    /**
     * Uses the numbered block classes from the messenger package.
     */
    @POST("./")
    Observable<MessangerOutput<SetBlockUserOutput2>> setBlockUser(@Body MessangerInput<SetBlockUserInput2> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetChannelAdminMembersOutput>> getChannelAdminMembers(@Body MessangerInput<GetChannelAdminMembersInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply. The order sent is exactly what ReorderStickerSetsInput holds.
     */
    @POST("./")
    Observable<MessangerOutput> reorderStickerSets(@Body MessangerInput<ReorderStickerSetsInput> inputMessangerInput);


    /**
     * Starts the run of VoiceCallModels calls. Every request and reply type here is a nested
     * class, referenced through its outer class.
     */
    @POST("./")
    Observable<MessangerOutput<VoiceCallModels.RequestCallOutput>> requestCall(@Body MessangerInput<VoiceCallModels.RequestCallInput> inputMessangerInput);

    /**
     * The reply class is DiscardCalloutput, spelled as it stands in VoiceCallModels.
     */
    @POST("./")
    Observable<MessangerOutput<VoiceCallModels.DiscardCalloutput>> discardCall(@Body MessangerInput<VoiceCallModels.DiscardCallInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<VoiceCallModels.AcceptCallOutput>> acceptCall(@Body MessangerInput<VoiceCallModels.AcceptCallInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<VoiceCallModels.ReceivedCallOutput>> receivedCall(@Body MessangerInput<VoiceCallModels.ReceivedCallInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<VoiceCallModels.GetCallsOutput>> getCalls(@Body MessangerInput<VoiceCallModels.GetCallsInput> inputMessangerInput);

    /**
     * Each call posts one envelope. Splitting or ordering of the data across calls is left to the
     * caller.
     */
    @POST("./")
    Observable<MessangerOutput<VoiceCallModels.SendSignalDataOutput>> sendSignalData(@Body MessangerInput<VoiceCallModels.SendSignalDataInput> inputMessangerInput);

    /**
     * Starts the run of GroupCallModels calls, each with its own nested input and output class and
     * all posted to "./".
     */
    @POST("./")
    Observable<MessangerOutput<GroupCallModels.SendGroupVoiceChatActivityOutput>> sendGroupVoiceChatActivity(@Body MessangerInput<GroupCallModels.SendGroupVoiceChatActivityInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.LeaveGroupVoiceChatOutput>> leaveGroupVoiceChat(@Body MessangerInput<GroupCallModels.LeaveGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>> getGroupVoiceChatUpdates(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatUpdatesInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsOutput>> getGroupVoiceChatParticipants(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatParticipantsInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.SetGroupVoiceChatSettingOutput>> setGroupVoiceChatSetting(@Body MessangerInput<GroupCallModels.SetGroupVoiceChatSettingInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.SetGroupVoiceChatStateOutput>> setGroupVoiceChatState(@Body MessangerInput<GroupCallModels.SetGroupVoiceChatStateInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.JoinGroupVoiceChatOutput>> joinGroupVoiceChat(@Body MessangerInput<GroupCallModels.JoinGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.CreateGroupVoiceChatOutput>> createGroupVoiceChat(@Body MessangerInput<GroupCallModels.CreateGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatOutput>> getGroupVoiceChat(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GroupCallModels.DiscardGroupVoiceChatOutput>> discardGroupVoiceChat(@Body MessangerInput<GroupCallModels.DiscardGroupVoiceChatInput> inputMessangerInput);

    /**
     * The reply class is GetDisplayAsInGroupVoiceChatOuput, spelled as it stands in
     * GroupCallModels.
     */
    @POST("./")
    Observable<MessangerOutput<GroupCallModels.GetDisplayAsInGroupVoiceChatOuput>> getDisplayAsInGroupVoiceChat(@Body MessangerInput<GroupCallModels.GetDisplayAsInGroupVoiceChatInput> inputMessangerInput);

    /**
     * Parses its own nested output class, separate from getGroupVoiceChatParticipants above.
     */
    @POST("./")
    Observable<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsOutput>> getGroupVoiceChatParticipantsByObjectGuids(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetMessageShareUrlOutput>> getMessageShareUrl(@Body MessangerInput<GetMessageShareUrlInput> inputMessangerInput);

    /**
     * The reply class is GetCurrentLiveLocationOuput, spelled as it stands. setCurrentLiveLocation
     * below uses SetCurrentLiveLocationOuput the same way.
     */
    @POST("./")
    Observable<MessangerOutput<GetCurrentLiveLocationOuput>> getCurrentLiveLocation(@Body MessangerInput<GetCurrentLiveLocationInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SetCurrentLiveLocationOuput>> setCurrentLiveLocation(@Body MessangerInput<SetCurrentLiveLocationInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetMapViewOutput>> getMapView(@Body MessangerInput<GetMapViewInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetServiceInfoOutput>> getServiceInfo(@Body MessangerInput<GetServiceInfoInput> inputMessangerInput);

    /**
     * stopLiveLocation has its own output class, separate from both live location classes above.
     */
    @POST("./")
    Observable<MessangerOutput<StopLiveLocationOutput>> stopLiveLocation(@Body MessangerInput<StopLiveLocationInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetPaymentInfoMessengerOutput>> getPaymentInfoMessenger(@Body MessangerInput<GetPaymentInfoMessengerInput> inputMessangerInput);

    /**
     * The payment info and payment status calls use separate input and output classes.
     */
    @POST("./")
    Observable<MessangerOutput<SetPaymentStatusMessengerOutput>> setPaymentStatusMessenger(@Body MessangerInput<SetPaymentStatusMessengerInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SetChatActionOutput>> setChatAction(@Body MessangerInput<SetChatActionInput> inputMessangerInput);

    /**
     * cancelChangeObjectCreator, requestChangeObjectCreator, getPendingObjectCreator and
     * replyRequestObjectCreator each have their own classes. Nothing in this interface ties them
     * together, so any order among them is up to the callers and the server.
     */
    @POST("./")
    Observable<MessangerOutput<CancelChangeObjectCreatorOutput>> cancelChangeObjectCreator(@Body MessangerInput<CancelChangeObjectCreatorInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<RequestChangeObjectCreatorOutput>> requestChangeObjectCreator(@Body MessangerInput<RequestChangeObjectCreatorInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetPendingObjectCreatorOutput>> getPendingObjectCreator(@Body MessangerInput<GetPendingObjectCreatorInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<ReplyRequestObjectCreatorOutput>> replyRequestObjectCreator(@Body MessangerInput<ReplyRequestObjectCreatorInput> inputMessangerInput);


    @POST("./")
    Observable<MessangerOutput<SetPinMessageOutput>> setPinMessage(@Body MessangerInput<SetPinMessageInput> inputMessangerInput);

    /**
     * Shares SendMessageOutput with sendMessage and createPoll.
     */
    @POST("./")
    Observable<MessangerOutput<SendMessageOutput>> forwardMessage(@Body MessangerInput<ForwardMessageInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SeenChatOutput>> seenChat(@Body MessangerInput<SeenChatInput> inputMessangerInput);

    /**
     * Every subscription builds a fresh request. If a subscriber re-subscribes after an error, for
     * example through retry, the same message envelope is posted again.
     */
    @POST("./")
    Observable<MessangerOutput<SendMessageOutput>> sendMessage(@Body MessangerInput<SendMessageInput> inputMessangerInput);

    /**
     * Parses EditMessageOutput, separate from the SendMessageOutput of the send calls.
     */
    @POST("./")
    Observable<MessangerOutput<EditMessageOutput>> editMessage(@Body MessangerInput<EditMessageInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetChannelSeenCountOutput>> getChannelSeenCount(@Body MessangerInput<GetChannelSeenCountInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<SendChatActivityOutput>> sendChatActivity(@Body MessangerInput<SendChatActivityInput> inputMessangerInput);

    /**
     * Carries only the envelope. sendFile below is the method that posts raw file bytes.
     */
    @POST("./")
    Observable<MessangerOutput<RequestSendFileOutput>> requestSendFile(@Body MessangerInput<RequestSendFileInput> inputMessangerInput);

    /**
     * Reply parsed as GetUpdateOutput from the base model package.
     */
    @POST("./")
    Observable<MessangerOutput<GetUpdateOutput>> getUpdate(@Body MessangerInput<GetUpdateInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<PollOutput>> getPollStatus(@Body MessangerInput<GetPollStatusInput> inputMessangerInput);

    /**
     * The third PollOutput method, after setPollAction and getPollStatus.
     */
    @POST("./")
    Observable<MessangerOutput<PollOutput>> votePoll(@Body MessangerInput<VotePollInput> inputMessangerInput);

    /**
     * invokeRawRequest and its three numbered siblings share identical annotations and raw types.
     * Any envelope goes in, and the reply payload has no declared type, so callers must read or
     * cast the payload themselves.
     */
    @POST("./")
    Observable<MessangerOutput> invokeRawRequest(@Body MessangerInput input);

    /**
     * Identical to invokeRawRequest.
     */
    @POST("./")
    Observable<MessangerOutput> invokeRawRequest2(@Body MessangerInput input);

    /**
     * Identical to invokeRawRequest.
     */
    @POST("./")
    Observable<MessangerOutput> invokeRawRequest3(@Body MessangerInput input);

    /**
     * Identical to invokeRawRequest.
     */
    @POST("./")
    Observable<MessangerOutput> invokeRawRequest4(@Body MessangerInput input);

    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl,
                                   @Header("Range") String Range);

    /**
     * Like downloadFile without a Range header, so the full resource is requested and buffered
     * before emission. The caller still checks the status and closes the body.
     */
    @GET
    Observable<Response<ResponseBody>> download(@Url String fileUrl);

    @POST
    Observable<Response<ResponseBody>> downloadFileChunk(@Url String fileUrl,
                                        @Header("start-index") long startIndex,
                                        @Header("last-index") long lastIndex,
                                        @Header("auth") String auth,
                                        @Header("file-id") String fileId,
                                        @Header("access-hash-rec") String access_hash_rec,
                                        @Header("client-app-version") String clientAppVersion,
                                        @Header("client-platform") String clientPlatform,
                                        @Header("client-app-name") String clientAppName,
                                        @Header("client-package") String clientPackage,
                                        @Header("clinet-user-guid") String guid
    );


    /**
     * Uploads one part of a file as a raw RequestBody. part_number and total_part go in headers, and
     * the names use underscores. Compare sendFile, whose headers use hyphens; each method must
     * keep the spelling its own server expects.
     */
    @POST
    Observable<MessangerOutput<RubinoUploadFileOutput>> uploadFile(@Url String url, @Body RequestBody file,
                                                            @Header("part_number") int partNumber,
                                                            @Header("total_part") int totalPart,
                                                            @Header("auth") String auth,
                                                            @Header("hash_file_request") String hashFileRequest,
                                                            @Header("file_id") String fileId
    );

    /**
     * Returns a retrofit2.Call instead of an Observable. The caller runs it once, with execute,
     * which blocks the current thread, or with enqueue, which calls back later. Running the same
     * Call object twice throws IllegalStateException, so use clone for a repeat.
     */
    @POST
    retrofit2.Call<MessangerOutput<InstaGetHashTagsOutput>> instaGetHashTags(@Url String url, @Body MessangerInput<InstaGetListInput> instaGetListInputInput);

    /**
     * Another Call-returning method that posts InstaGetListInput, the same input type as
     * instaGetHashTags, but parses InstaGetProfilesOutput.
     */
    @POST
    retrofit2.Call<MessangerOutput<InstaGetProfilesOutput>> instaGetProfiles(@Url String url, @Body MessangerInput<InstaGetListInput> instaGetListInputInput);

    /**
     * The input class is written with its full package instead of an import; it resolves to the
     * same class. Returns an Observable, unlike the two Call methods above.
     */
    @POST
    Observable<MessangerOutput<InstaGetProfileInfoOutput>> instaGetProfileInfo(@Url String url, @Body MessangerInput<ir.velsavan.iptv.model.InstaGetProfileInfoInput> input);

    /**
     * Parses the same InstaGetProfileInfoOutput as instaGetProfileInfo, so an update reply can
     * feed the same display code.
     */
    @POST
    Observable<MessangerOutput<InstaGetProfileInfoOutput>> instaUpdateProfile(@Url String url, @Body MessangerInput<InstaUpdateProfileInput> input);

    @POST
    Observable<MessangerOutput<RubinoUpdateProfilePhotoOutput>> rubinoUpdateProfilePhoto(@Url String url, @Body MessangerInput<RubinoUpdateProfilePhotoInput> input);

    /**
     * Raw MessangerOutput reply: only the envelope has a known shape.
     */
    @POST
    Observable<MessangerOutput> rubinoAddPollAnswer(@Url String url, @Body MessangerInput<AddPollAnswerInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply, like rubinoAddPollAnswer.
     */
    @POST
    Observable<MessangerOutput> rubinoAddEmojiSliderAnswer(@Url String url, @Body MessangerInput<AddEmojiSliderAnswerInput> inputMessangerInput);

    /**
     * Returns Rubino.GetProfileInfoOutput, the type rubinoGetProfileInfo and
     * rubinoGetProfileInfoSecond also parse.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> rubinoCreateProfile(@Url String url, @Body MessangerInput<Rubino.CreateProfileInput> input);

    @POST
    Observable<MessangerOutput<Rubino.IsExistUsernameOutput>> rubinoIsExistUsername(@Url String url, @Body MessangerInput<Rubino.IsExistUsernameInput> inputMessangerInput);

    /**
     * Posts the base model CheckUsernameInput to a caller-chosen URL and returns a Call. The same
     * classes appear in checkUsername and checkUsernameCall, which post to "./".
     */
    @POST
    retrofit2.Call<MessangerOutput<CheckUsernameOutput>> rubinoCheckUsername(@Url String url, @Body MessangerInput<CheckUsernameInput> inputMessangerInput);

    /**
     * The Call form of checkUsername. It is executed once per Call object, with clone for a
     * repeat.
     */
    @POST("./")
    retrofit2.Call<MessangerOutput<CheckUsernameOutput>> checkUsernameCall(@Body MessangerInput<CheckUsernameInput> inputMessangerInput);

    /**
     * The input and output classes are written fully qualified from the base model package. This
     * is separate from updateUsernameV2 and its numbered classes.
     */
    @POST("./")
    retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.UpdateUsernameOutput>> updateUsername(@Body MessangerInput<ir.velsavan.iptv.model.UpdateUsernameInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<GetBaseInfoOutput>> getBaseInfo(@Url String url, @Body MessangerInput<GetBaseInfoInput> inputMessangerInput);

    /**
     * rubinoAddPost and rubinoPublishPost both parse Rubino.AddPostOutput while posting different
     * input classes.
     */
    @POST
    Observable<MessangerOutput<Rubino.AddPostOutput>> rubinoAddPost(@Url String url, @Body MessangerInput<Rubino.AddPostInput> inputMessangerInput);

    /**
     * Parses Rubino.EditPostOutput.
     */
    @POST
    Observable<MessangerOutput<Rubino.EditPostOutput>> rubinoEditPost(@Url String url, @Body MessangerInput<Rubino.EditPostInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> rubinoAddFilePost(@Url String url, @Body MessangerInput<Rubino.AddFilePostInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.AddPostOutput>> rubinoPublishPost(@Url String url, @Body MessangerInput<Rubino.PublishPostInput> inputMessangerInput);

    /**
     * rubinoGetProfileInfo and rubinoGetProfileInfoSecond are identical, so the same URL and input
     * give the same request.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> rubinoGetProfileInfo(@Url String url, @Body MessangerInput<Rubino.GetProfileInfoInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetProfileInfoOutput>> rubinoGetProfileInfoSecond(@Url String url, @Body MessangerInput<Rubino.GetProfileInfoInput> inputMessangerInput);

    /**
     * rubinoLikeAction and rubinoLikeActionSecond are identical, each with a raw MessangerOutput
     * reply.
     */
    @POST
    Observable<MessangerOutput> rubinoLikeAction(@Url String url, @Body MessangerInput<Rubino.LikeActionInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput> rubinoLikeActionSecond(@Url String url, @Body MessangerInput<Rubino.LikeActionInput> inputMessangerInput);

    /**
     * Raw reply. Each subscription posts once, so a re-subscribe posts again.
     */
    @POST
    Observable<MessangerOutput> rubinoAddPostViewCount(@Url String url, @Body MessangerInput<Rubino.AddPostViewCountInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> rubinoBookmarkAction(@Url String url, @Body MessangerInput<Rubino.BookmarkActionInput> inputMessangerInput);

    /**
     * Unlike the raw-reply actions around it, this one parses Rubino.RemoveRecordOutput.
     */
    @POST
    Observable<MessangerOutput<Rubino.RemoveRecordOutput>> rubinoRemoveRecord(@Url String url, @Body MessangerInput<Rubino.RemoveRecordInput> inputMessangerInput);

    /**
     * rubinoGetCommentsSecond and rubinoGetCommentsSecondPage are identical; both post
     * Rubino.GetListInput and parse Rubino.GetCommentsOutput.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetCommentsOutput>> rubinoGetCommentsSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * rubinoAddCommentSecond and rubinoAddComment are identical in every annotation and type.
     */
    @POST
    Observable<MessangerOutput<Rubino.AddCommentOutput>> rubinoAddCommentSecond(@Url String url, @Body MessangerInput<Rubino.AddCommentInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.AddCommentOutput>> rubinoAddComment(@Url String url, @Body MessangerInput<Rubino.AddCommentInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetCommentsOutput>> rubinoGetCommentsSecondPage(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * rubinoGetPosts and its Second through Sixth variants all post Rubino.GetListInput and parse
     * Rubino.GetPostsOutput. With the same url and input they send the same request.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * rubinoGetProfileList and its Second through Seventh variants all post Rubino.GetListInput
     * and parse Rubino.GetProfileListOutput. rubinoGetPollResultProfiles parses the same output
     * from a different input.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileList(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPosts(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> rubinoRequestFollow(@Url String url, @Body MessangerInput<Rubino.RequestFollowInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply, with Rubino.ActionOnRequestInput as the payload.
     */
    @POST
    Observable<MessangerOutput> rubinoActionOnRequest(@Url String url, @Body MessangerInput<Rubino.ActionOnRequestInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> rubinoBlock(@Url String url, @Body MessangerInput<Rubino.BlockInput> inputMessangerInput);

    /**
     * Identical to rubinoGetProfileList.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListThird(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListFourth(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListFifth(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListSixth(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListSeventh(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> rubinoRemoveNotification(@Url String url, @Body MessangerInput<Rubino.RemoveNotificationInput> inputMessangerInput);

    /**
     * The payload is typed as Object, so the signature commits to no payload structure and callers
     * must inspect it at runtime. The input class is written fully qualified.
     */
    @POST
    Observable<MessangerOutput<Object>> rubinoSetReadNotification(@Url String url, @Body MessangerInput<ir.velsavan.iptv.model.InstaSetReadInput> inputMessangerInput);

    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> rubinoReport(@Url String url, @Body MessangerInput<Rubino.ReportInput> inputMessangerInput);
    @POST

    Observable<MessangerOutput<Rubino.GetNewEventsOutput>> rubinoGetNewEvents(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);
    /**
     * rubinoRequestUploadFile and rubinoRequestUploadFileSecond are identical. Both post
     * RubinoRequestUploadFileInput and parse RubinoRequestUploadFileOutput.
     */
    @POST
    Observable<MessangerOutput<RubinoRequestUploadFileOutput>> rubinoRequestUploadFile(@Url String url, @Body MessangerInput<RubinoRequestUploadFileInput> input);

    @POST()
    Observable<MessangerOutput<Rubino.GetFollowRequestsOutput>> rubinoGetFollowRequests(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * The input class GetEmojiResultsInput comes from the base model package, while the reply is
     * the nested Rubino.GetEmojiResultsOutput.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetEmojiResultsOutput>> rubinoGetEmojiResults(@Url String url, @Body MessangerInput<GetEmojiResultsInput> inputInput);

    /**
     * rubinoGetHashtagList and rubinoGetHashtagListSecond are identical.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetHashtagListOutput>> rubinoGetHashtagList(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetHashtagListOutput>> rubinoGetHashtagListSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * rubinoGetPostByShareLink and rubinoGetPostShareLink use separate nested input and output
     * classes.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetPostByShareLinkOutput>> rubinoGetPostByShareLink(@Url String url, @Body MessangerInput<Rubino.GetPostByShareLinkInput> inputMessangerInput);
    @POST
    Observable<MessangerOutput<Rubino.GetPostShareLinkOutput>> rubinoGetPostShareLink(@Url String url, @Body MessangerInput<Rubino.GetPostShareLinkInput> inputMessangerInput);

    /**
     * Posts GetPollResultProfilesInput but parses the same Rubino.GetProfileListOutput as the
     * profile list calls above.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetPollResultProfiles(@Url String url, @Body MessangerInput<GetPollResultProfilesInput> inputMessangerInput);


    @POST
    Observable<MessangerOutput<AddStoryOutput>> addStory(@Url String url, @Body MessangerInput<AddStoryInput> inputInput);

    @POST
    Observable<MessangerOutput<GetMyStoryListOutput>> rubinoGetMyStoryList(@Url String url, @Body MessangerInput<GetMyStoryListInput> inputInput);

    @POST
    Observable<MessangerOutput<GetStoryOutput>> getStory(@Url String url, @Body MessangerInput<GetStoryInput> inputInput);

    /**
     * Each subscription posts once, so a retried or repeated subscription sends another request.
     */
    @POST
    Observable<MessangerOutput<AddViewStoryOutput>> addViewStory(@Url String url, @Body MessangerInput<AddViewStoryInput> inputInput);

    @POST
    Observable<MessangerOutput<GetStoryIdsOutput>> getStoryIds(@Url String url, @Body MessangerInput<GetStoryIdsInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<LiveModels.AddLiveCommentOutput>> rubinoAddLiveComment(@Url String url, @Body MessangerInput<LiveModels.RubinoAddLiveCommentInput> inputInput);

    /**
     * Reply parsed as GetStoryViewersOutput.
     */
    @POST
    Observable<MessangerOutput<GetStoryViewersOutput>> getStoryViewers(@Url String url, @Body MessangerInput<GetStoryViewersInput> inputMessangerInput);


    /**
     * Parses DeleteStoryOutput from the caller-chosen URL.
     */
    @POST
    Observable<MessangerOutput<DeleteStoryOutput>> deleteStory(@Url String url, @Body MessangerInput<DeleteStoryInput> inputInput);


    /**
     * Raw MessangerOutput reply.
     */
    @POST
    Observable<MessangerOutput> clickLinkTrack(@Url String url, @Body MessangerInput<ClickLinkTrackInput> inputClickLinkTrackInputInput);

    /**
     * Reply parsed as GetProfilesStoriesListOutput.
     */
    @POST
    Observable<MessangerOutput<GetProfilesStoriesListOutput>> getProfilesStoriesList(@Url String url, @Body MessangerInput<GetProfilesStoriesListInput> inputInput);

    @POST
    Observable<MessangerOutput<LiveModels.RubinoGetLiveStatusOutput>> rubinoGetLiveStatus(@Url String url, @Body MessangerInput<LiveModels.RubinoGetLiveStatusInput> inputInput);
    /**
     * Parses the same LiveModels.GetLiveCommnetsOutput as getLiveComments below, which posts a
     * different input to "./".
     */
    @POST
    Observable<MessangerOutput<LiveModels.GetLiveCommnetsOutput>> rubinoGetLiveComments(@Url String url, @Body MessangerInput<LiveModels.RubinoGetLiveCommnetsInput> inputInput);
    @POST("./")
    Observable<MessangerOutput<LiveModels.GetLivePlayUrlOutput>> getLivePlayUrl(@Body MessangerInput<LiveModels.GetLivePlayUrlInput> inputInput);

    /**
     * The input class is LiveModels.RubinoGetLiveInfolInput, spelled as it stands.
     */
    @POST
    Observable<MessangerOutput<LiveModels.RubinoGetLiveInfoOutput>> rubinoGetLiveInfo(@Url String url, @Body MessangerInput<LiveModels.RubinoGetLiveInfolInput> inputInput);

    /**
     * "./" live calls from here to stopLive use the non-prefixed nested LiveModels classes.
     */
    @POST("./")
    Observable<MessangerOutput<LiveModels.SetLiveSettingOutput>> setLiveSetting(@Body MessangerInput<LiveModels.SetLiveSettingInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<LiveModels.GetLiveStatusOutput>> getLiveStatus(@Body MessangerInput<LiveModels.GetLiveStatusInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<LiveModels.GetLiveCommnetsOutput>> getLiveComments(@Body MessangerInput<LiveModels.GetLiveCommnetsInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<LiveModels.GetLiveViewersOutput>> getLiveViewers(@Body MessangerInput<LiveModels.GetLiveViewersInput> inputInput);

    /**
     * Parses the same LiveModels.AddLiveCommentOutput as rubinoAddLiveComment, which posts a
     * different input class to a caller-chosen URL.
     */
    @POST("./")
    Observable<MessangerOutput<LiveModels.AddLiveCommentOutput>> addLiveComment(@Body MessangerInput<LiveModels.AddLiveCommentInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<LiveModels.SendLiveOutput>> sendLive(@Body MessangerInput<LiveModels.SendLiveInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<LiveModels.StopLiveOutput>> stopLive(@Body MessangerInput<LiveModels.StopLiveInput> inputInput);

    /**
     * joinGroup and joinChannelByLink each have their own input and output classes.
     */
    @POST("./")
    Observable<MessangerOutput<JoinGroupOutput>> joinGroup(@Body MessangerInput<JoinGroupInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<JoinChannelByLinkOutput>> joinChannelByLink(@Body MessangerInput<JoinChannelByLinkInput> inputInput);

    /**
     * The group and channel preview calls use separate classes.
     */
    @POST("./")
    Observable<MessangerOutput<GroupPreviewByJoinLinkOutput>> groupPreviewByJoinLink(@Body MessangerInput<GroupPreviewByJoinLinkInput> inputInput);

    @POST("./")
    Observable<MessangerOutput<ChannelPreviewByJoinLinkOutput>> channelPreviewByJoinLink(@Body MessangerInput<ChannelPreviewByJoinLinkInput> inputInput);

    @POST
    Observable<MessangerOutput<LiveModels.RubinoSetLiveSettingOutput>> rubinoSetLiveSetting(@Url String url,@Body MessangerInput<LiveModels.RubinoSetLiveSettingInput> inputInput);

    /**
     * Posts the same GameInput as submitGameInput but parses a typed GetGameInfoOutput.
     */
    @POST
    Observable<MessangerOutput<GetGameInfoOutput>> getGameInfo(@Url String url,@Body MessangerInput<GameInput> inputInput);

    @POST
    Observable<MessangerOutput<GameSendAnswerOutput>> sendGameAnswer(@Url String url,@Body MessangerInput<GameSendAnswerInput> inputInput);
    /**
     * Parses GetGameStatusOutput.
     */
    @POST
    Observable<MessangerOutput<GetGameStatusOutput>> getGameStatus(@Url String url,@Body MessangerInput<GetGameStatusInput> inputInput);
    /**
     * Parses GameGetCommentsOutput. addGameComment further down has its own classes.
     */
    @POST
    Observable<MessangerOutput<GameGetCommentsOutput>> getGameComments(@Url String url,@Body MessangerInput<GameGetCommentsInput> inputInput);

    /**
     * setStorySetting and getStorySetting both parse StorySettingOutput, so a set reply has the
     * same shape as a read.
     */
    @POST
    Observable<MessangerOutput<StorySettingOutput>> setStorySetting(@Url String url,@Body MessangerInput<SetStorySettingInput> inputInput);

    @POST
    Observable<MessangerOutput<StorySettingOutput>> getStorySetting(@Url String url,@Body MessangerInput<GetStorySettingInput> inputInput);

    /**
     * The game relive call is named with the rubino prefix but uses the Game classes.
     */
    @POST
    Observable<MessangerOutput<GameUseReliveChanceOutput>> rubinoUseReliveChance(@Url String url,@Body MessangerInput<GameUseReliveChanceInput> inputInput);

    @POST
    Observable<MessangerOutput<GameAddCommentOutput>> addGameComment(@Url String url,@Body MessangerInput<GameAddCommentInput> inputInput);

    @POST
    Observable<MessangerOutput<GetDcsOutput>> getDcs(@Url String url,@Body MessangerInput inputInput);

    @POST
    Observable<MessangerOutput<GetEndpointDataOutput>> getEndpointData(@Url String url,@Body MessangerInput<GetEndpointDataInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<GetDynamicPageDataOutput>> getDynamicPageData(@Url String url,@Body MessangerInput<GetDynamicPageDataInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<SendDataDynamicPageOutput>> sendDataDynamicPage(@Url String url,@Body MessangerInput<SendDataDynamicPageInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<GetDynamicPageViewsOutput>> getDynamicPageViews(@Url String url,@Body MessangerInput<GetDynamicPageViewsInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<GetEndpointViewOutput>> getEndpointView(@Url String url,@Body MessangerInput<GetEndpointViewInput> inputInput);

    /**
     * searchBotSelection and searchBotSelectionCall post the same input and parse the same output.
     * One returns a cold Observable, and the other returns a Call to execute once.
     */
    @POST
    Observable<MessangerOutput<SearchBotSelectionOutput>> searchBotSelection(@Url String url,@Body MessangerInput<SearchBotSelectionInput> inputInput);

    /**
     * The Call form of searchBotSelection.
     */
    @POST
    retrofit2.Call<MessangerOutput<SearchBotSelectionOutput>> searchBotSelectionCall(@Url String url, @Body MessangerInput<SearchBotSelectionInput> inputInput);

    @POST
    Observable<MessangerOutput<GetBotSelectionOutput>> getBotSelection(@Url String url,@Body MessangerInput<GetBotSelectionInput> inputInput);


    @POST
    Observable<MessangerOutput<RubinoRequestUploadFileOutput>> rubinoRequestUploadFileSecond(@Url String url,@Body MessangerInput<RubinoRequestUploadFileInput> input);
    /**
     * Raw MessangerOutput reply from a caller-chosen URL.
     */
    @POST
    Observable<MessangerOutput> setDefaultDeliveryInfo(@Url String url,@Body MessangerInput<SetDefaultDeliveryInfoInput> input);
    /**
     * Sends one part of a file as a raw RequestBody, which Retrofit passes through without the
     * converter, with the content type the RequestBody carries. partNumber and totalPart become
     * decimal header strings, so part 2 of 5 sends 2 and 5; whether numbering starts at 0 or 1 is
     * not fixed here. Unlike uploadFile, the identity header is access-hash-send.
     */
    @POST
    Observable<MessangerOutput<SendFileOutput>> sendFile(@Url String url, @Body RequestBody file,
                                                  @Header("part-number") int partNumber,
                                                  @Header("total-part") int totalPart,
                                                  @Header("auth") String auth,
                                                  @Header("access-hash-send") String accessHashSend,
                                                  @Header("file-id") String fileId
    );
    @POST
    Observable<MessangerOutput<SendMessageApiCallOutput>> sendMessageApiCall(@Url String url,@Body  MessangerInput<SendMessageApiCallInput> inputMessangerInput);

    /**
     * The three sticker lookups from here post to "./", each with its own input and output
     * classes.
     */
    @POST("./")
    Observable<MessangerOutput<GetStickersByEmojiOutput>> getStickersByEmoji(@Body  MessangerInput<GetStickersByEmojiInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetStickerSetByIdOutput>> getStickerSetById(@Body  MessangerInput<GetStickerSetByIdInput> inputMessangerInput);

    @POST("./")
    Observable<MessangerOutput<GetStickersBySetIDsOutput>> getStickersBySetIDs(@Body  MessangerInput<GetStickersBySetIDsInput> inputMessangerInput);


    @POST
    Observable<MessangerOutput<LiveModels.RubinoStopLiveOutput>> rubinoStopLive(@Url String url,@Body  MessangerInput<LiveModels.RubinoStopLiveInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<LiveModels.RubinoGetLiveViewersOutput>> rubinoGetLiveViewers(@Url String url,@Body  MessangerInput<LiveModels.RubinoGetLiveViewersInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<LiveModels.RubinoSendLiveOutput>> rubinoSendLive(@Url String url,@Body  MessangerInput<LiveModels.RubinoSendLiveInput> inputMessangerInput);

    /**
     * The input is the nested Rubino.BaseInput, not GetListInput.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetExploreTopicsOutput>> rubinoGetExploreTopics(@Url String url,@Body  MessangerInput<Rubino.BaseInput> inputMessangerInput);

    /**
     * Posts Rubino.GetListInput but parses its own nested output class, not GetPostsOutput.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetRelatedExplorePostsOutput>> rubinoGetRelatedExplorePosts(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * rubinoGetPostsThird through rubinoGetPostsSixth are identical to rubinoGetPosts.
     */
    @POST
    Observable<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsThird(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsFourth(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsFifth(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    Observable<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsSixth(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    /**
     * A Call posted to "./". It is executed once, and a repeat needs clone.
     */
    @POST("./")
    retrofit2.Call<MessangerOutput<GetBarcodeActionOutput>> getBarcodeAction(@Body MessangerInput<GetBarcodeActionInput> inputMessangerInput);

    /**
     * MessangerInput<Object> accepts an envelope around any payload, and the converter serializes
     * its runtime value, so the request's shape is set entirely by the caller. The output class is
     * written fully qualified.
     */
    @POST("./")
    retrofit2.Call<MessangerOutput<ir.velsavan.iptv.model.GetSearchStructureOutput>> getSearchStructure(@Body MessangerInput<Object> inputMessangerInput);
}
