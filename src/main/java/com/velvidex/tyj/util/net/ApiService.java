/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Each method is one request whose
 * response body is parsed into the named bean and delivered through an RxJava Flowable.
 * HttpRequest turns the interface into a single shared proxy bound to the server URL; callers
 * invoke a method and subscribe to the result. Many calls pass the login token explicitly as a
 * query or form field, while others send none. Calls that take a base_url parameter only add it as
 * an HTTP header of that name; their path is still resolved against the Retrofit base URL. Some
 * requests repeat a value in two places, such as the comment calls that put referId both in the
 * path and in the form body.
 */
package com.velvidex.tyj.util.net;

import com.velvidex.tyj.entry.AgreeBean;
import com.velvidex.tyj.entry.ApplyStatusBean;
import com.velvidex.tyj.entry.AuthBackInfo;
import com.velvidex.tyj.entry.BaseBean;
import com.velvidex.tyj.entry.ChallengeDayDTO;
import com.velvidex.tyj.entry.ClockInMyDynamicResult;
import com.velvidex.tyj.entry.CommentResultEntry;
import com.velvidex.tyj.entry.CommentTypeDTO;
import com.velvidex.tyj.entry.FollowOrFansResult;
import com.velvidex.tyj.entry.HcChallengeCardListResult;
import com.velvidex.tyj.entry.HcChallengeColumnResult;
import com.velvidex.tyj.entry.InviteUrlDTO;
import com.velvidex.tyj.entry.OpenApplyBean;
import com.velvidex.tyj.entry.RandomPointBean;
import com.velvidex.tyj.entry.ResultCodeDTO;
import com.velvidex.tyj.entry.SearchFollowAndFansResult;
import com.velvidex.tyj.entry.ShopUrlBean;
import com.velvidex.tyj.entry.ShortUrlDTO;
import com.velvidex.tyj.entry.StarBeanResult;
import com.velvidex.tyj.entry.TopicListBean;
import com.velvidex.tyj.entry.UserInfoResultEntry2;
import com.velvidex.tyj.entry.VerifyResult;
import com.velvidex.tyj.entry.WaterRemindBean;
import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.entry.find.CityInfo;
import com.velvidex.tyj.entry.find.ConcernInfo;
import com.velvidex.tyj.entry.find.DynamicPushInfo;
import com.velvidex.tyj.entry.find.FindInfo;
import com.velvidex.tyj.entry.find.LocationResult;
import com.velvidex.tyj.entry.find.RecommendUserInfo;
import com.velvidex.tyj.entry.index.CheckJoinTeamBean;
import com.velvidex.tyj.entry.index.CmsAndTopicBean;
import com.velvidex.tyj.entry.index.IndexBannerBean;
import com.velvidex.tyj.entry.index.IndexTopicListBean;
import com.velvidex.tyj.entry.index.sign.SignBean;
import com.velvidex.tyj.entry.index.tag.MyTagBean;
import com.velvidex.tyj.entry.index.tag.TagManagerBean;
import com.velvidex.tyj.entry.index.tag.TagOwnBean;
import com.velvidex.tyj.entry.index.water.WaterIndexStatusBean;
import com.velvidex.tyj.entry.index.water.WaterRecentBean;
import com.velvidex.tyj.entry.pay.WechatPayBean;
import com.velvidex.tyj.entry.pay.withdraw.EarningMoneyBean;
import com.velvidex.tyj.entry.person.InviteDetailDTO;
import com.velvidex.tyj.entry.person.PersonDFFDTO;
import com.velvidex.tyj.entry.step.UserStepRankBean;
import com.velvidex.tyj.entry.step.location.UserLocationInfoBean;
import com.velvidex.tyj.entry.water.AuthBindInfo;
import com.velvidex.tyj.entry.water.WaterAccountInfo;
import com.velvidex.tyj.entry.water.WaterFriendResult;
import com.velvidex.tyj.entry.water.WaterIndexTotalBean;
import com.velvidex.tyj.entry.water.WaterInviteCodeBean;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The token travels in the query string, so it is part of the request URL rather than a body.
     * The leading slash makes this path ignore any path segment of the base URL.
     */
    @GET("/rest/user/leavemessage/unread")
    Flowable<BaseBean> getLeaveNews(@Query("token") String token);

    /**
     * The RxJava adapter sends the request only when the Flowable is subscribed and repeats it on
     * each new subscription, emitting one parsed bean or an error. This holds for every method
     * here, since all of them return Flowable.
     */
    @GET("/point/v2/getRandomPoint")
    Flowable<RandomPointBean> getRandomPoint();

    /**
     * The long URL goes out as the form field long_url. Form encoding escapes characters such as &
     * and = inside it, so a URL carrying its own query string arrives as one value.
     */
    @FormUrlEncoded
    @POST("/wxgateway/longToShort/getShortUrl.json")
    Flowable<ShortUrlDTO> getShortUrl(@Field("long_url")String LongUrl);
    
    //访问获取商城地址的接口
    @GET("/zymall/zymallInfo/getZymallUrl")
    Flowable<ShopUrlBean> getShopUrl();

    //微信支付 获取WCPayRequest请求参数
    @FormUrlEncoded
    @POST("wxgateway/shop/wxPay/app/getWCPayRequestParams.json")
    Flowable<WechatPayBean> postWCPayRequest(@Header("base_url") String base,  @Field("clientType") String clientType, @Field("orderId") String orderId);

    //提现 获取当前用户是否绑定，微信和支付宝状态，以及绾币个数
    @POST("user/getUserEarningMoney.json")
    Flowable<EarningMoneyBean> postEarningMoney();

    // 获取首页登录后的活动轮播图信息
    @POST("/hc/index/v2/getOfficialEventList")
    Flowable<IndexBannerBean> getIndexBannerList(@Header("base_url") String base);

    // 获取首页主题活动
    @GET("hc/index/v2/topicList")
    Flowable<IndexTopicListBean> getIndexTopicList(@Header("base_url") String base, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    // 首页中部官方活动点击数量统计
    @FormUrlEncoded
    @POST("/hc/index/v2/clickCard")
    Flowable<BaseBean> postClickIndexBanner(@Header("base_url") String base,  @Field("eventID") String eventID);

    // 检查用户是否加入了战队
    @FormUrlEncoded
    @POST("/hc/index/v2/checkJoinTeam")
    Flowable<CheckJoinTeamBean> checkIfJoinTeam(@Header("base_url") String base, @Field("eventId") String eventId, @Field("userId") String userId);

    // 获取挑战列表
    @FormUrlEncoded
    @POST("/hc/card/getChallengeCardList.json")
    Flowable<HcChallengeCardListResult> postChallengeCardList(@Field("columnId") String columnId, @Field("ruleType") String ruleType, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    // 根据栏目获取主题挑战列表
    @FormUrlEncoded
    @POST("/hc/challenge/getChallengeListInRuleTypeByColumnId.json")
    Flowable<HcChallengeColumnResult> postThemeChallenges(@Header("base_url") String base, @Field("columnId") String columnId, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize, @Field("ruleType") String ruleType, @Field("challengeStatus") String challengeStatus, @Field("cardId") String cardId);

    //点击点赞
    @POST("/hc/challenge/v2/doLike/{commentId}/{status}")
    Flowable<BaseBean> postDoLikeChallenge(@Header("base_url") String base,@Path("commentId")String commentId, @Path("status")int status);

    //挑战验证
    @POST("/hc/challenge/v2/getclockSum")
    Flowable<ChallengeDayDTO> getChallengeDay(@Header("base_url") String base,@Query("token") String token);

    //点天就有用户自动登录接口
    @FormUrlEncoded
    @POST("user/getUserInfo.json")
    Flowable<VerifyResult> postLoginVerifyCode(@Field("mobile") String mobile,@Field("verifyCode") String verifyCode);

    //申请挑战
    @FormUrlEncoded
    @POST("/hc/challenge/member/reviewApply")
    Flowable<ApplyStatusBean> applyAgree(@Header("base_url") String base, @Field("token") String token, @Field("challengeId") String challengeId,@Field("memberId") String memberId,@Field("contractGold") Integer contractGold, @Field("type")Integer type);

    //打开申请挑战
    @POST("/hc/challenge/member/getOpenApplyNeedPoints")
    Flowable<OpenApplyBean> openApply(@Header("base_url") String base);

    // 更新弹框已打开的状态
    @FormUrlEncoded
    @POST("hc/challenge/member/updateAlreadyOpenDialogs")
    Flowable<BaseBean> updateDrawState(@Header("base_url") String base, @Field("userId") String userId, @Field("challengeId") String challengeId);

    //点赞或取消赞
    @POST("/home/comment/v2/doLike/{commentId}/{status}")
    Flowable<BaseBean> postDoLikeData(@Path("commentId") String commentId, @Path("status") int status);

    //个人中心与其TA
    // 获取关注数粉丝数
    @GET("/rest/user/center/userCenterInfo")
    Flowable<PersonDFFDTO> getPersonDFF(@Query("userId") String userId, @Query("token") String token);

    // 获取动态信息
    @GET("/rest/user/center/getMyPublishDynamic")
    Flowable<ClockInMyDynamicResult> getClockList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("userId") String userId);

    // 获取参与信息
    @GET("/rest/user/center/getMyParticipate")
    Flowable<ClockInMyDynamicResult> getCommentList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("userId") String userId);

    // 获取评论类型
    @GET("/rest/user/center/checkType")
    Flowable<CommentTypeDTO> getCommentType(@Query("referId") String referId);

    // 创建或取消关注
    @FormUrlEncoded
    @POST("/home/user/createOrCancelFollowing")
    Flowable<ConcernInfo> followState(@Field("followingId") String followingId, @Field("type") int type);

    //换标签接口
    @FormUrlEncoded
    @POST("/rest/userTag/create")
    Flowable<BaseBean> changeOwnTag(@Field("ids")String ids,@Field("token")String token);

    // 获取个人已订阅的话题
    @GET("/rest/tag/getUserTagMap")
    Flowable<TagOwnBean> getOwnTagList(@Query("userId") String userId);

    // 登录后，获取个人已订阅的话题
    @GET("/rest/userTag/getUserTagSubscribeMap")
    Flowable<TagManagerBean> getOwnTagListLogin(@Query("userId") String id);

    // 获取已经订阅的标签，以 mapInfo 形式返回
    @GET("rest/tag/getUserTagMap")
    Flowable<MyTagBean> getMyTagList(@Query("userId") String userId);

    // 获取全部话题
    @GET("rest/tagCategory/getTagListMap")
    Flowable<TagManagerBean> getAllTagList();

    // 获取用户认证状态
    @GET("rest/Auth/checkAuth")
    Flowable<AuthBindInfo> getUserAuthStatus(@Query("token") String token);

    // 初次认证上传身份证
    @Multipart
    @POST("/rest/Auth/uploadIdcard")
    Flowable<AuthBackInfo> postIdCard(@Part("face") String face, @Part("image") MultipartBody multipartBody, @Part("domain") String domain, @Part("token") String token);
    /**
     * Posts to the same endpoint as postIdCard above, but as a URL-encoded form instead of
     * multipart. Every map entry becomes one field, and each value is turned into a string through
     * Retrofit's converter (toString by default) before encoding. Retrofit throws
     * IllegalArgumentException for a null map, a null key or a null value when it builds the
     * request, so absent entries must be left out of the map rather than set to null.
     */
    @FormUrlEncoded
    @POST("/rest/Auth/uploadIdcard")
    Flowable<AuthBackInfo> uploadIdCard(@FieldMap Map<String, Object> fileMap);

    // 确认身份证为正确时
    @FormUrlEncoded
    @POST("/rest/Auth/idcardAuth")
    Flowable<BaseBean> confirmIdCard(@Field("name") String name, @Field("idcardCode") String code);

    //===签到模块===
    //获取签到状态
    @GET("rest/tycalendar/ifEnterCalendar")
    Flowable<SignBean> getSignStatus();
    //获取签到状态+日记数据
    @GET("rest/tycalendar/ifEnterCalendarV2")
    Flowable<SignBean> getSignStatusAndDiaryData();

    // 获取挑战邀请码
    @POST("/user/inviteV2/getChallengeInviteUrl")
    Flowable<InviteUrlDTO> getChallengeInvite(@Query("cardId") String cardId);

    //查看粉丝与关注他人
    @GET("/rest/user/center/getUserFollowingsByEs")
    Flowable<FollowOrFansResult> getFollowOrFans(@Query("type") int type, @Query("userId") String userId, @Query("token") String token, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    //搜索关注与粉丝中的个人
    @FormUrlEncoded
    @POST("/rest/elasticsearch/searchUserFollow")
    Flowable<SearchFollowAndFansResult> searchFollowAndFans(@Field("keyword") String keyword, @Field("type") int type, @Field("userId") String userId, @Field("token") String token, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    //发表评论(没有图片)
    @FormUrlEncoded
    @POST("/home/comment/v2/{referId}/add")
    Flowable<DynamicPushInfo> postCommentNoImg(@Path("referId") String referIdd,@Field("referId") String referId, @Field("commentType") Integer commentType, @Field("content") String content, @Field("ifReply") Integer ifReply, @Field("ReferTitle") String referTitle, @Field("lat") String lat, @Field("lng") String lng, @Field("nation") String nation, @Field("nationCode") String nationCode, @Field("province") String province, @Field("provinceCode") String provinceCode, @Field("city") String city, @Field("cityCode") String cityCode, @Field("street") String street,@Field("tagId")String tagIds);
    //发表评论(有图片)
    @FormUrlEncoded
    @POST("/home/comment/v2/{referId}/add")
    Flowable<DynamicPushInfo> postComment(@Path("referId") String referIdd,@Field("referId") String referId, @Field("commentType") Integer commentType, @Field("content") String content, @Field("ifReply") Integer ifReply, @Field("imageStr") String imageStr, @Field("ReferTitle") String referTitle, @Field("lat") String lat, @Field("lng") String lng, @Field("nation") String nation, @Field("nationCode") String nationCode, @Field("province") String province, @Field("provinceCode") String provinceCode, @Field("city") String city, @Field("cityCode") String cityCode, @Field("street") String street,@Field("tagId")String tagIds);

    // 删除评论
    @FormUrlEncoded
    @POST("/comment/v2/delete")
    Flowable<CommentResultEntry> deleteComment(@Query("commentId") String commentId, @Field("delType") String delType);

    //获取发现页动态
    @GET("/rest/found/list")
    Flowable<FindInfo> getFindDynamicData(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("ifFind")String ifFind);

    //查看动态状态
    @GET("/rest/found/checkStatus")
    Flowable<FindInfo> checkStatus(@Query("referId") String referId);

    //根据经纬度查询城市名称
    @GET("/rest/found/getCity")
    Flowable<CityInfo> getCityName(@Query("lat") String lat, @Query("lng") String lng);

    //发现添加新位置接口
    @FormUrlEncoded
    @POST("/rest/userLocation/insertUserLocation")
    Flowable<BaseBean> postInsertUserLocation(@Field("userId") String userId, @Field("province") String province, @Field("lng") String lng, @Field("lat") String lat);

    //发现获取本地动态
    @FormUrlEncoded
    @POST("/rest/found/getNearDynamic")
    Flowable<FindInfo> getNearDynamicData(@Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize, @Field("lat") String lat, @Field("lng") String lng, @Field("province") String province);

    //发现获取更多本地
    @FormUrlEncoded
    @POST("/rest/userLocation/getUserLocation")
    Flowable<UserLocationInfoBean> postUserLocation(@Field("userId") String token);

    //根据经纬度查询当前地区
    @GET("/rest/found/getLocation")
    Flowable<LocationResult> getLocation(@Query("lat") String lat, @Query("lng") String lng);

    //发现朋友关注
    @FormUrlEncoded
    @POST("/rest/found/userFocusOn")
    Flowable<FindInfo> getDynamicFocusData(@Field("userId") String userId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    //发现高质量用户
    @POST("/rest/found/newGetUserRecommendList")
    Flowable<RecommendUserInfo> postHighQualityUser();

    //获取话题页内容
    @GET("/rest/topic/getTopic")
    Flowable<TopicListBean> getTopicList(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("tagId") String tagId);

    // 获取用户分享的数据，以便增加后台分享记录
    @FormUrlEncoded
    @POST("/rest/user/share/addUserShareRecord")
    Flowable<BaseBean> postShareData(@Field("shareTitle") String shareTitle, @Field("shareCtxId") String shareCtxId, @Field("ctxType") int ctxType, @Field("destination") int destination);

    // 检查用户任务是否完成
    @FormUrlEncoded
    @POST("/rest/health/diary/checkUserTaskFinish")
    Flowable<BaseBean> postUserTaskFinish(@Field("schAction") String schAction, @Field("referId") String referId);

    // 首次连接杯子
    @POST("/rest/wp/status/firstConnected")
    Flowable<BaseBean> postUserFirstConnectCup();

    // 喝水杯子配对
    @FormUrlEncoded
    @POST("rest/wp/drink/clock")
    Flowable<WaterRecentBean> postWaterClock(@Field("client_alias") String name, @Field("token") String token, @Field("macAddr") String macAddr, @Field("cupId") String cupId, @Field("cupName") String cupName);

    // 默认连接
    @POST("/rest/wp/status/activedPlan")
    Flowable<BaseBean> postFirstConnected();

    // 获取喝水记录
    @POST("rest/wp/drink/recent")
    Flowable<WaterRecentBean> postUserTodayRecent();

    // 获取喝水详细指标
    @GET("rest/wp/status/user")
    Flowable<WaterIndexStatusBean> getUserWaterIndexStatus();

    // 更新语音提醒状态
    @GET("rest/wp/status/updateVoiceNotify")
    Flowable<WaterIndexStatusBean> updateUserVoiceNotify(@Query("voiceNotify") String voiceNotify);

    // 获取喝水总计数据
    @POST("rest/wp/status/totalCount")
    Flowable<WaterIndexTotalBean> postWaterTotalCount();

    // 获取喝水页面的朋友圈状态数据
    @FormUrlEncoded
    @POST("rest/wp/water/friends/getWaterFriendsCircle")
    Flowable<WaterFriendResult> getWaterFriends(@Field("token") String token, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);

    // 页面加载获取琐碎信息
    @POST("/user/trace/info")
    Flowable<BaseBean> getYouMengInfo();

    // 搜索朋友的状态数据
    @FormUrlEncoded
    @POST("rest/wp/water/friends/searchWaterFriendsCircle")
    Flowable<WaterFriendResult> searchWaterFriendsCircle(@Field("token") String token, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize, @Field("keyword") String keyword);

    // 朋友圈置顶功能
    @FormUrlEncoded
    @POST("rest/wp/water/friends/topWaterFriendsCircle")
    Flowable<BaseBean> postTopWaterFriends(@Field("token") String token, @Field("userId") String userId);

    // 提醒好友，发送推送和消息
    @FormUrlEncoded
    @POST("rest/remindFriends/sendPushAndMessage")
    Flowable<WaterRemindBean> postRemind(@Field("token") String token, @Field("userId") String userId, @Field("messageType") String messageType, @Field("sendType") Integer sendType);

    // 获取喝水邀请码
    @POST("home/user/invite/getUserInviteCode.json")
    Flowable<WaterInviteCodeBean> postWaterInviteCode();

    // 更新喝水提醒状态
    @FormUrlEncoded
    @POST("rest/wp/status/updateNotify")
    Flowable<BaseBean> updateWaterPushStatus(@Field("token") String token, @Field("needNotify") int state);

    // 取消账户
    @FormUrlEncoded
    @POST("/home/user/cancelUser")
    Flowable<BaseBean> postCancelUser(@Field("token") String token);

    // 获取账户的喝水信息
    @FormUrlEncoded
    @POST("/rest/collect/waterAccount")
    Flowable<WaterAccountInfo> postWaterAccountInfo(@Field("recordType") int beforeAll);

    //邀请页面获取数据的接口
    @POST("/user/invite/getUserInviteDetail.json")
    Flowable<UserInfoResultEntry2> getInviteData();

    //邀请页面获取数据的接口
    @POST("/user/invite/getUserInviteDetail.json")
    Flowable<InviteDetailDTO> inviteDetail();

    // 取消申请挑战
    @FormUrlEncoded
    @POST("hc/challenge/member/cancelApply")
    Flowable<BaseBean> cancelApply(@Header("base_url") String base, @Field("challengeId") String cardId);

    /**
     * Like getInviteData and inviteDetail, which share one path, this pair yields the same bean
     * type from two requests. This one uses a path relative to the base URL and sends no base_url
     * header, while getCmsAndTopic below posts to hc/index/v2/getCmsAndTopic with that header.
     */
    @POST("rest/hc/homePage/getCmsAndTopic")
    Flowable<CmsAndTopicBean> getCmsAndTopicNew();

    //首页卡片中图文
    @POST("hc/index/v2/getCmsAndTopic")
    Flowable<CmsAndTopicBean> getCmsAndTopic(@Header("base_url") String base);

    //获取启动页数据
    @POST("rest/startPage/getSplashData")
    Flowable<StarBeanResult> getStarData();

    //  获取挑战邀请的详细挑战信息
    @GET("challenge/hc/card/v2/getUserHeadshotAndNumbers")
    Flowable<ChallengeJoinerBean> getChallengeJoinerList(@Header("base_url") String base, @Query("cardId") String cardId, @Query("columnId") String columnId);

    // 获取用户步数排行榜
    @FormUrlEncoded
    @POST("home/hpUserStep/getUserStepRankList.json")
    Flowable<UserStepRankBean> postUserStepRank(@Field("dataSource") String dataSource, @Field("province") String province, @Field("pageIndex") int pageIndex, @Field("pageSize") int pageSize);

    //获取邀请好友攻略状态
    @GET("/rest/user/center/getSign")
    Flowable<ResultCodeDTO> getInviteStatus(@Query("userId")String userId);

    //邀请好友状态去标
    @GET("/rest/user/center/delSign")
    Flowable<BaseBean> delInviteStatus(@Query("userId")String userId);

    //删除粉丝标记
    @GET("rest/user/center/delFansSign")
    Flowable<BaseBean> delFansSign(@Query("userId")String userId);

    // 后台获取隐私协议/平台规范/用户协议状态
    @FormUrlEncoded
    @POST("/home/user/agreement/check.json")
    Flowable<AgreeBean> getAgreementStatus(@Field("token")String token, @Field("agreementType")int agreementType);

    // 后台保存隐私协议/平台规则/用户须知同意状态
    @FormUrlEncoded
    @POST("/home/user/agreement/agree.json")
    Flowable<AgreeBean> agreeAgreement(@Field("token")String token, @Field("agreementType")int agreementType);

    // 后台获取隐私协议/平台规范/用户协议内容
    @FormUrlEncoded
    @POST("/home/user/agreement/getAgreement")
    Flowable<AgreeBean> getAgreementContent(@Field("token")String token, @Field("agreementType")int agreementType);

}
