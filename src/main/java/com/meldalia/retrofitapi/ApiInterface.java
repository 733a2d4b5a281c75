/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation at run
 * time from these annotations. Sign-in, registration and other writes send form-encoded POST
 * bodies. Reads, deletions, likes and score submissions use GET with query parameters. Results are
 * Gson-parsed lists of the app's model types, single String, Integer or PageItem values, or the
 * raw ResponseBody for the caller to read.
 */
package com.meldalia.retrofitapi;

import androidx.annotation.Keep;

import com.meldalia.anotes.Note;
import com.meldalia.certificates.Certificate;
import com.meldalia.chatbot.ChatBotItem;
import com.meldalia.coronavolunteers.blocklist.BlockItem;
import com.meldalia.coronavolunteers.corona_contri_datewise.CoronaDateItem;
import com.meldalia.coronavolunteers.corona_contri_datewise.VolunteerItem;
import com.meldalia.coronavolunteers.corona_contribution.ContributionListResponse;
import com.meldalia.coronavolunteers.corona_contribution.ContributionModel;
import com.meldalia.coronavolunteers.coronahome.CoronaDataItem;
import com.meldalia.coronavolunteers.coronahome.CoronaTextItem;
import com.meldalia.courses_details.CourseDetail;
import com.meldalia.coursesoptions.CourseOption;
import com.meldalia.directory.DirectoryCategory;
import com.meldalia.directory.DirectoryEntry;
import com.meldalia.faqs.Faq;
import com.meldalia.flashimage.SliderItem;
import com.meldalia.gallery.GalleryCategory;
import com.meldalia.gallery.GalleryItem;
import com.meldalia.minilessons.ContentPage;
import com.meldalia.minilessons.MiniLessonContentResponse;
import com.meldalia.minilessons.MiniLessonItem;
import com.meldalia.minilessons.MiniLessonQuestion;
import com.meldalia.openforum.CategoryModel;
import com.meldalia.openforum.Comment;
import com.meldalia.openforum.TopicModel;
import com.meldalia.pages.PageItem;
import com.meldalia.pages.PagesCategory;
import com.meldalia.profile.ProfileData;
import com.meldalia.quotes.Quote;
import com.meldalia.signin.PanchayatItem;
import com.meldalia.signin.SignInResponse;
import com.meldalia.signin.UserProfile;
import com.meldalia.tests.QuestionModel;
import com.meldalia.tests.TestCatModel;
import com.meldalia.tests.TestItem;
import com.meldalia.tests.livetests.TestDataResponse;
import com.meldalia.toppers.TopperProfile;
import com.meldalia.videos.VideoItem;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Posts to the same script as doregister, with far fewer fields. Retrofit leaves any null
     * field out of the body, and the reply is read as a JSON array of SignInResponse.
     */
    @FormUrlEncoded
    @POST("reg_api_new.php")
    @Keep
    Call<List<SignInResponse>> dosignin(
            @Field("name") String name,
            @Field("email") String email,
            @Field("photo") String photo,
            @Field("uid") String uid,
            @Field("appversion") String appversion
    );

    /**
     * Sends sixteen form fields; the server reads them by name, so their order in the parameter
     * list carries no meaning.
     */
    @FormUrlEncoded
    @POST("reg_api_new.php")
    @Keep
    Call<List<SignInResponse>> doregister(
            @Field("email") String email,
            @Field("name") String name,
            @Field("photo") String photo,
            @Field("uid") String uid,
            @Field("username") String username,
            @Field("gender") String gender,
            @Field("occupation") String occupation,
            @Field("block") String block,
            @Field("panchayat") String panchayat,
            @Field("village") String village,
            @Field("district") String district,
            @Field("phone") String phone,
            @Field("job_status") String job_status,
            @Field("appversion") String appversion,
            @Field("dob") String dob,
            @Field("referral") String referral
    );


    /**
     * The block id is boxed, so passing null drops the blockid parameter from the URL instead of
     * sending an empty value.
     */
    @GET("gp_api.php")
    @Keep
    Call<List<PanchayatItem>> getGPData(@Query("blockid") Integer blockid);

    /**
     * The Java parameter is named blockid but travels as blockinfo. The two leaderboard calls
     * below do the same and differ only in the script they hit.
     */
    @GET("toppers_api_new.php")
    @Keep
    Call<List<TopperProfile>> get_toppers(@Query("blockinfo") String blockid);

    @GET("toppers_openforum_api.php")
    @Keep
    Call<List<TopperProfile>> get_openforum_toppers(@Query("blockinfo") String blockid);

    @GET("toppers_overall_api.php")
    @Keep
    Call<List<TopperProfile>> get_overall_toppers(@Query("blockinfo") String blockid);

    /**
     * Returns the raw body, so the caller reads the text itself and must close the body when done.
     */
    @GET("cert_api.php")
    @Keep
    Call<ResponseBody> getCertLink(@Query("testid") String testid, @Query("userkey") String userkey);


    /**
     * Sent as GET, so the push token and user key travel in the URL query string.
     */
    @GET("firebasetoken_api.php")
    @Keep
    Call<ResponseBody> firebaseTokenUpdate(@Query("fbtoken") String fbtoken, @Query("userkey") String userkey);

    /**
     * Carries the user key next to the comment id, whereas delContribution sends only an id.
     */
    @GET("comment_del_api.php")
    @Keep
    Call<ResponseBody> delComment(@Query("cid") Integer cid, @Query("userkey") String userkey);

    /**
     * Sends the page id alone, with no user key.
     */
    @GET("page_like_api.php")
    @Keep
    Call<ResponseBody> likePageApi(@Query("pageid") Integer pageid);

    /**
     * The paging offset is a String here, unlike the Integer offsetvalue used by most list calls;
     * either form is URL-encoded into the query.
     */
    @GET("comment_api.php")
    @Keep
    Call<List<Comment>> getCommentsData(@Query("topicid") String topicid, @Query("offset") String offset);

    @GET("corona_vol_saveddata_api.php")
    @Keep
    Call<List<CoronaDataItem>> getCoronaSavedData(@Query("email") String email);

    @GET("anotes_api.php")
    @Keep
    Call<List<Note>> get_notes_list(@Query("topicid") Integer topicid);

    @GET("coronavolunteers_list_api.php")
    @Keep
    Call<List<BlockItem>> getcoronablocklist();

    /**
     * A null offsetvalue is omitted from the query, leaving the paging value to the server.
     */
    @GET("coronavirus_block_vol_list.php")
    @Keep
    Call<List<UserProfile>> getcoronablockwisevollist(@Query("block") String block, @Query("offsetvalue") Integer offsetvalue);

    /**
     * Takes a primitive int, so the offset is always sent, for example offsetvalue=0.
     */
    @GET("corona_volunteer_contribution_api.php")
    @Keep
    Call<List<CoronaDateItem>> getcoronadatelist(@Query("offsetvalue") int offsetvalue);

    @GET("corona_contribution_dated_list_api.php")
    @Keep
    Call<List<VolunteerItem>> getcoronadatedlist(@Query("dated") String dated, @Query("offsetvalue") Integer offsetvalue);


    @GET("coronatext_api.php")
    @Keep
    Call<List<CoronaTextItem>> getCoronaTextData(@Query("email") String email);

    /**
     * Typed as Call<String>, so Gson must read the whole reply as one string value. Lenient mode
     * lets a bare single word through, but a reply with spaces or several values fails conversion.
     */
    @FormUrlEncoded
    @POST("coronavolunteer_api.php")
    @Keep
    Call<String> addcoronavolunteersInfo(
            @Field("email") String email,
            @Field("voltype") String voltype,
            @Field("volmsg") String volmsg,
            @Field("permission") String permission
    );

    @GET("corona_vol_profile_api.php")
    @Keep
    Call<List<ContributionListResponse>> getVolunteerProfile(@Query("email") String email);



    @GET("corona_contribution_list_api.php")
    @Keep
    Call<List<ContributionModel>> getcoronacontributionlist(@Query("email") String email);

    /**
     * Reads the reply as a String, with the same conversion limits as addcoronavolunteersInfo.
     */
    @FormUrlEncoded
    @POST("corona_contribution_add_api.php")
    @Keep
    Call<String> addcoronacontribution(
            @Field("email") String email,
            @Field("contype") String contype,
            @Field("detail") String detail,
            @Field("area") String area
    );

    /**
     * Raw body; nothing is converted here.
     */
    @GET("policemitradata_api.php")
    @Keep
    Call<ResponseBody> policemitradata(@Query("email") String email);

    /**
     * A null cid is left out of the URL rather than sent as an empty value.
     */
    @GET("corona_contribution_del_api.php")
    @Keep
    Call<ResponseBody> delContribution(@Query("cid") Integer cid);


    /**
     * Like delComment, this pairs the id with the user key.
     */
    @GET("openforum_del_api.php")
    @Keep
    Call<ResponseBody> delOpenForum(@Query("cid") Integer cid, @Query("userkey") String userkey);

    @GET("openforum_like_api.php")
    @Keep
    Call<ResponseBody> likeopenforum(@Query("openforumid") Integer openforumid);

    @GET("pages_api.php")
    @Keep
    Call<List<PageItem>> getPages(@Query("pagekey") String pagekey, @Query("offset") String offset, @Query("pagescatid") Integer pagescatid);

    @GET("openforum_cat_api.php")
    @Keep
    Call<List<CategoryModel>> getOpenforumCatData();

    @GET("pages_cat_api.php")
    @Keep
    Call<List<PagesCategory>> getPagesCatData(@Query("pagecatid") Integer pagecatid);

    /**
     * Every parameter is a boxed type or String, so any one passed as null disappears from the
     * URL.
     */
    @GET("openforum_new_api.php")
    @Keep
    Call<List<TopicModel>> getOpenforum(@Query("openforumcatid") Integer openforumcatid, @Query("userkey") String userkey, @Query("offsetvalue") Integer offsetvalue, @Query("sorttype") Integer sorttype);

    /**
     * The Integer category id is form-encoded as its decimal text, and visibility is sent as a
     * String.
     */
    @FormUrlEncoded
    @POST("openforum_data_api.php")
    @Keep
    Call<ResponseBody> addOpenforum(
            @Field("openforumcatid") Integer openforumcatid,
            @Field("topic") String topic,
            @Field("detail") String detail,
            @Field("addedby") String addedby,
            @Field("visibility") String visibility
    );

    /**
     * Unlike the other posts, this expects a single JSON object back, parsed into one PageItem
     * rather than a list.
     */
    @FormUrlEncoded
    @POST("page_data_api.php")
    @Keep
    Call<PageItem> addPage(
            @Field("page_title") String page_title,
            @Field("page_content") String page_content,
            @Field("page_img") String page_img
    );

    @GET("courses_details_api.php")
    @Keep
    Call<List<CourseDetail>> getCoursesDetailsData();

    /**
     * parentid is a primitive and always sent, while offset is a String that may be omitted when
     * null.
     */
    @GET("courses_api.php")
    @Keep
    Call<List<CourseOption>> getCoursesData(@Query("parentid") int parentid,@Query("offset") String offset);



    /**
     * Reuses CourseOption as the element type for a different script.
     */
    @GET("careerpath_api.php")
    @Keep
    Call<List<CourseOption>> getCareerPathData();

    @GET("chatbot_chat_api.php")
    @Keep
    Call<List<ChatBotItem>> getChatBotData();

    @GET("flash_image_api.php")
    @Keep
    Call<List<SliderItem>> getFlashImageData();


    @GET("quote_api.php")
    @Keep
    Call<List<Quote>> getQuotesData(@Query("offsetvalue") Integer offsetvalue);

    @GET("gallery_cat_api.php")
    @Keep
    Call<List<GalleryCategory>> getGalleryCatData();

    /**
     * The category id is a primitive and always present, while a null offsetvalue is dropped.
     */
    @GET("gallery_api.php")
    @Keep
    Call<List<GalleryItem>> getGalleryData(@Query("gallerycatid") int gallerycatid, @Query("offsetvalue") Integer offsetvalue);

    @GET("video_api.php")
    @Keep
    Call<List<VideoItem>> getVideoData(@Query("offsetvalue") Integer offsetvalue);

    /**
     * The category id is a String here, while getGalleryData takes an int.
     */
    @GET("directory_api.php")
    @Keep
    Call<List<DirectoryEntry>> getDirectoryData(@Query("catid") String catid);

    @GET("directory_cat_api.php")
    @Keep
    Call<List<DirectoryCategory>> getDirectoryCatData();

    @GET("faqs_api.php")
    @Keep
    Call<List<Faq>> getFaqsData();

    /**
     * Posts to reg_api.php, not reg_api_new.php. The Java parameter stuPhoto is sent under the
     * field name photo, and the reply is read as a String.
     */
    @FormUrlEncoded
    @POST("reg_api.php")
    @Keep
    Call<String> getRegistrationInfo(
            @Field("name") String name,
            @Field("email") String email,
            @Field("uid") String uid,
            @Field("appversion") String appversion,
            @Field("photo") String stuPhoto
    );

    @GET("profile_api.php")
    @Keep
    Call<List<ProfileData>> getProfileData(@Query("email") String email);

    @GET("test_cat_api.php")
    @Keep
    Call<List<TestCatModel>> getTestCatData();

    @GET("minilessons_api.php")
    @Keep
    Call<List<MiniLessonItem>> getMiniLessonsData(@Query("userkey") String userkey);



    /**
     * The three mini-lesson content calls take the same int id and differ only in script and
     * element type.
     */
    @GET("minilessons_theme_content_api.php")
    @Keep
    Call<List<MiniLessonContentResponse>> getMiniLessonsThemeContentData(@Query("minilessonid") int minilessonid);

    @GET("minilessons_content_api.php")
    @Keep
    Call<List<ContentPage>> getMiniLessonsContentData(@Query("minilessonid") int minilessonid);

    @GET("minilessons_questions_api.php")
    @Keep
    Call<List<MiniLessonQuestion>> getMiniLessonsQuestionsData(@Query("minilessonid") int minilessonid);

    @GET("test_question_api.php")
    @Keep
    Call<List<QuestionModel>> getTestQuestionsData(@Query("testid") int testid);

    /**
     * Both testid and offsetvalue are boxed, so a null testid omits it from the URL.
     */
    @GET("test_new_api.php")
    @Keep
    Call<List<TestItem>> getTestsData(@Query("userkey") String userkey, @Query("testid") Integer testid, @Query("offsetvalue") Integer offsetvalue);

    /**
     * Names the livetests TestItem in full because the plain TestItem import already refers to the
     * tests package class.
     */
    @GET("test_special_api.php")
    @Keep
    Call<List<com.meldalia.tests.livetests.TestItem>> getTestSpecialData(@Query("userkey") String userkey);

    /**
     * Gson converts the reply to a boxed Integer, so the body must be one JSON number. testid is a
     * String here, while other test calls take a number.
     */
    @GET("test_special_time_api.php")
    @Keep
    Call<Integer> getspecialtestTime(@Query("testid") String testid);

    @GET("version_api.php")
    @Keep
    Call<String> getversionInfo();

    /**
     * Scores go out as a GET, so the answers string is percent-encoded into the URL by Retrofit.
     */
    @GET("test_score_api.php")
    @Keep
    Call<ResponseBody> testscoreapi(@Query("email") String email, @Query("testid") Integer testid, @Query("testscore") Integer testscore, @Query("answers") String answers);

    /**
     * Takes the same four parameters as testscoreapi, sent to the special-test script.
     */
    @GET("test_special_score_api.php")
    @Keep
    Call<ResponseBody> testspecialscoreapi(@Query("email") String email, @Query("testid") Integer testid, @Query("testscore") Integer testscore, @Query("answers") String answers);

    /**
     * The rank comes back as raw text in the body.
     */
    @GET("test_special_rank_api.php")
    @Keep
    Call<ResponseBody> getRank(@Query("testid") String testid, @Query("userkey") String userkey);

    @GET("test_special_toppers.php")
    @Keep
    Call<List<TestDataResponse>> get_test_toppers(@Query("testid") String testid);

    /**
     * performance and timetaken are primitives and always sent, for example
     * performance=0&timetaken=0. A null testscore or minilessonid is dropped.
     */
    @GET("minilessons_test_score_api.php")
    @Keep
    Call<ResponseBody> minilessonstestscoreapi(@Query("email") String email, @Query("minilessonid") Integer minilessonid, @Query("testscore") Integer testscore, @Query("answers") String answers, @Query("performance") int performance, @Query("timetaken") int timetaken);

    /**
     * Keyed by email, like the profile and volunteer reads above.
     */
    @GET("ecert_list_api.php")
    @Keep
    Call<List<Certificate>> getCertListData(@Query("email") String email);
}
