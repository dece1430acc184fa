/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface. Each method maps to
 * one request: its body object is serialized by the Retrofit instance's converter, and the
 * response is parsed into the declared output type. Some methods carry a fixed path on their
 * annotation, which is resolved against the Retrofit base URL. Others take a @Url argument, so
 * each caller supplies the address. Several methods reuse the getList or getObject path and differ
 * only in the generic item type, so callers must pick the method whose type matches what the
 * request asks for. Nothing is sent until the returned Call is executed or enqueued, and each Call
 * instance runs once.
 */
package ir.velsavan.iptv.api;

import okhttp3.RequestBody;

import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.AODObjectDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.AddPostInput;
import ir.velsavan.iptv.model.BannerObjectAbs;
import ir.velsavan.iptv.model.BuyMobileChargeInput;
import ir.velsavan.iptv.model.BuyMobileChargeOutput;
import ir.velsavan.iptv.model.CommentForPostObject;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.CourseAbs;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.DeletePostInput;
import ir.velsavan.iptv.model.iptv.input.EPGListInput;
import ir.velsavan.iptv.model.iptv.output.EPGListTVOutput;
import ir.velsavan.iptv.model.api.EbankingLinkInput;
import ir.velsavan.iptv.model.api.EbankingLinkOutput;
import ir.velsavan.iptv.model.GajEstimateRankInput;
import ir.velsavan.iptv.model.GajEstimateRankOutput;
import ir.velsavan.iptv.model.GetBuyServiceInput;
import ir.velsavan.iptv.model.GetBuyServiceOutput2;
import ir.velsavan.iptv.model.GetCategoryHighlightListOutput;
import ir.velsavan.iptv.model.GetCategoryHighlightsInput;
import ir.velsavan.iptv.model.GetClubInfoOutput;
import ir.velsavan.iptv.model.GetEPGPageOutput;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.GetMatchDatesOutput;
import ir.velsavan.iptv.model.GetMatchInput;
import ir.velsavan.iptv.model.GetMatchListInput;
import ir.velsavan.iptv.model.GetMatchListOutput;
import ir.velsavan.iptv.model.GetMatchNewsInput;
import ir.velsavan.iptv.model.GetMatchNewsListInput;
import ir.velsavan.iptv.model.GetMatchNewsListOutput;
import ir.velsavan.iptv.model.GetMatchNewsOutput;
import ir.velsavan.iptv.model.GetMatchOutput;
import ir.velsavan.iptv.model.GetMyPageOutput;
import ir.velsavan.iptv.model.GetNewsCategoryListOutput;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.GetNewsOutput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.GetPackagesOutput;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import ir.velsavan.iptv.model.iptv.output.GetPageOutput;
import ir.velsavan.iptv.model.GetRelatedNewsInput;
import ir.velsavan.iptv.model.GetServiceListInput;
import ir.velsavan.iptv.model.GetServiceListOutput;
import ir.velsavan.iptv.model.GetSettingsOutput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.model.GetTokenPayInput;
import ir.velsavan.iptv.model.GetTokenPayOutput2;
import ir.velsavan.iptv.model.InviteFriendInput;
import ir.velsavan.iptv.model.InviteFriendOutput;
import ir.velsavan.iptv.model.InviteGuestInput;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListInput;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListOutput;
import ir.velsavan.iptv.model.JJGetMatchDetailsInput;
import ir.velsavan.iptv.model.JJGetMatchDetailsOutput;
import ir.velsavan.iptv.model.JJGetMyRankOutput;
import ir.velsavan.iptv.model.JJGetRankOutput;
import ir.velsavan.iptv.model.JJGetTableOutput;
import ir.velsavan.iptv.model.JJGetTotalPredsOutput;
import ir.velsavan.iptv.model.JJSetChampionInput;
import ir.velsavan.iptv.model.JJSetChampionOutput;
import ir.velsavan.iptv.model.JJVoteInput;
import ir.velsavan.iptv.model.JJVoteOutput;
import ir.velsavan.iptv.model.KhnScoreOutput;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.LinkItem;
import ir.velsavan.iptv.model.MobilechargeStatusInput;
import ir.velsavan.iptv.model.OperatorObject;
import ir.velsavan.iptv.model.ParticipateInput;
import ir.velsavan.iptv.model.ParticipateOutput;
import ir.velsavan.iptv.model.PayBillInput;
import ir.velsavan.iptv.model.SetBioInput;
import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.TVChannelAbs;
import ir.velsavan.iptv.model.TVObjectDet;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.appUpdate.UpdateInput;
import ir.velsavan.iptv.model.UpdateObject;
import ir.velsavan.iptv.model.UpdateSettingsInput;
import ir.velsavan.iptv.model.iptv.output.UploadAvatarOutput;
import ir.velsavan.iptv.model.UploadImagePostOutput;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VChannelItemForecast;
import ir.velsavan.iptv.model.VChannelItemPost;
import ir.velsavan.iptv.model.VChannelItemSurvay;
import ir.velsavan.iptv.model.VChannelItemUGC;
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.model.VodObjectDet;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RestApi {

    @POST
    Call<GetCategoryHighlightListOutput> getCategoryHighlights(@Url String url ,@Body GetCategoryHighlightsInput getCategoryHighlightsInput);

    @POST
    Call<GetNewsCategoryListOutput> getCategoryList(@Url String url );

    /**
     * Same input and output types as getMostVisitedNewsList below. Only the URL the caller passes
     * tells the two requests apart.
     */
    @POST
    Call<GetNewsListOutput> getNewestNewsList(@Url String url,@Body GetNewsListInput getNewsListInput);

    @POST
    Call<GetNewsListOutput> getMostVisitedNewsList(@Url String url,@Body GetNewsListInput getNewsListInput);

    @POST
    Call<GetNewsOutput> getNews(@Url String url,@Body GetNewsInput getNewsInput);

    @POST
    Call<GetNewsListOutput> getRelatedNews(@Url String url,@Body GetRelatedNewsInput getRelatedNewsInput);

    @POST
    Call<GetMatchDatesOutput> getMatchDates(@Url String url);

    @POST
    Call<KhnScoreOutput> getTodayScore(@Url String url);

    /**
     * The match list arrives wrapped in GetObjectOutput, so callers unwrap it through that generic
     * container rather than receiving GetMatchListOutput directly.
     */
    @POST
    Call<GetObjectOutput<GetMatchListOutput>> getMatchList(@Url String url,@Body GetMatchListInput getMatchListInput);

    @POST
    Call<KhnScoreOutput> getScoresClub(@Url String url);

    @POST
    Call<GetMatchOutput> getMatch(@Url String url ,@Body GetMatchInput getMatchInput);

    @POST
    Call<GetMatchNewsOutput> getMatchNews(@Url String url ,@Body GetMatchNewsInput getMatchNewsInput);

    @POST
    Call<GetMatchNewsListOutput> getMatchNewsList(@Url String url ,@Body GetMatchNewsListInput getMatchNewsListInput);

    @POST
    Call<GetBuyServiceOutput2> getBuyServicePay(@Url String url,@Body GetBuyServiceInput getBuyServiceInput);

    @POST
    Call<GetTokenPayOutput2> getTokenPay(@Url String url,@Body GetTokenPayInput getTokenPayInput);

    @POST
    Call<GetListPayOutput2> getListPay(@Url String url , @Body GetListPayInput getListPayInput);

    @POST
    Call<JJGetMatchAndTeamListOutput> getJJMatchAndTeamList(@Url String url, @Body JJGetMatchAndTeamListInput inputObject);

    @POST
    Call<JJGetMatchDetailsOutput> getJJMatchDetail(@Url String url, @Body JJGetMatchDetailsInput in);

    @POST
    Call<JJVoteOutput> jjVote(@Url String url, @Body JJVoteInput in);

    @POST
    Call<JJSetChampionOutput> jjSetChampionTeam(@Url String url, @Body JJSetChampionInput in);

    /**
     * This and the following JJ lookups send an empty POST body, so the caller-supplied URL is
     * their only per-call input.
     */
    @POST
    Call<JJGetMyRankOutput> jjGetMyRank(@Url String url);

    @POST
    Call<JJGetTotalPredsOutput> jjGetTotalPreds(@Url String url);

    @POST
    Call<JJGetTableOutput> getJJTable(@Url String url);

    @POST
    Call<JJGetRankOutput> getJJRank(@Url String url);

    /**
     * Upload metadata travels as HTTP headers while the raw file bytes form the body. The media
     * type the caller gives the RequestBody becomes the Content-Type. Retrofit omits any header
     * whose argument is null rather than sending it empty.
     */
    @POST("sendUGC")
    Call<StatusOutput> sendUGC(@Header("ugc_type") String type, @Header("ugc_objectid") String id, @Header("ugc_filename") String filename , @Header("ugc_caption") String ugc_caption, @Body RequestBody file);

    @POST
    Call<GajEstimateRankOutput> gajEstimateRank(@Url String url, @Body GajEstimateRankInput input);

    @POST("")
    Call<BuyMobileChargeOutput> payBill(@Body PayBillInput in);


    /**
     * A GET to an arbitrary caller-supplied URL with an explicit User-Agent header. The response
     * is still parsed as StatusOutput, so the target must return a body the configured converter
     * accepts.
     */
    @GET
    Call<StatusOutput> callUrl(@Url String url , @Header("User-Agent") String userAgent);


    /**
     * Fixed paths like this one are resolved against the Retrofit base URL, so changing the base
     * URL moves every such endpoint at once. The path ends in V, unlike the method name.
     */
    @POST("getStreamUrlV")
    Call<GetStreamUrlOutput> getStreamUrl2(@Body GetStreamUrlInput postInput);

    @POST("getEPGPageTV")
    Call<GetEPGPageOutput> getEPGPageTV();

    @POST("buyMobileCharge")
    Call<BuyMobileChargeOutput> buyMobileCharge(@Body BuyMobileChargeInput in);

    @POST("setMobileChargeStatus")
    Call<StatusOutput> setMobileChargeStatus(@Body MobilechargeStatusInput in);


    @POST("getMyPage")
    Call<GetMyPageOutput> getMyPage();

    @POST("edit_bio")
    Call<StatusOutput> editBio(@Body SetBioInput temp);

    /**
     * getList is shared by many methods below, each declaring a different item type for
     * GetListOutput. The converter fills the items using that type, so the GetListInput sent must
     * ask for items of the same kind.
     */
    @POST("getList")
    Call<GetListOutput<LinkItem>> getLinkItemList(@Body GetListInput postInput);

    /**
     * getObject follows the same pattern as getList: one path, with the detail type fixed by
     * whichever method the caller picks.
     */
    @POST("getObject")
    Call<GetObjectOutput<Link>> getLinkObject(@Body GetObjectInput in);

    @POST("getList")
    Call<GetListOutput<BannerObjectAbs>> getLargeBannerList(@Body GetListInput postInput);

    /**
     * getServiceSettings and getClubInfo hit different paths but are both parsed into
     * GetClubInfoOutput.
     */
    @POST("getServiceSettings")
    Call<GetClubInfoOutput> getServiceSettings();

    @POST("getClubInfo")
    Call<GetClubInfoOutput> getClubInfo();

    /**
     * The file name goes in the fileName header and the image bytes in the raw body. sendUGC and
     * uploadImagePost split their data the same way.
     */
    @POST("upload_avatar")
    Call<UploadAvatarOutput> uploadAvatar(@Header("fileName") String filename, @Body RequestBody file);

    @POST("inviteFriend")
    Call<InviteFriendOutput> inviteFriend(@Body InviteFriendInput in);

    @POST
    Call<StatusOutput> inviteGuest(@Url String url, @Body InviteGuestInput in);

    /**
     * Combines a caller-chosen URL with the fileName header and raw body used by uploadAvatar.
     */
    @POST
    Call<UploadImagePostOutput> uploadImagePost(@Url String url, @Header("fileName") String filename, @Body RequestBody file);

    @POST
    Call<StatusOutput> deletePost(@Url String url, @Body DeletePostInput in);

    @POST
    Call<StatusOutput> addPost(@Url String url, @Body AddPostInput in);

    @POST
    Call<ParticipateOutput> participate(@Url String url, @Body ParticipateInput in);

    @POST("updateSettings")
    Call<StatusOutput> updateSettings(@Body UpdateSettingsInput in);


    @POST("getSettings")
    Call<GetSettingsOutput> getSettings();

    /**
     * The Abs list and Det object methods pair up: the list variants send GetListInput to getList
     * and the detail variants send GetObjectInput to getObject, each with its own item type.
     */
    @POST("getObject")
    Call<GetObjectOutput<TVObjectDet>> getTVEpisodeDet(@Body GetObjectInput in);


    @POST("getObject")
    Call<GetObjectOutput<AODObjectDet>> getAodDetObject(@Body GetObjectInput in);

    @POST("getObject")
    Call<GetObjectOutput<VodObjectDet>> getVodDetObject(@Body GetObjectInput in);

    @POST("getObject")
    Call<GetObjectOutput<VChannelItemPost>> getVChannelItemPost(@Body GetObjectInput in);


    @POST("getObject")
    Call<GetObjectOutput<VChannelItemUGC>> getVChannelItemUGC(@Body GetObjectInput in);

    @POST("getObject")
    Call<GetObjectOutput<VChannelItemForecast>> getVChannelItemForecastObject(@Body GetObjectInput in);

    @POST("getObject")
    Call<GetObjectOutput<VChannelItemSurvay>> getVChannelItemSurvayObject(@Body GetObjectInput in);

    /**
     * Only a StatusOutput comes back. Callers learn success or failure but receive no updated
     * object, so they must fetch it again if they need fresh state.
     */
    @POST("actionOnObject")
    Call<StatusOutput> actionOnObject(@Body ActionOnObjectInput in);

    /**
     * Takes its input from the iptv.input package and returns the iptv.output EPGListTVOutput,
     * unlike getEPGPageTV above, which sends no body.
     */
    @POST("getEPGListTV")
    Call<EPGListTVOutput> getEPGListTV(@Body EPGListInput in);

    @POST("getServiceItems")
    Call<GetServiceListOutput> getServiceItems(@Body GetServiceListInput postData);

    /**
     * The path here is getPagev, not the method name getPage.
     */
    @POST("getPagev")
    Call<GetPageOutput> getPage(@Body GetPageInput in);

    @POST("getList")
    Call<GetListOutput<VChannelItemAbs>> getVChannelItemList(@Body GetListInput postInputData);

    @POST("getList")
    Call<GetListOutput<AODObjectAbs>> getAodAbsList(@Body GetListInput postInputData);

    @POST("getList")
    Call<GetListOutput<TvEpisodeObjectAbs>> getTVEpisodeAbsList(@Body GetListInput postInputData);


    @POST("getList")
    Call<GetListOutput<TVChannelAbs>> getTVChannelAbsList(@Body GetListInput postInputData);

    @POST("getList")
    Call<GetListOutput<CourseAbs>> getLmsCourseList(@Body GetListInput postInputData);


    @POST("getList")
    Call<GetListOutput<VirtualChannelAbs>> getVirtualChannelAbs(@Body GetListInput postInputData);

    /**
     * Like every getList method, the item type given here decides how the converter reads the list
     * entries.
     */
    @POST("getList")
    Call<GetListOutput<VODObjectAbs>> getVODAbsList(@Body GetListInput postInputData);
    @POST("getObject")
    Call<GetObjectOutput<VirtualChannelDet>> getVirtualChannelDet(@Body GetObjectInput postInputData);

    @POST("getObject")
    Call<GetObjectOutput<CourseDet>> getCourseObject(@Body GetObjectInput postInputData);
    /**
     * Reports viewing of a stream and gets back only a status, so no stream data is returned here.
     */
    @POST("viewStream")
    Call<StatusOutput> viewStream(@Body ViewStreamInput postInputData);


    /**
     * UpdateInput comes from the appUpdate package, and the reply is a bare UpdateObject rather
     * than one of the wrapped output types.
     */
    @POST("getUpdatedVersion")
    Call<UpdateObject> getUpdatedVersion(@Body UpdateInput in);

    /**
     * Operators are fetched through the shared getList path, typed as OperatorObject.
     */
    @POST("getList")
    Call<GetListOutput<OperatorObject>> getOperatorList(@Body GetListInput in);

    @POST("getPackages")
    Call<GetPackagesOutput> getPackages();

    /**
     * Takes a caller-built EbankingLinkInput on a fixed path and returns the link data in
     * EbankingLinkOutput.
     */
    @POST("getEbankingLink")
    Call<EbankingLinkOutput> getEbankingLink(@Body EbankingLinkInput in);


    /**
     * Comments for ordinary objects use CommentObject, while getCommentForPost on the same path
     * reads entries as CommentForPostObject.
     */
    @POST("getList")
    Call<GetListOutput<CommentObject>> getCommentList(@Body GetListInput in);
    @POST("getList")
    Call<GetListOutput<CommentForPostObject>> getCommentForPost(@Body GetListInput in);

    /**
     * A bodiless POST to a caller-built URL. This method takes no other argument, so the URL is
     * its only per-call input.
     */
    @POST
    Call<StatusOutput> like(@Url String url);

}
