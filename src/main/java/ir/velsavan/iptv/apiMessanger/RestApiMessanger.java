/*
 * Declares the Retrofit calls for a messenger backend. Each abstract method becomes an HTTP POST,
 * and Retrofit serializes the annotated body or headers and parses the reply into the declared
 * type. Nearly every operation posts to "./", which is the base URL itself, so the MessangerInput
 * payload alone separates one operation from another on the wire. The reply is a MessangerOutput
 * typed by the expected result. Three methods take a full @Url instead and can reach a host other
 * than the base. Nothing is sent until the returned Call is executed or enqueued, and a Retrofit
 * Call runs only once.
 */
package ir.velsavan.iptv.apiMessanger;

import a.FileRequestBody;
import a.FileResponseBody;

import ir.velsavan.iptv.model.messenger.AddChannelInput;
import ir.velsavan.iptv.model.AddChannelUsersInput;
import ir.velsavan.iptv.model.messenger.AddGroupInput;
import ir.velsavan.iptv.model.AddGroupUsersInput;
import ir.velsavan.iptv.model.ChannelOutput;
import ir.velsavan.iptv.model.ChatAdminsInput;
import ir.velsavan.iptv.model.ChatOutput;
import ir.velsavan.iptv.model.CheckPhoneInput;
import ir.velsavan.iptv.model.CheckPhoneOutput;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.DcsObject;
import ir.velsavan.iptv.model.DeleteChatByCreatorInput;
import ir.velsavan.iptv.model.DeleteChatInput;
import ir.velsavan.iptv.model.DeleteMessagesInput;
import ir.velsavan.iptv.model.EditChannelInfoInput;
import ir.velsavan.iptv.model.EditGroupInfoInput;
import ir.velsavan.iptv.model.EditMessageInput;
import ir.velsavan.iptv.model.EditMessageOutput;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.ForwardMessageOutput;
import ir.velsavan.iptv.model.GetByUsernameInput;
import ir.velsavan.iptv.model.GetByUsernameOutput;
import ir.velsavan.iptv.model.GetChannelInfoInput;
import ir.velsavan.iptv.model.GetChannelInfoOutput;
import ir.velsavan.iptv.model.GetChannelSeenCountInput;
import ir.velsavan.iptv.model.GetChannelSeenCountOutput;
import ir.velsavan.iptv.model.GetChatAdminsInput;
import ir.velsavan.iptv.model.GetChatAdminsOutput;
import ir.velsavan.iptv.model.GetChatInput;
import ir.velsavan.iptv.model.GetChatOutput;
import ir.velsavan.iptv.model.GetChatUsersInput;
import ir.velsavan.iptv.model.GetChatUsersOutput;
import ir.velsavan.iptv.model.GetChatsOutput;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.GetGroupInfoInput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.GetServiceTokenInput;
import ir.velsavan.iptv.model.GetServiceTokenOutput;
import ir.velsavan.iptv.model.GetStatusesInput;
import ir.velsavan.iptv.model.GetStatusesOutput;
import ir.velsavan.iptv.model.GetUserOutput;
import ir.velsavan.iptv.model.GetUsersInput;
import ir.velsavan.iptv.model.GetUsersOutput;
import ir.velsavan.iptv.model.GroupLinkInput;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.ImportPhoneBookInput;
import ir.velsavan.iptv.model.ImportPhoneBookOutput;
import ir.velsavan.iptv.model.JoinChannelInput;
import ir.velsavan.iptv.model.JoinGroupInput;
import ir.velsavan.iptv.model.JoinGroupOutput;
import ir.velsavan.iptv.model.LeaveChannelInput;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RegisterDeviceInput;
import ir.velsavan.iptv.model.RegisterDeviceOutput;
import ir.velsavan.iptv.model.RemoveChannelUsersInput;
import ir.velsavan.iptv.model.RemoveGroupUsersInput;
import ir.velsavan.iptv.model.ReportChatInput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.SearchChatInput;
import ir.velsavan.iptv.model.SearchChatOutput;
import ir.velsavan.iptv.model.SeenChannelMessageInput;
import ir.velsavan.iptv.model.SeenChannelMessageOutput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.SetActionInput;
import ir.velsavan.iptv.model.SetBlockUserInput;
import ir.velsavan.iptv.model.SetChannelUserNameInput;
import ir.velsavan.iptv.model.SetMuteChatInput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOldVersionInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.velsavan.iptv.model.messenger.UpdateProfileInput;
import ir.velsavan.iptv.model.messenger.UpdateProfileOutput;
import ir.velsavan.iptv.model.UpdateUsernameInput;
import ir.velsavan.iptv.model.UpdateUsernameOutput;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Holds no state. An implementation comes from Retrofit's create on this interface, and Retrofit
 * requires its base URL to end in a slash, which is why "./" resolves to that base unchanged.
 */
public interface RestApiMessanger {
    @POST
    Call<MessangerOutput<DcsObject>> getDcs(@Url String url, @Body MessangerInput input);

    /**
     * Goes to the same endpoint and yields the same SignInOutput as signIn below. Only the payload
     * class differs, so the serialized body decides which sign-in flow the server applies.
     */
    @POST("./")
    Call<MessangerOutput<SignInOutput>> signInOldVersion(@Body MessangerInput<SignInOldVersionInput> input);

    @POST("./")
    Call<MessangerOutput<SignInOutput>> signIn(@Body MessangerInput<SignInInput> input);

    /**
     * Both the input and the output are raw types. Callers get only the envelope back, with no
     * typed result to read.
     */
    @POST("./")
    Call<MessangerOutput> logout(@Body MessangerInput data);

    /**
     * Takes an untyped MessangerInput, so any payload, or none, compiles. The chat list arrives
     * typed as GetChatsOutput.
     */
    @POST("./")
    Call<MessangerOutput<GetChatsOutput>> getChats(@Body MessangerInput data);

    /**
     * Returns the bare envelope. Success can be judged only from its fields or the HTTP status,
     * since no typed data comes back.
     */
    @POST("./")
    Call<MessangerOutput> seenChats(@Body MessangerInput<SeenChatInput> input);


    /**
     * Uses the same relative endpoint as every other base-URL call here. A wrong payload class is
     * a silent mismatch, so the SearchChatInput type is the only guard on the request shape.
     */
    @POST("./")
    Call<MessangerOutput<SearchChatOutput>> searchChat(@Body MessangerInput<SearchChatInput> input);


    //files
    @POST
    Call<MessangerOutput<SendFileOutput>> sendFile(@Url String url,
                                                   @Body FileRequestBody file,
                                                   @Header("part_number") int part_number,
                                                   @Header("total_part") int total_part,
                                                   @Header("auth") String auth,
                                                   @Header("access_hash_send") String accessHashSend,
                                                   @Header("file_id") String file_id
    );

    /**
     * Unlike sendFile above, which pushes one FileRequestBody chunk per call with int part_number
     * and total_part headers, this reads back a byte range bounded by the start_index and
     * last_index headers. Those are longs, so offsets past the int range fit. The reply is
     * FileResponseBody, not the MessangerOutput envelope. The auth and file id ride in headers
     * with an empty body, so this POST sends no JSON payload at all.
     */
    @POST
    Call<FileResponseBody> getFile(@Url String url,
                                   @Header("start_index") long start_index,
                                   @Header("last_index") long last_index,
                                   @Header("auth") String auth,
                                   @Header("file_id") String file_id,
                                   @Header("access_hash_rec") String accessHashRec
    );


    // message

    @POST("./")
    Call<MessangerOutput<SendMessageOutput>> sendMessage(@Body MessangerInput<SendMessageInput> input);

    /**
     * The edited message comes back typed as EditMessageOutput, so callers can read the server's
     * view of the change instead of only a status.
     */
    @POST("./")
    Call<MessangerOutput<EditMessageOutput>> editMessage(@Body MessangerInput<EditMessageInput> input);

    /**
     * Takes GetMessagesInput and returns GetMessagesOutput despite the singular method name.
     */
    @POST("./")
    Call<MessangerOutput<GetMessagesOutput>> getMessage(@Body MessangerInput<GetMessagesInput> input);

    /**
     * Like the other raw-output calls, this yields only the envelope, with no list of what was
     * removed.
     */
    @POST("./")
    Call<MessangerOutput> deleteMessages(@Body MessangerInput<DeleteMessagesInput> input);

    @POST("./")
    Call<MessangerOutput<ForwardMessageOutput>> forwardMessages(@Body MessangerInput<ForwardMessageInput> input);

    /**
     * Typed reply in RequestSendFileOutput. Its link to the sendFile headers is not fixed by this
     * interface, so callers must carry any ids across themselves.
     */
    @POST("./")
    Call<MessangerOutput<RequestSendFileOutput>> requestSendFile(@Body MessangerInput<RequestSendFileInput> input);

    @POST("./")
    Call<MessangerOutput<GetChatOutput>> getChat(@Body MessangerInput<GetChatInput> input);

    @POST("./")
    Call<MessangerOutput> setMuteChats(@Body MessangerInput<SetMuteChatInput> input);

    /**
     * Shares the raw envelope reply with deleteChatByCreator below. The two differ only by payload
     * class, which is what selects the server action.
     */
    @POST("./")
    Call<MessangerOutput> deleteChat(@Body MessangerInput<DeleteChatInput> input);

    @POST("./")
    Call<MessangerOutput> deleteChatByCreator(@Body MessangerInput<DeleteChatByCreatorInput> input);

    @POST("./")
    Call<MessangerOutput<SendCodeOutput>> sendCode(@Body MessangerInput<SendCodeInput> input);

    @POST("./")
    Call<MessangerOutput<UpdateUsernameOutput>> updateUsername(@Body MessangerInput<UpdateUsernameInput> updateUsernameInput);

    @POST("./")
    Call<MessangerOutput<UpdateProfileOutput>> updateProfile(@Body MessangerInput<UpdateProfileInput> data);

    /**
     * Input is raw, so the request needs no typed payload class, while the result is typed
     * GetUserOutput.
     */
    @POST("./")
    Call<MessangerOutput<GetUserOutput>> getUser(@Body MessangerInput data);

    @POST("./")
    Call<MessangerOutput<CheckUsernameOutput>> checkUsername(@Body MessangerInput<CheckUsernameInput> input);

    @POST("./")
    Call<MessangerOutput<CheckPhoneOutput>> checkPhone(@Body MessangerInput<CheckPhoneInput> input);

    @POST("./")
    Call<MessangerOutput<GetByUsernameOutput>> getByUsername(@Body MessangerInput<GetByUsernameInput> input);

    @POST("./")
    Call<MessangerOutput<GetUsersOutput>> getUsers(@Body MessangerInput<GetUsersInput> input);

    /**
     * Registration yields a typed RegisterDeviceOutput rather than the bare envelope used by
     * logout.
     */
    @POST("./")
    Call<MessangerOutput<RegisterDeviceOutput>> registerDevice(@Body MessangerInput<RegisterDeviceInput> input);


    //group
    @POST("./")
    Call<MessangerOutput<GroupOutput>> addGroup(@Body MessangerInput<AddGroupInput> input);

    /**
     * The membership calls addGroupUsers and removeGroupUsers, the info reads and edits, and
     * setGroupLink all return GroupOutput. One parser therefore handles every group-changing
     * reply.
     */
    @POST("./")
    Call<MessangerOutput<GroupOutput>> addGroupUsers(@Body MessangerInput<AddGroupUsersInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> removeGroupUsers(@Body MessangerInput<RemoveGroupUsersInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> getGroupInfo(@Body MessangerInput<GetGroupInfoInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> editGroupInfo(@Body MessangerInput<EditGroupInfoInput> input);

    /**
     * Returns JoinGroupOutput rather than GroupOutput, so a join reply is parsed differently from
     * the other group calls.
     */
    @POST("./")
    Call<MessangerOutput<JoinGroupOutput>> joinGroup(@Body MessangerInput<JoinGroupInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> setGroupLink(@Body MessangerInput<GroupLinkInput> input);

    @POST("./")
    Call<MessangerOutput> reportChat(@Body MessangerInput<ReportChatInput> input);

    /**
     * Takes GetChatAdminsInput and returns GetChatAdminsOutput, the chat-level types, despite the
     * channel in its name.
     */
    @POST("./")
    Call<MessangerOutput<GetChatAdminsOutput>> getChannelAdmins(@Body MessangerInput<GetChatAdminsInput> input);

    @POST("./")
    Call<MessangerOutput<GetChatUsersOutput>> getChatUsers(@Body MessangerInput<GetChatUsersInput> input);

    /**
     * Adding and removing admins share the ChatAdminsInput payload and the ChatOutput reply. Only
     * the method called, and so the serialized body the server sees, tells them apart.
     */
    @POST("./")
    Call<MessangerOutput<ChatOutput>> addChatAdmins(@Body MessangerInput<ChatAdminsInput> input);

    @POST("./")
    Call<MessangerOutput<ChatOutput>> removeChatAdmins(@Body MessangerInput<ChatAdminsInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> addChannel(@Body MessangerInput<AddChannelInput> input);

    @POST("./")
    Call<MessangerOutput> setAction(@Body MessangerInput<SetActionInput> input);

    /**
     * Joining and leaving a channel return only the envelope, unlike the channel edits below,
     * which return ChannelOutput.
     */
    @POST("./")
    Call<MessangerOutput> joinChannel(@Body MessangerInput<JoinChannelInput> input);

    @POST("./")
    Call<MessangerOutput> leaveChannel(@Body MessangerInput<LeaveChannelInput> input);

    @POST("./")
    Call<MessangerOutput> setBlockUser(@Body MessangerInput<SetBlockUserInput> input);

    @POST("./")
    Call<MessangerOutput<GetStatusesOutput>> getStatuses(@Body MessangerInput<GetStatusesInput> input);


    /**
     * Channel membership, info and username changes all reply with ChannelOutput, matching
     * addChannel, so one result type covers every channel change.
     */
    @POST("./")
    Call<MessangerOutput<ChannelOutput>> addChannelUsers(@Body MessangerInput<AddChannelUsersInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> removeChannelUsers(@Body MessangerInput<RemoveChannelUsersInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> editChannelInfo(@Body MessangerInput<EditChannelInfoInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> setChannelUsername(@Body MessangerInput<SetChannelUserNameInput> input);

    @POST("./")
    Call<MessangerOutput<GetContactOutput>> getContacts(@Body MessangerInput<GetContactInput> input);

    @POST("./")
    Call<MessangerOutput<GetChannelInfoOutput>> getChannelInfo(@Body MessangerInput<GetChannelInfoInput> input);

    @POST("./")
    Call<MessangerOutput<GetChannelSeenCountOutput>> getChannelSeenCount(@Body MessangerInput<GetChannelSeenCountInput> input);

    @POST("./")
    Call<MessangerOutput<SeenChannelMessageOutput>> seenChannelMessage(@Body MessangerInput<SeenChannelMessageInput> input);

    /**
     * Sends the whole ImportPhoneBookInput in a single POST body. Its size is bounded only by what
     * the client builds and the server accepts.
     */
    @POST("./")
    Call<MessangerOutput<ImportPhoneBookOutput>> importPhoneBook(@Body MessangerInput<ImportPhoneBookInput> input);

    /**
     * Typed reply GetServiceTokenOutput comes through the same envelope and base endpoint as every
     * other non-file call here.
     */
    @POST("./")
    Call<MessangerOutput<GetServiceTokenOutput>> getServicesToken(@Body MessangerInput<GetServiceTokenInput> input);

}
