package ir.velsavan.iptv.apiMessanger;

import g.c.l_2;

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

import m.b0;
import m.d0;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MessangerApi3 {

    /**
     * The raw MessangerOutput type leaves the payload untyped, so the caller must cast or inspect
     * the result.
     */
    @POST
    l_2<MessangerOutput> submitGameInput(@Url String url, @Body MessangerInput<GameInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<ClickMessageUrlOutputObject>> clickMessageUrl(@Body MessangerInput<ClickMessageUrlInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetLinkFromAppUrlOutput>> getLinkFromAppUrl(@Body MessangerInput<GetLinkFromAppUrlInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SendCodeOutput>> sendCode(@Body MessangerInput<SendCodeInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteChatHistoryOutput>> deleteUserChatHistory(@Body MessangerInput<DeleteUserChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetGroupLinkOutput>> setGroupLink(@Body MessangerInput<SetGroupLinkInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupLinkOutput>> getGroupLink(@Body MessangerInput<GetGroupLinkInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetChannelLinkOutput>> setChannelLink(@Body MessangerInput<SetChannelLinkInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChannelLinkOutput>> getChannelLink(@Body MessangerInput<GetChannelLinkInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<CheckTwoStepPasscodeOutput>> checkTwoStepPasscode(@Body MessangerInput<CheckTwoStepPasscodeInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<UpdateUsernameOutput2>> updateUsernameV2(@Body MessangerInput<UpdateUsernameInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<PollOutput>> setPollAction(@Body MessangerInput<SetPollActionInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<ActionOnChatAdsOutput>> actionOnChatAds(@Body MessangerInput<ActionOnChatAdsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChatAdsOutput>> getChatAds(@Body MessangerInput<GetChatAdsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SendMessageOutput>> createPoll(@Body MessangerInput<CreatePollInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetPrivacySettingOutput>> getPrivacySetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<LoginDisableTwoStepOutput>> loginDisableTwoStep(@Body MessangerInput<LoginDisableTwoStepInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetSettingOutput>> setSetting(@Body MessangerInput<SetSettingInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<ImportAddressBookOutput>> importAddressBook(@Body MessangerInput<ImportAddressBookInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddAddressBookOutput>> addAddressBook(@Body MessangerInput<AddAddressBookInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddFolderOutput>> addFolder(@Body MessangerInput<AddFolderInput> inputMessangerInput);

    /**
     * Same input and output types as addFolder, and sent to the same base URL.
     */
    @POST("./")
    l_2<MessangerOutput<AddFolderOutput>> addFolderAlt(@Body MessangerInput<AddFolderInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetBotInfoOutput>> getBotInfo(@Body MessangerInput<GetBotInfoInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetFoldersOutput>> getFolders(@Body MessangerInput<GetFoldersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetPollOptionVotersOutput>> getPollOptionVoters(@Body MessangerInput<GetPollOptionVotersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetSuggestedFoldersOutput>> getSuggestedFolders(@Body MessangerInput<GetSuggestedFoldersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetCommonGroupsOutput>> getCommonGroups(@Body MessangerInput<GetCommonGroupsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupInfoOutput2>> getGroupInfo(@Body MessangerInput<GetGroupInfoInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteFolderOutput>> deleteFolder(@Body MessangerInput<DeleteFolderInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<RemoveGroupOrChannelOutput>> removeGroup(@Body MessangerInput<RemoveGroupInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<RemoveGroupOrChannelOutput>> removeChannel(@Body MessangerInput<RemoveChannelInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetProfileLinkItemsOutput>> getProfileLinkItems(@Body MessangerInput<GetProfileLinkItemsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChannelInfoOutput2>> getChannelInfo(@Body MessangerInput<GetChannelInfoInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<ReorderFoldersOutput>> reorderFolders(@Body MessangerInput<ReorderFoldersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetPinChatInFolderOutput>> setPinChatInFolder(@Body MessangerInput<SetPinChatInFolderInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetContactUpdateOutput>> getContactUpdate(@Body MessangerInput<GetContactUpdateInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<CheckUsernameOutput2>> checkUsernameV2(@Body MessangerInput<CheckUsernameInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<TL_stats_broadcastStats>> getAllStatistics(@Body MessangerInput<GetAllStatisticsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<ActionOnStickersOutput>> actionOnStickers(@Body MessangerInput<ActionOnStickersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SignInOutput>> signIn(@Body MessangerInput<SignInInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<UploadAvatarOutput>> uploadAvatar(@Body MessangerInput<UploadAvatarMessengerInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteAvatarOutput>> deleteAvatar(@Body MessangerInput<DeleteAvatarInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetAvatarOutput>> getAvatar(@Body MessangerInput<GetAvatarInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChatsUpdatesOutput>> getChatsUpdates(@Body MessangerInput<GetChatsUpdatesInput> inputMessangerInput);

    /**
     * The untyped MessangerOutput reply means callers can only check for success or error.
     */
    @POST("./")
    l_2<MessangerOutput> reportObject(@Body MessangerInput<ReportObjectInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SeenChannelMessageOutput>> seenChannelMessage(@Body MessangerInput<SeenChannelMessageInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupMentionListOutput>> getGroupMentionList(@Body MessangerInput<GetGroupMentionListInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetContactsLastOnlineOutput>> getContactsLastOnline(@Body MessangerInput<GetContactsLastOnlineInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupAdminsMemberOutput>> getGroupAdmins(@Body MessangerInput<GetGroupAdminsInput> inputMessangerInput);

    /**
     * Takes a raw MessangerInput and a URL per call, so the request shape is not checked at
     * compile time.
     */
    @POST
    l_2<MessangerOutput<GetSettingsOutput2>> getSettings(@Url String url, @Body MessangerInput inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddGroupmembersOutput>> addGroupMembers(@Body MessangerInput<AddGroupMembersInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<getGroupAllMembersOutput>> getGroupAllMembers(@Body MessangerInput<GetGroupMembersInput> inputMessangerInput);

    /**
     * Same signature as getGroupAllMembers.
     */
    @POST("./")
    l_2<MessangerOutput<getGroupAllMembersOutput>> getGroupAllMembersSecond(@Body MessangerInput<GetGroupMembersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<LeaveGroupOutput>> leaveGroup(@Body MessangerInput<LeaveGroupInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<EditGroupInfoOutput2>> editGroupInfo(@Body MessangerInput<EditGroupInfoInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddGroupOutput>> addGroup(@Body MessangerInput<AddGroupInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<EditChannelInfoOutput2>> editChannelInfo(@Body MessangerInput<EditChannelInfoInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupOnlineCountOutput>> getGroupOnlineCount(@Body MessangerInput<GetGroupOnlineCountInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetUserInfoOutput>> getUserInfo(@Body MessangerInput<GetUserInfoInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<UpdateProfileOutput>> updateProfile(@Body MessangerInput<UpdateProfileInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetNotificationSettingOutput>> getNotificationSetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetDataSettingOutput>> getDataSetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetAppearanceSettingOutput>> getAppearanceSetting(@Body MessangerInput<GetSettingInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetBlockedUsersOutput>> getBlockedUsers(@Body MessangerInput<GetBlockedUsersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMySessionsOutput2>> getMySessions(@Body MessangerInput<GetMySessionsInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<JoinChannelActionOutput>> joinChannelAction(@Body MessangerInput<JoinChannelActionInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetContactOutput>> getContacts(@Body MessangerInput<GetContactInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteContactOutput>> deleteContact(@Body MessangerInput<DeleteContactInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteMessagesOutput>> deleteMessages(@Body MessangerInput<DeleteMessagesInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteChatHistoryOutput>> deleteServiceChat(@Body MessangerInput<DeleteServiceChatInput> inputMessangerInput);

    /**
     * The reply is untyped.
     */
    @POST("./")
    l_2<MessangerOutput> terminateSession(@Body MessangerInput<TerminateSessionInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteChatHistoryOutput>> deleteChatHistory(@Body MessangerInput<DeleteChatHistoryInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<LoginTwoStepForgetPasswordOutput>> loginTwoStepForgetPassword(@Body MessangerInput<LoginTwoStepForgetPasswordInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DisableTwoStepByForgetPasswordOutput>> disableTwoStepByForgetPassword(@Body MessangerInput<DisableTwoStepByForgetPasswordInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddchannelMemberOutput>> addChannelMember(@Body MessangerInput<AddChannelMemberInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChannelMembersOutput>> getChannelMembers(@Body MessangerInput<GetChannelMembersInput> inputMessangerInput);

    /**
     * Same signature as getChannelMembers.
     */
    @POST("./")
    l_2<MessangerOutput<GetChannelMembersOutput>> getChannelMembersAlt(@Body MessangerInput<GetChannelMembersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddWallpaperOutput>> addWallpaper(@Body MessangerInput<AddWallpaperInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddChannelOutput>> addChannel(@Body MessangerInput<AddChannelInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SearchGlobalMessagesOutput>> searchGlobalMessages(@Body MessangerInput<SearchGlobalMessagesInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<StopBotOutput>> stopBot(@Body MessangerInput<StopBotInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<TwoPasscodeStatusOutput>> changePassword(@Body MessangerInput<ChangePasswordInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<DeleteChatHistoryOutput>> deleteBotChat(@Body MessangerInput<DeleteBotChatInput> inputMessangerInput);

    /**
     * Raw MessangerInput body: the caller sets the method name and data itself.
     */
    @POST("./")
    l_2<MessangerOutput<GetStickersSettingOutput>> getStickersSetting(@Body MessangerInput input);

    @POST("./")
    l_2<MessangerOutput<GetStickersOutput>> getStickersAgain(@Body MessangerInput<GetStickersInput> inputMessangerInput);

    /**
     * Raw counterpart of getStickers.
     */
    @POST("./")
    l_2<MessangerOutput<GetStickersOutput>> getStickersRaw(@Body MessangerInput inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetStickersOutput>> getStickers(@Body MessangerInput<GetStickersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMyGifSetOutput>> getMyGifSet(@Body MessangerInput inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<AddToMyGifSetOutput>> addToMyGifSet(@Body MessangerInput<AddToMyGifSetInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<RemoveFromMyGifSetOutput>> removeFromMyGifSet(@Body MessangerInput<RemoveFromMyGifSetInput> inputMessangerInput);

    /**
     * Raw counterpart of getWallpapers.
     */
    @POST("./")
    l_2<MessangerOutput<WallpapersOutput>> getWallpapersRaw(@Body MessangerInput inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<WallpapersOutput>> getWallpapers(@Body MessangerInput<GetWallpapersInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetObjectByUsernameOutput>> getObjectByUsername(@Body MessangerInput<GetObjectByUsernameInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SearchGlobalOutput>> searchGlobal(@Body MessangerInput<SearchGlobalInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetAbsObjectsOutput>> getAbsObjects(@Body MessangerInput<GetAbsObjectsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<TwoPasscodeStatusOutput>> setupTwoStepVerification(@Body MessangerInput<SetupTwoStepVerificationInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<TwoPasscodeStatusOutput>> abortSetRecoverEmail(@Body MessangerInput<AbortSetRecoverEmailInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<TwoPasscodeStatusOutput>> requestRecoveryEmail(@Body MessangerInput<RequestRecoveryEmailInput> inputMessangerInput);

    /**
     * Raw MessangerInput body; no typed input is needed for a status query.
     */
    @POST("./")
    l_2<MessangerOutput<TwoPasscodeStatusOutput>> getTwoPasscodeStatus(@Body MessangerInput input);

    /**
     * The reply is untyped.
     */
    @POST("./")
    l_2<MessangerOutput> turnOffTwoStep(@Body MessangerInput<TurnOffTwoStepInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<VerifyRecoveryEmailOutput>> verifyRecoveryEmail(@Body MessangerInput<VerifyRecoveryEmailInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput> resendCodeRecoveryEmail(@Body MessangerInput<ResendCodeRecoveryEmailInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<RegisterDeviceOutput>> registerDevice(@Body MessangerInput<RegisterDeviceInput> inputMessangerInput);

    /**
     * The response is the nested NewGetMessagesOutput type, not GetMessagesOutput itself.
     */
    @POST("./")
    l_2<MessangerOutput<GetMessagesOutput.NewGetMessagesOutput>> getMessages(@Body MessangerInput<GetMessagesInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMessagesIntervalOutput>> getMessagesInterval(@Body MessangerInput<GetMessagesIntervalInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMessagesUpdateOutput>> getMessagesUpdate(@Body MessangerInput<GetMessagesUpdateInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMessagesByIdOutput>> getMessagesById(@Body MessangerInput<GetMessagesByIdInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChatsOutput>> getChats(@Body MessangerInput<GetChatsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChatsByIDOutput>> getChatsById(@Body MessangerInput<GetChatsByIDInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SearchChatMessagesOutput>> searchChatMessages(@Body MessangerInput<SearchChatMessagesInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<BanGroupMembersOutput>> banGroupMembers(@Body MessangerInput<BanGroupMemberInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<UpdateChannelUsernameOutput>> updateChannelUsername(@Body MessangerInput<UpdateChannelUsernameInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupAdminAccessListOutput>> getGroupAdminAccessList(@Body MessangerInput<GetGroupAdminAccessListInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChannelAdminAccessOutput>> getChannelAdminAccess(@Body MessangerInput<GetChannelAdminAccessInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetGroupDefaultAccessOutput>> setGroupDefaultAccess(@Body MessangerInput<SetGroupDefaultAccessInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetGroupDefaultAccessOutput>> getGroupDefaultAccess(@Body MessangerInput<GetGroupDefaultAccessInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetGroupAndChannelAdminOutput>> setGroupAdmin(@Body MessangerInput<SetGroupAdminInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetGroupAndChannelAdminOutput>> setChannelAdmin(@Body MessangerInput<SetChannelAdminInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<CheckUsernameOutput>> checkUsername(@Body MessangerInput<CheckUsernameInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<BanChannelMemberOutput>> banChannelMember(@Body MessangerInput<BanChannelMemberInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetBlockUserOutput2>> setBlockUser(@Body MessangerInput<SetBlockUserInput2> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChannelAdminMembersOutput>> getChannelAdminMembers(@Body MessangerInput<GetChannelAdminMembersInput> inputMessangerInput);

    /**
     * The reply is untyped.
     */
    @POST("./")
    l_2<MessangerOutput> reorderStickerSets(@Body MessangerInput<ReorderStickerSetsInput> inputMessangerInput);


    @POST("./")
    l_2<MessangerOutput<VoiceCallModels.RequestCallOutput>> requestCall(@Body MessangerInput<VoiceCallModels.RequestCallInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<VoiceCallModels.DiscardCalloutput>> discardCall(@Body MessangerInput<VoiceCallModels.DiscardCallInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<VoiceCallModels.AcceptCallOutput>> acceptCall(@Body MessangerInput<VoiceCallModels.AcceptCallInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<VoiceCallModels.ReceivedCallOutput>> receivedCall(@Body MessangerInput<VoiceCallModels.ReceivedCallInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<VoiceCallModels.GetCallsOutput>> getCalls(@Body MessangerInput<VoiceCallModels.GetCallsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<VoiceCallModels.SendSignalDataOutput>> sendSignalData(@Body MessangerInput<VoiceCallModels.SendSignalDataInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.SendGroupVoiceChatActivityOutput>> sendGroupVoiceChatActivity(@Body MessangerInput<GroupCallModels.SendGroupVoiceChatActivityInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.LeaveGroupVoiceChatOutput>> leaveGroupVoiceChat(@Body MessangerInput<GroupCallModels.LeaveGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.GetGroupVoiceChatUpdatesOutput>> getGroupVoiceChatUpdates(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatUpdatesInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsOutput>> getGroupVoiceChatParticipants(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatParticipantsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.SetGroupVoiceChatSettingOutput>> setGroupVoiceChatSetting(@Body MessangerInput<GroupCallModels.SetGroupVoiceChatSettingInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.SetGroupVoiceChatStateOutput>> setGroupVoiceChatState(@Body MessangerInput<GroupCallModels.SetGroupVoiceChatStateInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.JoinGroupVoiceChatOutput>> joinGroupVoiceChat(@Body MessangerInput<GroupCallModels.JoinGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.CreateGroupVoiceChatOutput>> createGroupVoiceChat(@Body MessangerInput<GroupCallModels.CreateGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.GetGroupVoiceChatOutput>> getGroupVoiceChat(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.DiscardGroupVoiceChatOutput>> discardGroupVoiceChat(@Body MessangerInput<GroupCallModels.DiscardGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.GetDisplayAsInGroupVoiceChatOuput>> getDisplayAsInGroupVoiceChat(@Body MessangerInput<GroupCallModels.GetDisplayAsInGroupVoiceChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsOutput>> getGroupVoiceChatParticipantsByObjectGuids(@Body MessangerInput<GroupCallModels.GetGroupVoiceChatParticipantsByObjectGuidsInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMessageShareUrlOutput>> getMessageShareUrl(@Body MessangerInput<GetMessageShareUrlInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetCurrentLiveLocationOuput>> getCurrentLiveLocation(@Body MessangerInput<GetCurrentLiveLocationInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetCurrentLiveLocationOuput>> setCurrentLiveLocation(@Body MessangerInput<SetCurrentLiveLocationInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetMapViewOutput>> getMapView(@Body MessangerInput<GetMapViewInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetServiceInfoOutput>> getServiceInfo(@Body MessangerInput<GetServiceInfoInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<StopLiveLocationOutput>> stopLiveLocation(@Body MessangerInput<StopLiveLocationInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetPaymentInfoMessengerOutput>> getPaymentInfoMessenger(@Body MessangerInput<GetPaymentInfoMessengerInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetPaymentStatusMessengerOutput>> setPaymentStatusMessenger(@Body MessangerInput<SetPaymentStatusMessengerInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SetChatActionOutput>> setChatAction(@Body MessangerInput<SetChatActionInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<CancelChangeObjectCreatorOutput>> cancelChangeObjectCreator(@Body MessangerInput<CancelChangeObjectCreatorInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<RequestChangeObjectCreatorOutput>> requestChangeObjectCreator(@Body MessangerInput<RequestChangeObjectCreatorInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetPendingObjectCreatorOutput>> getPendingObjectCreator(@Body MessangerInput<GetPendingObjectCreatorInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<ReplyRequestObjectCreatorOutput>> replyRequestObjectCreator(@Body MessangerInput<ReplyRequestObjectCreatorInput> inputMessangerInput);


    @POST("./")
    l_2<MessangerOutput<SetPinMessageOutput>> setPinMessage(@Body MessangerInput<SetPinMessageInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SendMessageOutput>> forwardMessage(@Body MessangerInput<ForwardMessageInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SeenChatOutput>> seenChat(@Body MessangerInput<SeenChatInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SendMessageOutput>> sendMessage(@Body MessangerInput<SendMessageInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<EditMessageOutput>> editMessage(@Body MessangerInput<EditMessageInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetChannelSeenCountOutput>> getChannelSeenCount(@Body MessangerInput<GetChannelSeenCountInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<SendChatActivityOutput>> sendChatActivity(@Body MessangerInput<SendChatActivityInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<RequestSendFileOutput>> requestSendFile(@Body MessangerInput<RequestSendFileInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetUpdateOutput>> getUpdate(@Body MessangerInput<GetUpdateInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<PollOutput>> getPollStatus(@Body MessangerInput<GetPollStatusInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<PollOutput>> votePoll(@Body MessangerInput<VotePollInput> inputMessangerInput);

    /**
     * The four invokeRawRequest methods have the same signature and all send a raw input to the
     * base URL. Each is kept as a separate method so every call site gets its own entry point.
     */
    @POST("./")
    l_2<MessangerOutput> invokeRawRequest(@Body MessangerInput input);

    @POST("./")
    l_2<MessangerOutput> invokeRawRequest2(@Body MessangerInput input);

    @POST("./")
    l_2<MessangerOutput> invokeRawRequest3(@Body MessangerInput input);

    @POST("./")
    l_2<MessangerOutput> invokeRawRequest4(@Body MessangerInput input);

    @GET
    l_2<Response<d0>> downloadFile(@Url String fileUrl,
                                   @Header("Range") String Range);

    /**
     * Fetches the whole resource with no Range header.
     */
    @GET
    l_2<Response<d0>> download(@Url String fileUrl);

    /**
     * Asks for the byte range startIndex..lastIndex through custom headers rather than an HTTP
     * Range header. Both ends are long, so offsets past 2 GiB fit. Whether lastIndex counts as
     * part of the range is up to the server, and callers that step through chunks must follow the
     * same rule every time. The header names must match what the server reads byte for byte,
     * including "clinet-user-guid" spelled as it appears here; renaming any of them changes the
     * request that goes out.
     */
    @POST
    l_2<Response<d0>> downloadFileChunk(@Url String fileUrl,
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
     * Uploads one part of a file as a raw b0 body. part_number and total_part go in headers, and
     * the names use underscores. Compare sendFile, whose headers use hyphens; each method must
     * keep the spelling its own server expects.
     */
    @POST
    l_2<MessangerOutput<RubinoUploadFileOutput>> uploadFile(@Url String url, @Body b0 file,
                                                            @Header("part_number") int partNumber,
                                                            @Header("total_part") int totalPart,
                                                            @Header("auth") String auth,
                                                            @Header("hash_file_request") String hashFileRequest,
                                                            @Header("file_id") String fileId
    );

    @POST
    l_2<MessangerOutput<InstaGetHashTagsOutput>> instaGetHashTags(@Url String url, @Body MessangerInput<InstaGetListInput> instaGetListInputInput);

    @POST
    l_2<MessangerOutput<InstaGetProfilesOutput>> instaGetProfiles(@Url String url, @Body MessangerInput<InstaGetListInput> instaGetListInputInput);

    @POST
    l_2<MessangerOutput<InstaGetProfileInfoOutput>> instaUpdateProfile(@Url String url, @Body MessangerInput<InstaUpdateProfileInput> input);

    @POST
    l_2<MessangerOutput<RubinoUpdateProfilePhotoOutput>> rubinoUpdateProfilePhoto(@Url String url, @Body MessangerInput<RubinoUpdateProfilePhotoInput> input);

    @POST
    l_2<MessangerOutput> rubinoAddPollAnswer(@Url String url, @Body MessangerInput<AddPollAnswerInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoAddEmojiSliderAnswer(@Url String url, @Body MessangerInput<AddEmojiSliderAnswerInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileInfoOutput>> rubinoCreateProfile(@Url String url, @Body MessangerInput<Rubino.CreateProfileInput> input);

    @POST
    l_2<MessangerOutput<Rubino.IsExistUsernameOutput>> rubinoIsExistUsername(@Url String url, @Body MessangerInput<Rubino.IsExistUsernameInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<GetBaseInfoOutput>> getBaseInfo(@Url String url, @Body MessangerInput<GetBaseInfoInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.AddPostOutput>> rubinoAddPost(@Url String url, @Body MessangerInput<Rubino.AddPostInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.EditPostOutput>> rubinoEditPost(@Url String url, @Body MessangerInput<Rubino.EditPostInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoAddFilePost(@Url String url, @Body MessangerInput<Rubino.AddFilePostInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.AddPostOutput>> rubinoPublishPost(@Url String url, @Body MessangerInput<Rubino.PublishPostInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileInfoOutput>> rubinoGetProfileInfo(@Url String url, @Body MessangerInput<Rubino.GetProfileInfoInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileInfoOutput>> rubinoGetProfileInfoSecond(@Url String url, @Body MessangerInput<Rubino.GetProfileInfoInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoLikeAction(@Url String url, @Body MessangerInput<Rubino.LikeActionInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoLikeActionSecond(@Url String url, @Body MessangerInput<Rubino.LikeActionInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoAddPostViewCount(@Url String url, @Body MessangerInput<Rubino.AddPostViewCountInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoBookmarkAction(@Url String url, @Body MessangerInput<Rubino.BookmarkActionInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.RemoveRecordOutput>> rubinoRemoveRecord(@Url String url, @Body MessangerInput<Rubino.RemoveRecordInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetCommentsOutput>> rubinoGetCommentsSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.AddCommentOutput>> rubinoAddCommentSecond(@Url String url, @Body MessangerInput<Rubino.AddCommentInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.AddCommentOutput>> rubinoAddComment(@Url String url, @Body MessangerInput<Rubino.AddCommentInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetCommentsOutput>> rubinoGetCommentsSecondPage(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileList(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPosts(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoRequestFollow(@Url String url, @Body MessangerInput<Rubino.RequestFollowInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoActionOnRequest(@Url String url, @Body MessangerInput<Rubino.ActionOnRequestInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoBlock(@Url String url, @Body MessangerInput<Rubino.BlockInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListThird(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListFourth(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListFifth(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListSixth(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetProfileListSeventh(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoRemoveNotification(@Url String url, @Body MessangerInput<Rubino.RemoveNotificationInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput> rubinoReport(@Url String url, @Body MessangerInput<Rubino.ReportInput> inputMessangerInput);
    /**
     * The Rubino methods below take the target URL per call, so the base URL does not apply to
     * them.
     */
    @POST

    l_2<MessangerOutput<Rubino.GetNewEventsOutput>> rubinoGetNewEvents(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);
    @POST
    l_2<MessangerOutput<RubinoRequestUploadFileOutput>> rubinoRequestUploadFile(@Url String url, @Body MessangerInput<RubinoRequestUploadFileInput> input);

    @POST()
    l_2<MessangerOutput<Rubino.GetFollowRequestsOutput>> rubinoGetFollowRequests(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetEmojiResultsOutput>> rubinoGetEmojiResults(@Url String url, @Body MessangerInput<GetEmojiResultsInput> inputInput);

    @POST
    l_2<MessangerOutput<Rubino.GetHashtagListOutput>> rubinoGetHashtagList(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetHashtagListOutput>> rubinoGetHashtagListSecond(@Url String url, @Body MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostByShareLinkOutput>> rubinoGetPostByShareLink(@Url String url, @Body MessangerInput<Rubino.GetPostByShareLinkInput> inputMessangerInput);
    @POST
    l_2<MessangerOutput<Rubino.GetPostShareLinkOutput>> rubinoGetPostShareLink(@Url String url, @Body MessangerInput<Rubino.GetPostShareLinkInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetProfileListOutput>> rubinoGetPollResultProfiles(@Url String url, @Body MessangerInput<GetPollResultProfilesInput> inputMessangerInput);


    @POST
    l_2<MessangerOutput<AddStoryOutput>> addStory(@Url String url, @Body MessangerInput<AddStoryInput> inputInput);

    @POST
    l_2<MessangerOutput<GetMyStoryListOutput>> rubinoGetMyStoryList(@Url String url, @Body MessangerInput<GetMyStoryListInput> inputInput);

    @POST
    l_2<MessangerOutput<GetStoryOutput>> getStory(@Url String url, @Body MessangerInput<GetStoryInput> inputInput);

    @POST
    l_2<MessangerOutput<AddViewStoryOutput>> addViewStory(@Url String url, @Body MessangerInput<AddViewStoryInput> inputInput);

    @POST
    l_2<MessangerOutput<GetStoryIdsOutput>> getStoryIds(@Url String url, @Body MessangerInput<GetStoryIdsInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<LiveModels.AddLiveCommentOutput>> rubinoAddLiveComment(@Url String url, @Body MessangerInput<LiveModels.RubinoAddLiveCommentInput> inputInput);

    @POST
    l_2<MessangerOutput<GetStoryViewersOutput>> getStoryViewers(@Url String url, @Body MessangerInput<GetStoryViewersInput> inputMessangerInput);


    @POST
    l_2<MessangerOutput<DeleteStoryOutput>> deleteStory(@Url String url, @Body MessangerInput<DeleteStoryInput> inputInput);


    @POST
    l_2<MessangerOutput> clickLinkTrack(@Url String url, @Body MessangerInput<ClickLinkTrackInput> inputClickLinkTrackInputInput);

    @POST
    l_2<MessangerOutput<GetProfilesStoriesListOutput>> getProfilesStoriesList(@Url String url, @Body MessangerInput<GetProfilesStoriesListInput> inputInput);

    @POST
    l_2<MessangerOutput<LiveModels.RubinoGetLiveStatusOutput>> rubinoGetLiveStatus(@Url String url, @Body MessangerInput<LiveModels.RubinoGetLiveStatusInput> inputInput);
    @POST
    l_2<MessangerOutput<LiveModels.GetLiveCommnetsOutput>> rubinoGetLiveComments(@Url String url, @Body MessangerInput<LiveModels.RubinoGetLiveCommnetsInput> inputInput);
    /**
     * Unlike the Rubino live methods, the LiveModels calls from here down post to the base URL.
     */
    @POST("./")
    l_2<MessangerOutput<LiveModels.GetLivePlayUrlOutput>> getLivePlayUrl(@Body MessangerInput<LiveModels.GetLivePlayUrlInput> inputInput);

    @POST
    l_2<MessangerOutput<LiveModels.RubinoGetLiveInfoOutput>> rubinoGetLiveInfo(@Url String url, @Body MessangerInput<LiveModels.RubinoGetLiveInfolInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.SetLiveSettingOutput>> setLiveSetting(@Body MessangerInput<LiveModels.SetLiveSettingInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.GetLiveStatusOutput>> getLiveStatus(@Body MessangerInput<LiveModels.GetLiveStatusInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.GetLiveCommnetsOutput>> getLiveComments(@Body MessangerInput<LiveModels.GetLiveCommnetsInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.GetLiveViewersOutput>> getLiveViewers(@Body MessangerInput<LiveModels.GetLiveViewersInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.AddLiveCommentOutput>> addLiveComment(@Body MessangerInput<LiveModels.AddLiveCommentInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.SendLiveOutput>> sendLive(@Body MessangerInput<LiveModels.SendLiveInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<LiveModels.StopLiveOutput>> stopLive(@Body MessangerInput<LiveModels.StopLiveInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<JoinGroupOutput>> joinGroup(@Body MessangerInput<JoinGroupInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<JoinChannelByLinkOutput>> joinChannelByLink(@Body MessangerInput<JoinChannelByLinkInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<GroupPreviewByJoinLinkOutput>> groupPreviewByJoinLink(@Body MessangerInput<GroupPreviewByJoinLinkInput> inputInput);

    @POST("./")
    l_2<MessangerOutput<ChannelPreviewByJoinLinkOutput>> channelPreviewByJoinLink(@Body MessangerInput<ChannelPreviewByJoinLinkInput> inputInput);

    @POST
    l_2<MessangerOutput<LiveModels.RubinoSetLiveSettingOutput>> rubinoSetLiveSetting(@Url String url,@Body MessangerInput<LiveModels.RubinoSetLiveSettingInput> inputInput);

    @POST
    l_2<MessangerOutput<GetGameInfoOutput>> getGameInfo(@Url String url,@Body MessangerInput<GameInput> inputInput);

    @POST
    l_2<MessangerOutput<GameSendAnswerOutput>> sendGameAnswer(@Url String url,@Body MessangerInput<GameSendAnswerInput> inputInput);
    @POST
    l_2<MessangerOutput<GetGameStatusOutput>> getGameStatus(@Url String url,@Body MessangerInput<GetGameStatusInput> inputInput);
    @POST
    l_2<MessangerOutput<GameGetCommentsOutput>> getGameComments(@Url String url,@Body MessangerInput<GameGetCommentsInput> inputInput);

    @POST
    l_2<MessangerOutput<StorySettingOutput>> setStorySetting(@Url String url,@Body MessangerInput<SetStorySettingInput> inputInput);

    @POST
    l_2<MessangerOutput<StorySettingOutput>> getStorySetting(@Url String url,@Body MessangerInput<GetStorySettingInput> inputInput);

    @POST
    l_2<MessangerOutput<GameUseReliveChanceOutput>> rubinoUseReliveChance(@Url String url,@Body MessangerInput<GameUseReliveChanceInput> inputInput);

    @POST
    l_2<MessangerOutput<GameAddCommentOutput>> addGameComment(@Url String url,@Body MessangerInput<GameAddCommentInput> inputInput);

    /**
     * Raw body posted to a URL the caller supplies.
     */
    @POST
    l_2<MessangerOutput<GetDcsOutput>> getDcs(@Url String url,@Body MessangerInput inputInput);

    @POST
    l_2<MessangerOutput<GetEndpointDataOutput>> getEndpointData(@Url String url,@Body MessangerInput<GetEndpointDataInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<GetDynamicPageDataOutput>> getDynamicPageData(@Url String url,@Body MessangerInput<GetDynamicPageDataInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<SendDataDynamicPageOutput>> sendDataDynamicPage(@Url String url,@Body MessangerInput<SendDataDynamicPageInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<GetDynamicPageViewsOutput>> getDynamicPageViews(@Url String url,@Body MessangerInput<GetDynamicPageViewsInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<GetEndpointViewOutput>> getEndpointView(@Url String url,@Body MessangerInput<GetEndpointViewInput> inputInput);

    @POST
    l_2<MessangerOutput<SearchBotSelectionOutput>> searchBotSelection(@Url String url,@Body MessangerInput<SearchBotSelectionInput> inputInput);

    @POST
    l_2<MessangerOutput<GetBotSelectionOutput>> getBotSelection(@Url String url,@Body MessangerInput<GetBotSelectionInput> inputInput);


    @POST
    l_2<MessangerOutput<RubinoRequestUploadFileOutput>> rubinoRequestUploadFileSecond(@Url String url,@Body MessangerInput<RubinoRequestUploadFileInput> input);
    @POST
    l_2<MessangerOutput> setDefaultDeliveryInfo(@Url String url,@Body MessangerInput<SetDefaultDeliveryInfoInput> input);
    /**
     * Uploads one part of a file. The header names use hyphens, which differs from uploadFile, so
     * the two methods cannot swap header sets. partNumber and totalPart are ints, which limits the
     * number of parts to Integer.MAX_VALUE.
     */
    @POST
    l_2<MessangerOutput<SendFileOutput>> sendFile(@Url String url, @Body b0 file,
                                                  @Header("part-number") int partNumber,
                                                  @Header("total-part") int totalPart,
                                                  @Header("auth") String auth,
                                                  @Header("access-hash-send") String accessHashSend,
                                                  @Header("file-id") String fileId
    );
    /**
     * Posts to a URL the caller supplies, not to the base URL.
     */
    @POST
    l_2<MessangerOutput<SendMessageApiCallOutput>> sendMessageApiCall(@Url String url,@Body  MessangerInput<SendMessageApiCallInput> inputMessangerInput);

    /**
     * These sticker lookups post to the base URL.
     */
    @POST("./")
    l_2<MessangerOutput<GetStickersByEmojiOutput>> getStickersByEmoji(@Body  MessangerInput<GetStickersByEmojiInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetStickerSetByIdOutput>> getStickerSetById(@Body  MessangerInput<GetStickerSetByIdInput> inputMessangerInput);

    @POST("./")
    l_2<MessangerOutput<GetStickersBySetIDsOutput>> getStickersBySetIDs(@Body  MessangerInput<GetStickersBySetIDsInput> inputMessangerInput);


    @POST
    l_2<MessangerOutput<LiveModels.RubinoStopLiveOutput>> rubinoStopLive(@Url String url,@Body  MessangerInput<LiveModels.RubinoStopLiveInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<LiveModels.RubinoGetLiveViewersOutput>> rubinoGetLiveViewers(@Url String url,@Body  MessangerInput<LiveModels.RubinoGetLiveViewersInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<LiveModels.RubinoSendLiveOutput>> rubinoSendLive(@Url String url,@Body  MessangerInput<LiveModels.RubinoSendLiveInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetExploreTopicsOutput>> rubinoGetExploreTopics(@Url String url,@Body  MessangerInput<Rubino.BaseInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetRelatedExplorePostsOutput>> rubinoGetRelatedExplorePosts(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsThird(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsFourth(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsFifth(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);

    @POST
    l_2<MessangerOutput<Rubino.GetPostsOutput>> rubinoGetPostsSixth(@Url String url,@Body  MessangerInput<Rubino.GetListInput> inputMessangerInput);


}
