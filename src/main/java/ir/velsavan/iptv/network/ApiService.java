/*
 * Declares the Retrofit endpoints the app calls, all of them POST requests. Retrofit turns each
 * method into a Call that sends nothing until the caller executes or enqueues it. Methods with a
 * path on @POST resolve it against the base URL of the Retrofit instance that creates this
 * service. Methods with a bare @POST take the address as a @Url argument on each call. Many
 * methods share the getList and getObject paths and differ only in the element type of the
 * declared result, which the converter uses to parse the response body.
 */
package ir.velsavan.iptv.network;

import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.AODObjectDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.BannerObjectAbs;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.CourseAbs;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.iptv.input.EPGListInput;
import ir.velsavan.iptv.model.iptv.output.EPGListTVOutput;
import ir.velsavan.iptv.model.GetBuyServiceInput;
import ir.velsavan.iptv.model.GetBuyServiceOutput2;
import ir.velsavan.iptv.model.GetCategoryHighlightListOutput;
import ir.velsavan.iptv.model.GetCategoryHighlightsInput;
import ir.velsavan.iptv.model.GetClubInfoOutput;
import ir.velsavan.iptv.model.GetEPGPageOutput;
import ir.velsavan.iptv.model.GetLinkObjectInput;
import ir.velsavan.iptv.model.GetLinkObjectOutput;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.GetNewsCategoryListOutput;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.GetNewsOutput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import ir.velsavan.iptv.model.iptv.output.GetPageOutput;
import ir.velsavan.iptv.model.GetRelatedNewsInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.model.GetTokenPayInput;
import ir.velsavan.iptv.model.GetTokenPayOutput2;
import ir.velsavan.iptv.model.InviteFriendInput;
import ir.velsavan.iptv.model.InviteFriendOutput;
import ir.velsavan.iptv.model.JJApiInput;
import ir.velsavan.iptv.model.JJGetChampionOutput;
import ir.velsavan.iptv.model.JJGetGroupsTabsOutput;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListInput;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListOutput;
import ir.velsavan.iptv.model.JJGetMatchDetailsInput;
import ir.velsavan.iptv.model.JJGetMatchDetailsOutput;
import ir.velsavan.iptv.model.JJGetRankOutput;
import ir.velsavan.iptv.model.JJGetTableOutput;
import ir.velsavan.iptv.model.JJSetChampionInput;
import ir.velsavan.iptv.model.JJSetChampionOutput;
import ir.velsavan.iptv.model.JJVoteInput;
import ir.velsavan.iptv.model.JJVoteOutput;
import ir.velsavan.iptv.model.LinkItem;
import ir.velsavan.iptv.model.OperatorObject;
import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.TVChannelAbs;
import ir.velsavan.iptv.model.TVObjectDet;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VodObjectDet;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The getList path serves every list kind declared here. The return type only tells the
     * converter how to read the items, so the caller must choose the method that matches what the
     * input asks for.
     */
    @POST("getList")
    Call<GetListOutput<VODObjectAbs>> getVodList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<VChannelItemAbs>> getVChannelList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<AODObjectAbs>> getAodList(@Body GetListInput input);

    /**
     * Single objects follow the same pattern: one getObject path, and the generic type decides how
     * the detail object is parsed.
     */
    @POST("getObject")
    Call<GetObjectOutput<VodObjectDet>> getVodObject(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<TVObjectDet>> getTvObject(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<AODObjectDet>> getAodObject(@Body GetObjectInput input);

    @POST
    Call<StatusOutput> actOnObjectByUrl(@Url String url, @Body ActionOnObjectInput input);

    @POST("getList")
    Call<GetListOutput<TvEpisodeObjectAbs>> getTvEpisodeList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<TVChannelAbs>> getTvChannelList(@Body GetListInput input);

    /**
     * Takes the usual list input, but unlike the fixed getList methods the address is given on
     * each call.
     */
    @POST
    Call<GetListOutput<AppAbsObject>> getAppList(@Url String url, @Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<BannerObjectAbs>> getBannerList(@Body GetListInput input);

    @POST
    Call<GetPageOutput> fetchPageByUrl(@Url String url, @Body GetPageInput input);

    @POST("getLinkObject")
    Call<GetLinkObjectOutput> fetchLinkObject(@Body GetLinkObjectInput input);

    /**
     * Every JJ method takes its address per call. Four of them send the same JJApiInput body and
     * differ only in the result type that is parsed.
     */
    @POST
    Call<JJSetChampionOutput> setJjChampionByUrl(@Url String url, @Body JJSetChampionInput input);

    @POST
    Call<JJGetChampionOutput> getJjChampionByUrl(@Url String url, @Body JJApiInput input);

    @POST
    Call<JJGetRankOutput> getJjRankByUrl(@Url String url, @Body JJApiInput input);

    @POST
    Call<JJGetMatchAndTeamListOutput> getJjMatchAndTeamListByUrl(@Url String url, @Body JJGetMatchAndTeamListInput input);

    @POST
    Call<JJGetGroupsTabsOutput> getJjGroupsTabsByUrl(@Url String url, @Body JJApiInput input);

    @POST
    Call<JJGetTableOutput> getJjTableByUrl(@Url String url, @Body JJApiInput input);

    @POST
    Call<JJGetMatchDetailsOutput> getJjMatchDetailsByUrl(@Url String url, @Body JJGetMatchDetailsInput input);

    @POST
    Call<JJVoteOutput> submitJjVoteByUrl(@Url String url, @Body JJVoteInput input);

    @POST
    Call<GetTokenPayOutput2> getTokenPayByUrl(@Url String url, @Body GetTokenPayInput input);

    @POST
    Call<GetNewsListOutput> getRelatedNewsByUrl(@Url String url, @Body GetRelatedNewsInput input);

    @POST
    Call<GetNewsCategoryListOutput> getNewsCategoryListByUrl(@Url String url);

    @POST
    Call<GetCategoryHighlightListOutput> fetchCategoryHighlightsByUrl(@Url String url, @Body GetCategoryHighlightsInput input);

    /**
     * Has the same signature as fetchNewsListByUrl; the two differ only by name and by the url the
     * caller passes.
     */
    @POST
    Call<GetNewsListOutput> refreshNewsListByUrl(@Url String url, @Body GetNewsListInput input);

    @POST
    Call<GetNewsListOutput> fetchNewsListByUrl(@Url String url, @Body GetNewsListInput input);

    @POST
    Call<GetListPayOutput2> getListPayByUrl(@Url String url, @Body GetListPayInput input);

    @POST
    Call<GetNewsOutput> fetchNewsByUrl(@Url String url, @Body GetNewsInput input);

    @POST("getList")
    Call<GetListOutput<LinkItem>> getLinkItemList(@Body GetListInput input);

    /**
     * Comments are requested with list input at a url the caller gives, not at the fixed getList
     * path.
     */
    @POST
    Call<GetListOutput<CommentObject>> getCommentList(@Url String url, @Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<OperatorObject>> getOperatorList(@Body GetListInput input);

    /**
     * Takes no arguments; like getEpgPageTv, it has no body parameter.
     */
    @POST("getClubInfo")
    Call<GetClubInfoOutput> getClubInfo();

    @POST("getStreamUrlV")
    Call<GetStreamUrlOutput> getStreamUrl(@Body GetStreamUrlInput input);

    @POST("getEPGListTV")
    Call<EPGListTVOutput> getEpgListTv(@Body EPGListInput input);

    @POST("getEPGPageTV")
    Call<GetEPGPageOutput> getEpgPageTv();

    /**
     * Virtual channels and courses also go through getList, each with its own element type.
     */
    @POST("getList")
    Call<GetListOutput<VirtualChannelAbs>> getVirtualChannelList(@Body GetListInput input);

    @POST("inviteFriend")
    Call<InviteFriendOutput> inviteFriend(@Body InviteFriendInput input);

    @POST("getList")
    Call<GetListOutput<CourseAbs>> getCourseList(@Body GetListInput input);

    @POST("getObject")
    Call<GetObjectOutput<CourseDet>> getCourseObject(@Body GetObjectInput input);

    @POST
    Call<GetBuyServiceOutput2> getBuyServiceByUrl(@Url String url, @Body GetBuyServiceInput input);

    /**
     * Returns the same StatusOutput result type as actOnObjectByUrl, but from the fixed viewStream
     * path.
     */
    @POST("viewStream")
    Call<StatusOutput> viewStream(@Body ViewStreamInput input);

}
