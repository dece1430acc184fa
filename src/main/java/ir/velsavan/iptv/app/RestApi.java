/*
 * Declares the panel's HTTP API as a Retrofit interface: every endpoint is a POST to a path
 * relative to the base URL that AppController configures, with @Body objects turned into JSON by
 * Gson and replies parsed back into the declared output type. Credential, operator and token
 * headers are added by AppController's interceptor rather than here. Many methods share one path
 * such as "getList", "getObject" or "getMyList"; the input body tells the server what to return,
 * and the caller must pick the method whose output type fits that reply, since Gson fills fields
 * by name and leaves absent ones at their defaults. Each method returns an unsent Call that runs
 * once through execute or enqueue.
 */
package ir.velsavan.iptv.app;

import okhttp3.RequestBody;

import ir.privator.core.model.api.ChangePassInput;
import ir.privator.core.model.api.ChangePassOutput;
import ir.privator.core.model.api.EditCommentInput;
import ir.privator.core.model.api.EditProfileInput;
import ir.privator.core.model.api.FeedbackInput;
import ir.privator.core.model.api.LoginRegisterOutput;
import ir.privator.core.model.api.MessageOutput;
import ir.privator.core.model.api.ProfileOutput;
import ir.privator.core.model.api.StartLastIndexInput;
import ir.privator.core.model.api.StatusOutput;
import ir.privator.core.model.api.TransactionOutput;
import ir.privator.core.model.api.UserWalletOutput;
import ir.privator.core.model.api.WishListOutput;
import ir.velsavan.iptv.appUpdate.UpdateInput;
import ir.velsavan.iptv.appUpdate.UpdateOutput;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.CourseAbs;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.VChannelItemPost;
import ir.velsavan.iptv.model.VChannelItemUGC;
import ir.velsavan.iptv.model.api.ActivateOTPInput;
import ir.velsavan.iptv.model.api.ActivateOTPOutput;
import ir.velsavan.iptv.model.api.ActivateUserInput;
import ir.velsavan.iptv.model.api.ActivateUserOutput;
import ir.velsavan.iptv.model.api.AddBookMarkStreamInput;
import ir.velsavan.iptv.model.api.EbankingLinkInput;
import ir.velsavan.iptv.model.api.EbankingLinkOutput;
import ir.velsavan.iptv.model.api.GetOperatorsOutput;
import ir.velsavan.iptv.model.api.LoginInput;
import ir.velsavan.iptv.model.api.LoginOutput;
import ir.velsavan.iptv.model.api.PincodeInput;
import ir.velsavan.iptv.model.api.RecoverPasswordInput;
import ir.velsavan.iptv.model.api.RecoverUsernameInput;
import ir.velsavan.iptv.model.api.RegisterInput;
import ir.velsavan.iptv.model.api.RemoveBookMarkStreamInput;
import ir.velsavan.iptv.model.api.RequestActivateUserInput;
import ir.velsavan.iptv.model.api.RequestActivateUserOutput;
import ir.velsavan.iptv.model.api.SearchInput;
import ir.velsavan.iptv.model.api.SearchOutput;
import ir.velsavan.iptv.model.api.SetDeviceInput;
import ir.velsavan.iptv.model.api.SetDeviceOutput;
import ir.velsavan.iptv.model.VChannelItemForecast;
import ir.velsavan.iptv.model.VChannelItemSurvay;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.api.WishListInput;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.model.OperatorObject;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.EPGListInput;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.input.GetMyListInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.input.SendTextMessageInput;
import ir.velsavan.iptv.model.iptv.output.AODTrackAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.AODTrackDetOutput;
import ir.velsavan.iptv.model.iptv.output.ActionOnObjectOutput;
import ir.velsavan.iptv.model.iptv.output.AppAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.AppDetOutput;
import ir.velsavan.iptv.model.iptv.output.CourseDetailOutput;
import ir.velsavan.iptv.model.iptv.output.EPGListTVOutput;
import ir.velsavan.iptv.model.iptv.output.EPGPageTVOutput;
import ir.velsavan.iptv.model.iptv.output.GetCommentsListOutput;
import ir.velsavan.iptv.model.iptv.output.GetPageOutput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.model.iptv.output.LargeBannerAbsOutput;
import ir.velsavan.iptv.model.iptv.output.MenuOutPut;
import ir.velsavan.iptv.model.iptv.output.RadioChannelListOutput;
import ir.velsavan.iptv.model.iptv.output.SmallBannerAbsOutput;
import ir.velsavan.iptv.model.iptv.output.TvChannelListOutput;
import ir.velsavan.iptv.model.iptv.output.TvEpisodeAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.TvEpisodeDetOutput;
import ir.velsavan.iptv.model.iptv.output.UploadAvatarOutput;
import ir.velsavan.iptv.model.iptv.output.VCListOutput;
import ir.velsavan.iptv.model.iptv.output.VODFilmAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.VODFilmDetOutput;
import ir.velsavan.iptv.model.iptv.output.ViewStreamOutput;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RestApi {

    /**
     * Has no body parameter, so Retrofit sends the POST with an empty body. Its path resolves
     * against the base URL like the others, to ".../apitest.ashx".
     */
    @POST("apitest.ashx")
    Call<StatusOutput> test();

    @POST("createUserV")
    Call<LoginRegisterOutput> register(@Body RegisterInput registerInput);

    @POST("activateUser")
    Call<ActivateUserOutput> activateUser(@Body ActivateUserInput activateUserInput);

    @POST("requestActivateUser")
    Call<RequestActivateUserOutput> requestActivateUser(@Body RequestActivateUserInput requestActivateUserInput);

    @POST("activatePinCode")
    Call<StatusOutput> activatePinCode(@Body PincodeInput i);

    @POST("login")
    Call<LoginOutput> login(@Body LoginInput loginInput);

    @POST("recoverPassword")
    Call<StatusOutput> recoverPassword(@Body RecoverPasswordInput recoverInput);

    @POST("recoverUsername")
    Call<StatusOutput> recoverUsername(@Body RecoverUsernameInput recoverInput);

    @POST("setDevice")
    Call<SetDeviceOutput> setDevice(@Body SetDeviceInput setDeviceInput);

    /**
     * No body, so the reply depends only on the path and the interceptor's headers;
     * getOperatorList below reads the same output type through "getList" with a GetListInput body.
     */
    @POST("getOperators")
    Call<GetOperatorsOutput> getOperators();

    @POST("sendUgcText")
    Call<StatusOutput> sendTextMessage(@Body SendTextMessageInput sendTextMessageInput);

    /**
     * Upload metadata travels in headers while the body holds the RequestBody argument. Retrofit omits a
     * header whose value is null.
     */
    @POST("sendUGC")
    Call<StatusOutput> sendUGC(@Header("ugc_type") String type,
                               @Header("ugc_objectid") String objectId,
                               @Header("ugc_filename") String fileName,
                               @Header("ugc_caption") String caption,
                               @Body RequestBody body);

    /**
     * Same raw-body pattern as sendUGC with only the file name in a header, and the reply parsed
     * as UploadAvatarOutput rather than StatusOutput.
     */
    @POST("upload_avatar")
    Call<UploadAvatarOutput> uploadAvatar(@Header("fileName") String fileName, @Body RequestBody body);

    /**
     * The caller passes the token as a header; the interceptor also appends the stored token with
     * addHeader, so when both exist the request carries two token headers.
     */
    @POST("getUserWallet")
    Call<UserWalletOutput> userWallet(@Header("token") String token);



    //    vod
    @POST("getStreamUrl")
    Call<GetStreamUrlOutput> getStreamUrl(@Body GetStreamUrlInput vitrineInput);

    /**
     * The first of many "getList" methods; they post the same input type, and only the declared
     * output decides how the reply is parsed, so the input sent must ask for items of that type.
     */
    @POST("getList")
    Call<AODTrackAbsListOutput> getAodTracks(@Body GetListInput getListInput);

    /**
     * The "getObject" methods follow the same rule: one GetObjectInput, and a detail output chosen
     * to match the kind of object the input names.
     */
    @POST("getObject")
    Call<AODTrackDetOutput> getAODTrackObject(@Body GetObjectInput input);

    @POST("getList")
    Call<VODFilmAbsListOutput> getVODFilmAbsList(@Body GetListInput getListInput);

    @POST("addBookmarkStream")
    Call<StatusOutput> addBookmarkStream(@Body AddBookMarkStreamInput input);

    @POST("getObject")
    Call<VODFilmDetOutput> getVodFilmObject(@Body GetObjectInput input);

    /**
     * "getMyList" replies are parsed into the same output types as the matching "getList" methods,
     * e.g. AODTrackAbsListOutput here and in getAodTracks.
     */
    @POST("getMyList")
    Call<AODTrackAbsListOutput> getMyAODTrackFavList(@Body GetMyListInput getListInput);

    @POST("getMyList")
    Call<VODFilmAbsListOutput> getMyVODFilmList(@Body GetMyListInput getListInput);



    //    tv
    @POST("getEPGListTV")
    Call<EPGListTVOutput> getEPGListTV(@Body EPGListInput getListInput);

    @POST("getList")
    Call<TvChannelListOutput> getTvChannelList(@Body GetListInput channelListInput);

    /**
     * Empty POST body; the reply depends on the path and the interceptor's headers only.
     */
    @POST("getEPGPageTV")
    Call<EPGPageTVOutput> getEPGPageTV();

    @POST("getList")
    Call<RadioChannelListOutput> getRadioChannelList(@Body GetListInput channelListInput);


    @POST("getList")
    Call<TvEpisodeAbsListOutput> getTvEpisodeAbsList(@Body GetListInput getListInput);

    @POST("getObject")
    Call<TvEpisodeDetOutput> getTvEpisodeObject(@Body GetObjectInput input);

    @POST("getMyList")
    Call<TvEpisodeAbsListOutput> getMyTVEpisodeList(@Body GetMyListInput getListInput);



    //    common
    @POST("getObject")
    Call<AppDetOutput> getAppObject(@Body GetObjectInput input);

    @POST("getEbankingLink")
    Call<EbankingLinkOutput> getEbankingLink(@Body EbankingLinkInput ebankingLinkInput);

    /**
     * Same explicit token header as userWallet, so the same two-header case applies when a token
     * is stored.
     */
    @POST("getProfileV")
    Call<ProfileOutput> getProfile(@Header("token") String token);

    @POST("getMyList")
    Call<AppAbsListOutput> getMyAppTrackFavList(@Body GetMyListInput getListInput);

    @POST("wishlist_action")
    Call<WishListOutput> wishListAction(@Body WishListInput getListInput);




    @POST("viewStream")
    Call<ViewStreamOutput> viewStream(@Body ViewStreamInput getMyListInput);


    @POST("actionOnObject")
    Call<ActionOnObjectOutput> actionOnObject(@Body ActionOnObjectInput getMyListInput);

    @POST("removeBookmarkStream")
    Call<StatusOutput> removeBookmarkStream(@Body RemoveBookMarkStreamInput getMyListInput);

    @POST("changePass")
    Call<ChangePassOutput> changePass(@Body ChangePassInput input);

    @POST("search")
    Call<SearchOutput> search(@Body SearchInput searchInput);

    @POST("editProfile")
    Call<StatusOutput> editProfile(@Body EditProfileInput editProfileInput);

    /**
     * Uses the same StartLastIndexInput as getMessages below, so both requests are built alike.
     */
    @POST("get_transactions")
    Call<TransactionOutput> getTransactions(@Body StartLastIndexInput startLastIndexInput);


    @POST("activateOTP")
    Call<ActivateOTPOutput> activateOTP(@Body ActivateOTPInput getMyListInput);

    @POST("feedback")
    Call<StatusOutput>  feedback(@Body FeedbackInput feedbackInput);

    @POST("my_messages")
    Call<MessageOutput> getMessages(@Body StartLastIndexInput m);

    @POST("getPagev")
    Call<GetPageOutput> getPage(@Body GetPageInput getPageInput);

    /**
     * No body; the menu depends only on the path plus the interceptor's headers, e.g. operator_id
     * when the client was built by initApiForOperator.
     */
    @POST("getMenuvv")
    Call<MenuOutPut> getMenu();


    /**
     * Same output type as getOperators, read through the generic list path with a body.
     */
    @POST("getList")
    Call<GetOperatorsOutput> getOperatorList(@Body GetListInput operatorListInput);

    /**
     * Raw audio body with the target id in an "object_id" header, unlike the "ugc_objectid" header
     * that sendUGC uses.
     */
    @POST("sendUgcAudio")
    Call<StatusOutput> sendUgcAudio(@Header("object_id") String obejctId,@Body RequestBody body);


    @POST("edit_comment")
    Call<StatusOutput> editComment(@Body EditCommentInput editCommentInput);


    /**
     * GetObjectOutput<T> is generic; Retrofit hands the full declared type to Gson, so the object
     * is parsed as VChannelItemUGC here and as the other item classes in the next methods.
     */
    @POST("getObject")
    Call<GetObjectOutput<VChannelItemUGC>> getVChannelItemUGC(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<VChannelItemPost>> getVChannelItemPost(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<VChannelItemSurvay>> getVChannelItemSurvayObject(@Body GetObjectInput input);
    @POST("getObject")
    Call<GetObjectOutput<VChannelItemForecast>> getVChannelItemForecastObject(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<VirtualChannelDet>> getVirtualChannelDet(@Body GetObjectInput input);

    @POST("getStreamUrlV")
    Call<GetStreamUrlOutput> getStreamUrl2(@Body GetStreamUrlInput vitrineInput);

    /**
     * Generic GetListOutput with VChannelItemAbs items; getVirtualChannels below lists the
     * channels themselves through the same path into VCListOutput.
     */
    @POST("getList")
    Call<GetListOutput<VChannelItemAbs>> getVChannelItemList(@Body GetListInput getListInput);





    @POST("getList")
    Call<GetListOutput<CourseAbs>> getCourseList(@Body GetListInput getListInput);

    @POST("getObject")
    Call<CourseDetailOutput> getCourseObject(@Body GetObjectInput input);

    /**
     * getComments and getCommentList read the same path, one into a generic list of CommentObject,
     * the other into GetCommentsListOutput.
     */
    @POST("getList")
    Call<GetListOutput<CommentObject>> getComments(@Body GetListInput getListInput);

    @POST("getList")
    Call<GetCommentsListOutput> getCommentList(@Body GetListInput getListInput);

    /**
     * Small and large banners come back in two separate output types; getLargeBannerObjectList at
     * the end reads the same path into VODObjectAbs items instead.
     */
    @POST("getList")
    Call<SmallBannerAbsOutput> getSmallBannerList(@Body GetListInput getListInput);

    @POST("getList")
    Call<LargeBannerAbsOutput> getLargeBannerList(@Body GetListInput getListInput);

    @POST("getList")
    Call<AppAbsListOutput> getAppList(@Body GetListInput getListInput);

    /**
     * Posts to the same base URL as the content calls, so it follows whichever panel address was
     * configured when the client was built.
     */
    @POST("getUpdatedVersion")
    Call<UpdateOutput> getUpdatedVersion(@Body UpdateInput v);

    @POST("getList")
    Call<VCListOutput> getVirtualChannels(@Body GetListInput input);

    // Panel lists read as generic pages (the presenter lists of virtual channels and their items).
    @POST("getList")
    Call<GetListOutput<VirtualChannelAbs>> getVirtualChannelAbsList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<VODObjectAbs>> getVODObjectAbsList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<TvEpisodeObjectAbs>> getTVEpisodeObjectAbsList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<AODObjectAbs>> getAODObjectAbsList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<OperatorObject>> getOperatorObjectList(@Body GetListInput input);

    /**
     * Shares VODObjectAbs with getVODObjectAbsList, so both parse the reply the same way and only
     * the input decides which items come back.
     */
    @POST("getList")
    Call<GetListOutput<VODObjectAbs>> getLargeBannerObjectList(@Body GetListInput input);
}
