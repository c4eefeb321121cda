/*
 * Collects the network addresses and identifiers the app uses, all as public static final fields.
 * A few literal values are compile-time constants, while the host bases, the WeChat identifiers
 * and the system name are read from EnvConfig.ENV.getAppConnect() once, when the class is first
 * initialized. Every endpoint below those is built by joining one base (SERVERURL, HC_SERVERURL,
 * FRONT_URL or LIKE_BASEURL) with a literal path, so the environment object decides the host of
 * each request. Java runs these initializers in textual order, so each base must stay declared
 * above the endpoints that use it.
 */
package com.velvidex.tyj.app;

/**
 * Holds only static fields, so callers read them as UrlConstants.X and never need an instance.
 * Reading a compile-time constant such as APP_IDS or SITE_BASE_URL does not initialize the class,
 * because the compiler copies the value into the caller. The first read of any EnvConfig-derived
 * field or endpoint runs every initializer in order. If that run throws, for example because
 * getAppConnect() returns null, the class fails with ExceptionInInitializerError, and later
 * accesses fail with NoClassDefFoundError.
 */
public class UrlConstants {
    /**
     * A compile-time int constant, so each class that reads it holds its own inlined copy. A
     * changed value reaches those classes only after they are recompiled as well.
     */
    public static final int APP_IDS = 13;

    /* 站点域名 */
    public static final String SITE_BASE_URL = "https://sys.example";

    /**
     * Like the other literal strings at the top of the class, this is a compile-time constant and
     * is inlined at each use. The endpoint constants below are formed only as a base plus a
     * literal path, so changing this value does not alter any of them.
     */
    public static final String PROJECT_NAME = "";

    /**
     * Starts with a slash, like every path literal appended below, so it can be joined directly
     * after a base that has no trailing slash. Being a literal, it is inlined into the classes
     * that read it.
     */
    public static final String VERSION_01 = "/v1";

    /* APPID */
    public static final String APPID = "YOUR_APP_ID";

    /**
     * A literal, so the compiler inlines it into every reader. Callers see a new value only after
     * they are recompiled, not merely after this class is rebuilt. The WeChat identifiers further
     * down come instead from the environment object at class initialization.
     */
    public static final String Key = "YOUR_KEY";

    /**
     * 服务器地址总访问路径
     */
    public static final String SERVERURL = EnvConfig.ENV.getAppConnect().getUrl();

    /**
     * Each of these fields calls EnvConfig.ENV.getAppConnect() separately, and only once, during
     * class initialization. A later change to the environment object is not reflected here or in
     * the endpoints derived from the bases. If a getter returns null, the field holds null. For
     * bases that are concatenated into endpoints, string concatenation then turns null into the
     * text "null", so a path would read "null/..." rather than failing.
     */
    public static final String QINIU_SERVERURL = EnvConfig.ENV.getAppConnect().getQiniu_url();

    /**
     * The base for most challenge endpoints whose paths start with "/hc/". The base is chosen per
     * constant, not by path, so check each one when editing. For example,
     * URL_GET_CHALLENGE_STATEMENT joins an "/hc/" path to FRONT_URL, and INDEX_CHALLENGE_LIST_NEW
     * joins "/rest/hc/..." to SERVERURL. Both therefore resolve against different hosts than their
     * neighbours.
     */
    public static final String HC_SERVERURL = EnvConfig.ENV.getAppConnect().getHc_url();
    /**
     * 前台页面地址总访问路径
     */
    public static final String FRONT_URL = EnvConfig.ENV.getAppConnect().getFront_url();

    /**
     * 点赞服务访问地址路径
     */
    public static final String LIKE_BASEURL = EnvConfig.ENV.getAppConnect().getLike_baseUrl();

    /**
     * 微信APPID
     */
    public static final String APP_ID = EnvConfig.ENV.getAppConnect().getAppID();


    /**
     * 微信应用对应的秘钥
     */
    public static final String AppSecret = EnvConfig.ENV.getAppConnect().getAppSecret();
    /**
     * 微信商户id
     */
    public static final String PARTNER = EnvConfig.ENV.getAppConnect().getPartner();

    /**
     * 活动服务器地址
     */
    public static final String Event_SERVERURL = EnvConfig.ENV.getAppConnect().getEvent_url();

    /**
     * This is the last value taken from the environment object. Every field after it is pure
     * concatenation of an earlier field with a literal. Moving an endpoint above the base it uses,
     * while still naming the base by its simple name, is a compile-time illegal forward reference.
     * Writing it as UrlConstants.SERVERURL would compile, but it would read the base before
     * assignment and produce "null" followed by the path.
     */
    public static final String System_NAME = EnvConfig.ENV.getAppConnect().getCatSystemName();

    /**
     * 获取七牛云图片的token
     */
    public static final String URL_GetToken = SERVERURL + "/user/set/getUploadToken.json";

    /**
     * 获取验证码
     */
    public static final String URL_Register_SendVerifyCode = SERVERURL
            + "/regist/sendVerifyCode.json";

    /**
     * 注册
     */
    public static final String URL_Register = SERVERURL + "/regist/save.json";

    /**
     * 登录
     */
    public static final String URL_Login = SERVERURL + "/login/login.json";


    /**
     * Every endpoint is evaluated once as base + path. With SERVERURL equal to S, this one becomes
     * S + "/regist/checkMobileRegistered.json". Some names share one path:
     * URL_ActivityEnrollDetail and URL_ActivityEnroll_Detail, URL_ApplyDetail and
     * URL_Homemember_ApplyDetail, URL_distributionPower and URL_OFFACTPOWER_DISTRIBUTIONPOWER.
     * They are separate fields, so editing one leaves the other unchanged. Entries ending in "?",
     * "=" or "/", such as HTML_LIKE_GET_TOOL, TOPIC_LIST or DO_LIKE_HC, expect the caller to
     * append the query text or path segment directly. Entries on FRONT_URL with "#/" carry the
     * page route after the hash.
     */
    public static final String URL_CheckMobileRegistered = SERVERURL
            + "/regist/checkMobileRegistered.json";

    /* 校验用户密码 */
    public static final String URL_CheckUserPassword = SERVERURL
            + "/user/check/checkUserPassword.json";

    /* 忘记密码，获取手机验证码 */
    public static final String URL_ForgetPassword_SendVerifyCode = SERVERURL + "/login/forgetPassword/sendVerifyCode.json";

    /* 忘记密码，修改密码 */
    public static final String URL_ForgetPassword_Save = SERVERURL + "/login/forgetPassword/save.json";

    /* 获取个人信息 */
    public static final String URL_GetUserInfo = SERVERURL + "/user/getUserInfo.json";

    /* 修改用户信息 */
    public static final String URL_SaveProperty = SERVERURL + "/user/set/saveProperty.json";

    /* 修改密码 */
    public static final String URL_SaveResetPassword = SERVERURL + "/user/set/saveResetPassword.json";

    /* 省市列表 */
    public static final String URL_GetProvinceTreeMap = SERVERURL + "/user/set/getProvinceTreeMap.json";

    /* 城市列表 */
    public static final String URL_GetCityTreeMap = SERVERURL + "/user/set/getCityTreeMap.json";

    /* 查询城市列表含热门城市 */
    public static final String URL_SearchCityList = SERVERURL + "/user/set/searchCityList.json";

    /* 获取验证码 */
    public static final String URL_Set_SendVerifyCode = SERVERURL + "/user/set/rebind/sendVerifyCode.json";

    /* 保存换绑手机号 */
    public static final String URL_SaveRebindMobile = SERVERURL + "/user/set/saveRebindMobile.json";

    /* 首页获取最新信息 */
    public static final String URL_GetNewCmsInfos = SERVERURL + "/cms/getNewCmsInfos.json";

    /* 首页获取当天签到状态 */
    public static final String URL_GetSignStatus = SERVERURL + "/index/getSignStatus.json";

    /* 每日签到 */
    public static final String URL_EverydaySign = SERVERURL + "/sign/everydaySign.json";

    /* 取消收藏资讯 */
    public static final String URL_RemoveCmsInfo = SERVERURL + "/cms/removeCmsInfo.json";

    /* 查询资讯详情 */
    public static final String URL_GetCmsInfoDetail = SERVERURL + "/cms/getCmsInfoDetail.json";

    /* 赞 */
    public static final String URL_InsertPraiseCount = SERVERURL + "/cms/insertPraiseCount.json";


    /* 服务小助手，我创建的活动列表 */
    public static final String URL_ActivityList = SERVERURL + "/activity/list.json";

    /* 路线详情 */
    public static final String URL_ActivityDetail = SERVERURL + "/activity/detail.json";


    /* 服务小助手，查询路线成员列表 */
    public static final String URL_GetActivityEnrollList = SERVERURL + "/activityEnrollList/getActivityEnrollList.json";

    /* 路线成员详情 */
    public static final String URL_ActivityEnrollDetail = SERVERURL + "/activityEnroll/detail.json";

    /* 更新签到状态 */
    public static final String URL_UpdateActivityEnrollSignStatus = SERVERURL + "/activityEnrollList/updateActivityEnrollSignStatus.json";

    /* 校验队长是否点击报名 */
    public static final String URL_CheckCaptainEnroll = SERVERURL + "/activityEnroll/checkCaptainEnroll.json";

    /* 我是队员 */
    public static final String URL_SaveTeamEnroll = SERVERURL + "/activityEnroll/saveTeamEnroll.json";

    /* 消息中心-类型信息（V2版本，增加类型显示状态）*/
    public static final String URL_ListTypeMessages = SERVERURL + "/message/listTypeMessagesV2.json";

    /* 删除消息记录 */
    public static final String URL_DeleteCategory = SERVERURL + "/message/deleteCategory.json";

    /* 查看消息列表 */
    public static final String URL_Messagelist = SERVERURL + "/message/list.json";

    /* 更新状态为已读 */
    public static final String URL_UpdateStatus = SERVERURL + "/message/updateStatus.json";

    /* 申请详情 */
    public static final String URL_ApplyDetail = SERVERURL + "/homemember/applyDetail.json";

    /* 邀请详情 */
    public static final String URL_InviteDetail = SERVERURL + "/homemember/inviteDetail.json";

    /* 加入申请，拒绝或同意 */
    public static final String URL_AgreeRefuseApply = SERVERURL + "/homemember/agreeRefuseApply.json";

    /* 受邀申请，拒绝或同意 */
    public static final String URL_AgreeRefuseInvite = SERVERURL + "/homemember/agreeRefuseInvite.json";

    /* 查询一天的走路信息 */
    public static final String URL_StepDay = SERVERURL + "/hpUserStep/stepDay.json";

    /* 保存用户走路信息 */
    public static final String URL_SaveUserStep = SERVERURL + "/hpUserStep/saveUserStep.json";

    /* 保存用户目标 */
    public static final String URL_SaveUserTarget = SERVERURL + "/hpUserStep/saveUserTarget.json";

    /* 获取历史运动记录 */
    public static final String URL_GetHistoryStepList = SERVERURL + "/hpUserStep/getHistoryStepList.json";

    /**
     * Points to "/message/delete.json", a separate path from URL_DeleteCategory's
     * "/message/deleteCategory.json". The two strings differ, so one cannot stand in for the
     * other. Like the other SERVERURL endpoints, its value is fixed when the class is initialized.
     */
    public static final String URL_Messagedelete = SERVERURL + "/message/delete.json";

    /* 获取问卷相关的接口 */
    public static final String URL_Healthtestv2_GetHtQuestions = SERVERURL + "/healthtestv2/getHtQuestions.json";

    /* 获取问卷的进度信息，包含阶段方案信息 */
    public static final String URL_Healthtestv2_GetLastestProgress = SERVERURL + "/healthtestv2/getLastestProgress.json";

    /* 开始健康问卷 */
    public static final String URL_Healthtestv2_StartProgress = SERVERURL + "/healthtestv2/startProgress.json";

    /* 答题卡提交答案 */
    public static final String URL_Healthtestv2_SubmitAnswer = SERVERURL + "/healthtestv2/submitAnswer.json";

    /* 提交问卷，计算标签 */
    public static final String URL_Healthtestv2_SubmitProgress = SERVERURL + "/healthtestv2/submitProgress.json";

    /* 获取问卷的计算结果 */
    public static final String URL_Healthtestv2_ProgressResult = SERVERURL + "/healthtestv2/progressResult.json";

    /* 开启新阶段问卷方案 */
    public static final String URL_Healthtestv2_GetHtScheme = SERVERURL + "/healthtestv2/getHtScheme.json";

    /* 根据问卷方案查询问卷问题 */
    public static final String URL_Healthtestv2_GetContProgHtQuestions = SERVERURL + "/healthtestv2/getContProgHtQuestions.json";

    /* 获取标签 */
    public static final String URL_Healthtestv2_GetProgressUserTagList = SERVERURL + "/healthtestv2/getProgressUserTagList.json";

    /* 提交所有的答案 */
    public static final String URL_Healthtestv2_SubmitAllAnswer = SERVERURL + "/healthtestv2/submitAllAnswer.json";

    /* 地址列表查询 */
    public static final String URL_Activity_ListAddress = SERVERURL + "/activity/listAddress.json";

    /* 装备列表查询 */
    public static final String URL_Activity_ListSuppliesSpec = SERVERURL + "/activity/listSuppliesSpec.json";

    /* 路线成员详情 */
    public static final String URL_ActivityEnroll_Detail = SERVERURL + "/activityEnroll/detail.json";

    /* 保存报名信息 */
    public static final String URL_ActivityEnroll_SaveEnroll = SERVERURL + "/activityEnroll/saveEnroll.json";

    /* 校验用户报名信息 */
    public static final String URL_ActivityEnroll_CheckUserEnroll = SERVERURL + "/activityEnroll/checkUserEnroll.json";

    /* 获取用户的会员身份列表 */
    public static final String URL_Homemember_GetMemberIdentity = SERVERURL + "/homemember/getMemberIdentity.json";

    /* 创建一个家庭 */
    public static final String URL_Homeinfo_CreateHome = SERVERURL + "/homeinfo/createHome.json";

    /* 家庭信息查询根据手机号 */
    public static final String URL_Homeinfo_SearchHome = SERVERURL + "/homeinfo/searchHome.json";

    /* 家人申请，申请加入一个家庭 */
    public static final String URL_Homemember_ApplyMember = SERVERURL + "/homemember/applyMember.json";

    /* 个人中心，获取家庭详细信息 */
    public static final String URL_Homeinfo_GetHomeInfo = SERVERURL + "/homeinfo/getHomeInfo.json";

    /* 获取家庭信息，根据userId查询 */
    public static final String URL_Homemember_UserHasJoinHome = SERVERURL + "/homemember/userHasJoinHome.json";

    /* 申请详情 */
    public static final String URL_Homemember_ApplyDetail = SERVERURL + "/homemember/applyDetail.json";

    /* 撤销加入申请 */
    public static final String URL_Homemember_RevokeApply = SERVERURL + "/homemember/revokeApply.json";

    /* 查询用户根据手机号 */
    public static final String URL_Homemember_SearchUser = SERVERURL + "/homemember/searchUser.json";

    /* 发展成员，发送邀请 */
    public static final String URL_Homemember_InviteMember = SERVERURL + "/homemember/inviteMember.json";

    /* 查询用户可以邀请的角色身份列表 */
    public static final String URL_Homemember_GetSelectableMemberIdentity = SERVERURL + "/homemember/getSelectableMemberIdentity.json";

    /* 个人中心，家人退出 */
    public static final String URL_Homemember_QuitHome = SERVERURL + "/homemember/quitHome.json";

    /* 修改家庭信息 */
    public static final String URL_Homeinfo_UpdateHome = SERVERURL + "/homeinfo/updateHome.json";

    /* 更新成员身份 */
    public static final String URL_Homemember_UpdateAllMemberRole = SERVERURL + "/homemember/updateAllMemberRole.json";

    /* 查询家庭成员信息 */
    public static final String URL_Homemember_MemberInfo = SERVERURL + "/homemember/memberInfo.json";

    /* 保存家人备注说明 */
    public static final String URL_Homemember_MemberRemark = SERVERURL + "/homemember/memberRemark.json";

    /* 踢出家人 */
    public static final String URL_Homemember_DeleteMember = SERVERURL + "/homemember/deleteMember.json";

    /* 个人中心，查询广告 */
    public static final String URL_Banner_ListBanner = SERVERURL + "/banner/listBanner.json";

    /* 查询用户信息 */
    public static final String URL_Homemember_GetUserInfo = SERVERURL + "/homemember/getUserInfo.json";

    /* 根据分栏获取分栏下面的资讯 */
    public static final String URL_CmsSection_GetSection = SERVERURL + "/cmsSection/getSection.json";

    /* 查询资讯列表 */
    public static final String URL_CmsSection_GetCmsBySection = SERVERURL + "/cmsSection/getCmsBySection.json";

    /* 根据搜索内容返回相关资讯列表 */
    public static final String URL_Cms_SearchCmsInfos = SERVERURL + "/cms/searchCmsInfos.json";

    /* 保存用户的反馈意见 */
    public static final String URL_SaveUserFeedback = SERVERURL + "/user/set/saveUserFeedback.json";

    /* 查询所有项目 */
    public static final String URL_GetHealthProjectList = SERVERURL + "/hpHealthPlan/getHealthProjectList.json";

    /* 根据项目Id查询项目详情 */
    public static final String URL_GetHealthProjectById = SERVERURL + "/hpHealthPlan/getHealthProjectById.json";

    /* 开启项目计划 */
    public static final String URL_StartHealthProject = SERVERURL + "/hpHealthPlan/startHealthProject.json";

    /* 历史健康项目 */
    public static final String URL_GetHistroyHealthProjectList = SERVERURL + "/hpHealthPlan/getHistroyHealthProjectList.json";

    /* 查询用户的健康项目，只包含健康项目基本信息，没有详情 */
    public static final String URL_GetUserHealthItem = SERVERURL + "/hpHealthPlan/getUserHealthItem.json";

    /* 健康专员，根据健康项目ID和天数查询这个项目的详情 */
    public static final String URL_HpHealthPlan_GetUserHealthProjectDetail = SERVERURL + "/hpHealthPlan/getUserHealthProjectDetail.json";

    /* 健康专员，根据项目Id和天数查询用户健康信息 */
    public static final String URL_HpHealthPlan_GetUserHealthProjectByDay = SERVERURL + "/hpHealthPlan/getUserHealthProjectByDay.json";

    /* 健康专员，放弃计划 */
    public static final String URL_HpHealthPlan_GetUserHealthGiveUpHealthPlan = SERVERURL + "/hpHealthPlan/giveUpHealthPlan.json";

    /**
     * 微信支付
     */
    public static final String Url_Wxpay_App_Createorder = SERVERURL + "/wxgateway/wxpay/app/createOrder.json";

    /**
     * 查询是否有未读消息
     */
    public static final String URL_IsUnReadMessage = SERVERURL + "/message/isUnReadMessage.json";

    /**
     * 获取用户的社员身份
     */
    public static final String URL_Homeinfo_GetMemberInfo = SERVERURL + "/homeinfo/getMemberInfo.json";

    /**
     * 获取证件信息并生成PDF
     */
    public static final String URL_ActivityCert = SERVERURL + "/activityEnroll/activityCert.json";

    /**
     * 评论相关
     */
    // 查询所有评论
    public static final String URL_Comment_Query = SERVERURL + "/comment/query.json";

    // 保存评论
    public static final String URL_Comment_Save = SERVERURL + "/comment/save.json";

    // 删除评论
    public static final String URL_Comment_Delete = SERVERURL + "/comment/delete.json";

    // 点赞帖子
    public static final String URL_Topic_TopicLike = SERVERURL + "/topic/topicLike.json";

    // 发布帖子
    public static final String URL_PublishTopic = SERVERURL + "/topic/publishTopic.json";

    // 查询话题列表
    public static final String URL_GetTopiclist = SERVERURL + "/topic/getTopiclist.json";

    // 通过ID查询帖子
    public static final String URL_Topic_TopicDetail = SERVERURL + "/topic/topicDetail.json";

    // 删除话题
    public static final String URL_Topic_TopicDelete = SERVERURL + "/topic/topicDelete.json";

    // 我的评论查询
    public static final String URL_Comment_MyComment = SERVERURL + "/comment/myComment.json";

    /**
     * 校验图片
     */
    public static final String URL_CheckImage = SERVERURL + "/topic/checkImage.json";

    /**
     * 线下活动详情
     */
    public static final String URL_OffAct_Detail = SERVERURL + "/offAct/detail.json";

    /**
     * 是否预热：（是否要向用户展示线下活动）
     */
    public static final String URL_getYureStatus = SERVERURL + "/index/getYureStatus.json";

    /**
     * 创建队伍
     */
    public static final String URL_OffActTeam_CreateTeam = SERVERURL + "/offActTeam/createTeam.json";

    /**
     * 队伍详情
     */
    public static final String URL_teamDetail = SERVERURL + "/offActTeam/teamDetail.json";

    /**
     * 是否分配了权限
     */
    public static final String URL_distributionPower = SERVERURL + "/offActPower/distributionPower.json";

    /**
     * 更新队伍信息
     */
    public static final String URL_updateTeam = SERVERURL + "/offActTeam/updateTeam.json";

    /**
     * 推荐队员
     */
    public static final String URL_OFFACTTEAM_RECOMMENDHOMEMEMBER = SERVERURL + "/offActTeam/recommendHomeMember.json";

    /**
     * 邀请队员
     */
    public static final String URL_OFFACTTEAM_INVITEUSER = SERVERURL + "/offActTeam/inviteUser.json";

    /**
     * 查询用户参与状况
     */
    public static final String URL_OFFACTTEAM_USERPARTICIPATESTATUS = SERVERURL + "/offActTeam/userParticipateStatus.json";

    /**
     * 是否分配了权限
     */
    public static final String URL_OFFACTPOWER_DISTRIBUTIONPOWER = SERVERURL + "/offActPower/distributionPower.json";

    /**
     * 退出队伍
     */
    public static final String URL_OFFACTTEAM_QUITTEAM = SERVERURL + "/offActTeam/quitTeam.json";

    /**
     * 队伍排名
     */
    public static final String URL_OFFACTTEAM_TEAMRANK = SERVERURL + "/offActTeam/teamRank.json";

    /**
     * 队员列表
     */
    public static final String URL_OFFACTTEAM_MEMBERLIST = SERVERURL + "/offActTeam/memberList.json";

    /**
     * 查询要邀请的队员的信息
     */
    public static final String URL_OFFACTTEAM_SEARCHUSER = SERVERURL + "/offActTeam/searchUser.json";
    /**
     * 是否满足创建队伍的条件
     */
    public static final String URL_OFFACTTEAM_HOMEMEMBERCANJOIN = SERVERURL + "/offActTeam/homeMemberCanJoin.json";
    /**
     * 入队邀请详情
     */
    public static final String URL_TeamInviteDetail = SERVERURL + "/offActTeam/inviteDetail.json";

    /**
     * 生成邀请外部人员链接
     */
    public static final String URL_OFFACTOUTER_GENERATEINVITEOUTERUSERFLAG = SERVERURL + "/offActOuter/generateInviteOuterUserFlag.json";

    /**
     * 队伍列表
     */
    public static final String URL_OFFACTTEAM_TEAMLIST = SERVERURL + "/offActTeam/teamList.json";

    /**
     * 队伍简单详情
     */
    public static final String URL_OFFACTTEAM_SIMPLETEAMDETAIL = SERVERURL + "/offActTeam/simpleTeamDetail.json";

    /**
     * 加入队伍
     */
    public static final String URL_OFFACTTEAM_JOINTEAM = SERVERURL + "/offActTeam/joinTeam.json";

    /**
     * 历史积分单
     */
    public static final String URL_DRAWRECORD_DRAWRECORDHISTORY = SERVERURL + "/drawrecord/drawRecordHistory.json";

    /**
     * 队伍邀请接受接口
     */
    public static final String URL_AcceptInvite = SERVERURL + "/offActTeam/acceptInvite.json";

    /**
     * 记录详情
     */
    public static final String URL_RecordDetail = SERVERURL + "/drawrecord/recordDetail.json";

    /**
     * 调阅擂台赛基础信息
     */
    public static final String URL_GAMEINFO_DETAIL = SERVERURL + "/gameinfo/detail.json";

    /**
     * 退出擂台赛
     */
    public static final String URL_GAMEMEMBER_QUITGAME = SERVERURL + "/gamemember/quitGame.json";

    /**
     * 调阅擂台赛成员信息
     */
    public static final String URL_GAMEMEMBER_MEMBERLIST = SERVERURL + "/gamemember/memberList.json";

    /**
     * 邀请其他人比赛接口
     */
    public static final String URL_GAMEMEMBER_INVITEINNERUSER = SERVERURL + "/gamemember/inviteInnerUser.json";

    /**
     * 获取活动的分享路径
     */
    public static final String URL_GAMEINFO_SHAREURL = SERVERURL + "/gameinfo/shareUrl.json";

    /**
     * 拿奖接口
     */
    public static final String URL_GAMEMEMBER_ACHIEVEGAME = SERVERURL + "/gamemember/achieveGame.json";

    /**
     * 查询所有的擂台赛
     */
    public static final String URL_GameinfoList = SERVERURL + "/gameinfo/list.json";

    /**
     * 我的擂台赛
     */
    public static final String URL_GameinfoMyGames = SERVERURL + "/gameinfo/myGames.json";

    /**
     * 创建擂台赛
     */
    public static final String URL_GameinfoCreate = SERVERURL + "/gameinfo/create.json";

    /**
     * 搜索是否系统用户
     */
    public static final String URL_GAMEMEMBER_SEARCHUSER = SERVERURL + "/gamemember/searchUser.json";

    /**
     * 获取系统当前时间
     */
    public static final String URL_CurrentTime = SERVERURL + "/gameinfo/currentTime.json";

    /**
     * app版本检查
     */
    public static final String URL_APP_VERSION_CHECK = SERVERURL + "/app/version/check.json";

    /**
     * 查询商店是否已开通
     */
    public static final String URL_ShopStatus = SERVERURL + "/point/shop/status.json";

    /**
     * 连接蓝牙，绑定设备
     */
    public static final String URL_BindDevice = SERVERURL + "/hpUserDevice/bindDevice.json";

    /**
     * 断连蓝牙，解除绑定
     */
    public static final String URL_UnbindDevice = SERVERURL + "/hpUserDevice/unbindDevice.json";

    /**
     * 查询用户获得积分列表
     */
    public static final String URL_QUERY_POINT_DETAIL = SERVERURL + "/pointDetail/queryPointDetail.json";

    /**
     * 收藏文章接口
     */
    public static final String URL_USER_COLLECTION_SAVEUSERCOLLECTION = SERVERURL + "/user/collection/saveUserCollection.json";

    /**
     * 取消收藏文章接口
     */
    public static final String URL_USER_COLLECTION_DELETEREFERID = SERVERURL + "/user/collection/deleteReferId.json";

    /**
     * 查询所有的收藏文章
     */
    public static final String URL_CMS_GETCMSINFOCOLLECTIONS = SERVERURL + "/cms/getCmsInfoCollections.json";

    /**
     * 保存或修改收货人地址
     */
    public static final String URL_SAVE_ADDRESS = SERVERURL + "/user/delivery/address/saveAddress.json";

    /**
     * 设置默认地址
     */
    public static final String URL_SET_DEFAULT_ADDRESS = SERVERURL + "/user/delivery/address/setDefaultAddress.json";

    /**
     * 删除地址
     */
    public static final String URL_DELETE_ADDRESS = SERVERURL + "/user/delivery/address/deleteAddress.json";

    /**
     * 根据id查询收货人地址
     */
    public static final String URL_GET_ADDRESS_BY_ID = SERVERURL + "/user/delivery/address/getAddressById.json";

    /**
     * 查询地址列表
     */
    public static final String URL_QUERY_ADDRESS = SERVERURL + "/user/delivery/address/queryAddressList.json";

    /**
     * 邀请送积分
     */
    public static final String URL_getUserInviteDetail = SERVERURL + "/user/invite/getUserInviteDetail.json";

    /**
     * 添加线上活动报名信息
     */
    public static final String URL_SaveEnroll = SERVERURL + "/activityEnrollOnline/saveEnroll.json";

    /**
     * 查询用户勋章详情
     */
    public static final String URL_GetUserMedalDetail = SERVERURL + "/medal/getUserMedalDetail.json";

    /**
     * 根据报名活动ID领取勋章
     */
    public static final String URL_ReceiveMedalByOnlineEnroll = SERVERURL + "/activityEnrollOnline/receiveMedalByOnlineEnroll.json";

    /**
     * 用户是否已签协议
     */
    public static final String URL_AgreementCheck = SERVERURL + "/user/agreement/check.json";

    /**
     * 用户签协议
     */
    public static final String URL_AgreementAgree = SERVERURL + "/user/agreement/agree.json";

    /**
     * 设置机器人状态并返回值
     */

    public static final String URL_RobotStatus = SERVERURL + "/robot/status.json";

    /**
     * 查询挑战卡列表
     */
    public static final String URL_GET_CHALLENGE_CARD_LIST = HC_SERVERURL + "/hc/card/getChallengeCardList.json";

    /**
     * 参与挑战前判断
     */
    public static final String URL_CHECK_USER_CHALLENGE_LIMITED = HC_SERVERURL + "/hc/challenge/checkUserChallengeLimited.json";

    /**
     * 查询挑战卡详情（报名页）
     */
    public static final String URL_GET_CHALLENGE_CARD_BY_ID = HC_SERVERURL + "/hc/card/getChallengeCardById.json";

    /**
     * 查询封面图库
     */
    public static final String URL_GET_CHALLENGE_COVER_GALLERY = HC_SERVERURL + "/hc/challenge/getChallengeCoverGallery.json";

    /**
     * 查询挑战声明
     */
    public static final String URL_GET_CHALLENGE_STATEMENT = FRONT_URL + "/hc/card/getChallengeStatement.json";

    /**
     * 保存挑战信息
     */
    public static final String URL_SAVE_CHALLENGE_INFO = HC_SERVERURL + "/hc/challenge/saveChallengeInfo.json";

    /**
     * 首页查询所有信息列表
     */
    public static final String URL_GET_ALL_LIST = HC_SERVERURL + "/hc/index/getAllList.json";

    /**
     * 查询英雄榜列表
     */
    public static final String URL_GET_HERO_LIST = HC_SERVERURL + "/hc/index/getHeroicList.json";

    /**
     * 根据栏目查询信息列表
     */
    public static final String URL_GET_COLUMN_LIST = HC_SERVERURL + "/hc/challenge/getChallengeInfoListByColumnId.json";

    /**
     * 搜素挑战信息列表
     */
    public static final String URL_SearchChallengeInfo = HC_SERVERURL + "/hc/challenge/searchChallengeInfo.json";

    /**
     * 通过id查询挑战信息
     */
    public static final String URL_GET_CHALLENGE_BY_ID = HC_SERVERURL + "/hc/challenge/getChallengeInfoByIdUnlimited.json";

    /**
     * 退出挑战
     */
    public static final String URL_EXIT_CHALLENGE = HC_SERVERURL + "/hc/challenge/exitChallenge.json";

    /**
     * 使用神风鞋
     */
    public static final String URL_USE_SPEECH_SHOES = HC_SERVERURL + "/hc/challenge/useSpeedShoes.json";

    /**
     * 打卡挑战
     */
    public static final String URL_CLOCKIN_CHALLENGE = HC_SERVERURL + "/hc/challenge/clockInChallenge.json";


    /**
     * H5打卡评论接口
     */
    public static final String URL_CLOCKIN_FROMH5 = SERVERURL + "/home/comment/v2";

    /**
     * 删除打卡记录
     */
    public static final String URL_DELETE_CLOCK_RECORD = HC_SERVERURL + "/hc/challenge/deleteClockRecord.json";

    /**
     * 查询挑战分享内容
     */
    public static final String URL_GET_TODO_CHALLENGE_SHARE = HC_SERVERURL + "/hc/challenge/getTodoChallengeShare.json";

    /**
     * 挑战分享海报
     */
    public static final String URL_CHALLENGE_STATEMENT = SERVERURL + "/static/static/healthChallenge/challengeStatement.html?";

    /**
     * 查询我的挑战列表
     */
    public static final String URL_GET_MYCHALLENGE_LIST = HC_SERVERURL + "/hc/challenge/getMyChallengeList.json";

    /**
     * 查询我的历史挑战列表
     */
    public static final String URL_GET_HISTORY_CHALLENGE_LIST = HC_SERVERURL + "/hc/challenge/getHistoryChallengeList.json";

    /**
     * 删除历史挑战
     */
    public static final String URL_DELETE_HISTORY_CHALLENGE = HC_SERVERURL + "/hc/challenge/deleteMyChallenge.json";

    /**
     * 根据用户ID查询头像列表
     */
    public static final String URL_GET_RECEIVEUSERINFO = HC_SERVERURL + "/hc/like/getReceiveUserInfo.json";

    /**
     * 判断是否给别人点赞了
     */
    public static final String URL_CHECK_CAN_LIKE = HC_SERVERURL + "/hc/like/checkUserLikeForTool.json";

    /**
     * 获取点赞工具
     */
    public static final String HTML_LIKE_GET_TOOL = LIKE_BASEURL + "/wxgateway/wxHealthChallenge/help?param=";

    /**
     * 加入挑战
     */
    public static final String URL_JOIN_CHALLENGE = HC_SERVERURL + "/hc/invite/joinChallenge.json";

    /**
     * 挑战邀请界面
     */
    public static final String HTML_INVITE_CHALLENGE = FRONT_URL + "/H5APP/index.html#/inviteChallenge?";

    /**
     * 给挑战队长发送消息
     */
    public static final String URL_SEND_INVITE_MESSAGE = HC_SERVERURL + "/hc/invite/sendInviteMessage.json";

    /**
     * 查询个人挑战数
     */
    public static final String URL_GetMyChallengeCount = HC_SERVERURL + "/hc/challenge/getMyChallengeCount.json";

    /**
     * 查询群组挑战
     */
    public static final String URL_GET_CHALLENGE_MEMBER_LIST = HC_SERVERURL + "/hc/challenge/getChallengeMemberList.json";

    /**
     * 排名榜
     */
    public static final String URL_GET_RANKING_LIST = HC_SERVERURL + "/hc/challenge/getRankingList.json";

    /**
     * 打卡趋势图
     */
    public static final String URL_GET_CLOCKIN_TREND_LIST = HC_SERVERURL + "/hc/challenge/getClockInTrendList.json";

    /**
     * 根据id查看挑战信息
     */
    public static final String URL_GET_CHALLENGE_BASEINFO_BY_ID = HC_SERVERURL + "/hc/invite/getChallengeInfoById.json";

    /**
     * 查询官方活动列表
     */
    public static final String URL_GET_OFFICIALEVENT = HC_SERVERURL + "/hc/index/getOfficialEventList.json";

    /**
     * 查询我的挑战列表
     */
    public static final String URL_GET_MY_CHALLENGE = HC_SERVERURL + "/hc/index/getMyChallengeList.json";

    /**
     * 查询栏目
     */
    public static final String URL_GET_CHALLENGE_COLUMN = HC_SERVERURL + "/hc/index/getChallengeColumnList.json";
    /**
     * 返回挑战信息分享地址
     */
    public static final String URL_CHALLENGE_STATEMENT_SHARELINK = FRONT_URL + "/H5APP/index.html#/challengeInfoStatement";


    /**
     * 返回挑战信息分享地址h5
     */
    public static final String URL_H5_CHALLENGE_STATEMENT = SERVERURL + "/static/static/healthChallenge/challengeInfoStatement.html?";

    /**
     * 查询封面图库
     */
    public static final String URL_GET_CHALLENGE_GALLERY_V2 = HC_SERVERURL + "/hc/challenge/getChallengeCoverGalleryUpgrade.json";

    /**
     * 微信绑定时，查询UnionId
     */
    public static final String URL_GETUNIONID_BYCODE = SERVERURL + "/wxgateway/wxNativeBind/getUnionidByCode";

    /**
     * 微信绑定时，获取重定向地址
     */
    public static final String URL_GETREDIRECTURL = SERVERURL + "/wxgateway/wxNativeBind/getRedirectUrl";


    /**
     * 微信登录时，根据unionId 获取token,用户已绑定
     */
    public static final String URL_WX_GETTOKENBYCODE = SERVERURL + "/wxgateway/wxNativeBind/wechatLogin";

    /**
     * 微信获取验证码
     */
    public static final String URL_WX_GETVERIFY = SERVERURL + "/home/login/v2/sendVerifyCode";

    /**
     * 微信根据手机号和验证码登录
     */
    public static final String URL_WX_MOBILE_VERIFY = SERVERURL + "/wxgateway/wxNativeBind/mobileVerifyCodeLogin";

    /**
     * 微信绑定  根据unionId,手机号绑定
     */
    public static final String URL_WX_BIND = SERVERURL + "/wxgateway/wxNativeBind/toBindWechat";


    /**
     * 根据栏目查询主题列表
     */
    public static final String URL_GET_CHALLENGE_COLUMN_LIST = HC_SERVERURL + "/hc/index/getChallengeColumnThemeList.json";

    /**
     * 根据主题查询所有的挑战信息
     */
    public static final String URL_GET_COLUMN_CHALLENGE_LIST = HC_SERVERURL + "/hc/challenge/getChallengeListInRuleTypeByColumnId.json";

    /**
     * 返回挑战信息主题地址
     */
    public static final String URL_THEME_STATEMENT_SHARELINK = FRONT_URL + "/H5APP/index.html#/challengeColumnStatement";

    /**
     * 返回挑战信息主题地址h5
     */
    public static final String URL_THEME_STATEMENT = SERVERURL + "/static/static/healthChallenge/challengeColumnStatement.html?";

    /**
     * 注册微信，查询微信UnionId信息
     */
    public static final String URL_GETUIONID = SERVERURL + "/wxgateway/wxNativeBind/getWxUnionId";

    /**
     * 注册微信 获取短信验证码
     */
    public static final String URL_GET_CODE = SERVERURL + "/login/v2/sendVerifyCode";

    /**
     * 注册微信，新用户注册接口
     */
    public static final String URL_REGISTER_WECHAT = SERVERURL + "/user/v2/regist";

    /**
     * 神风鞋使用说明
     */
    public static final String URL_SELF_STRATEGY = SERVERURL + "/static/static/healthChallenge/competitionStrategyMyself.html";

    /**
     * 注册微信 验证码登录
     */
    public static final String URL_LOGIN_VERIFY_CODE = SERVERURL + "/home/login/v2/loginByVerifyCode";

    /**
     * 神风鞋在pk挑战卡内的使用说明
     */
    public static final String URL_PK_STRATEGY = SERVERURL + "/static/static/healthChallenge/competitionStrategyPk.html";

    /**
     * 神风鞋在达标挑战和排名挑战的使用说明
     */
    public static final String URL_RANK_STRATEGY = SERVERURL + "/static/static/healthChallenge/competitionStrategyRank.html";

    /**
     * 注册获取验证码
     */
    public static final String URL_REGISTER_GETVERIFY = SERVERURL + "/home/regist/sendVerifyCode.json";

    /**
     * 自动登录
     */
    public static final String URL_AUTO_LOGIN = SERVERURL + "/login/v2/autoLogin";


    /**
     * 挑战卡打卡
     */
    public static final String URL_CHALLENGE_CLOCK = HC_SERVERURL + "/hc/challenge/v2/clock";

    /**
     * 挑战卡上传图片
     */
    public static final String URL_CHALLENGE_UPLOAD_PIC = HC_SERVERURL + "/hc/challenge/v2/clockDetail";


    /**
     * 二维码获取url地址
     */
    public static final String URL_INVITEURL = SERVERURL + "/user/inviteV2/getUserInviteDetail";


    /**
     * 获取数据列表接口h5
     */
    public static final String URL_DYNAMIC_LIST = SERVERURL + "/home/comment/v2/list";

    /**
     * 活动点赞接口
     */
    public static final String DO_LIKE_HC = HC_SERVERURL + "/hc/challenge/v2/doLike/";

    /**
     * 话题列表前端链接
     */
    public static final String TOPIC_LIST = FRONT_URL + "/found-topic/index.html#/topic_main?extoken=";

    /**
     * 话题详情前端链接
     */
    public static final String TOPIC_DETAILS = FRONT_URL + "/found-topic/index.html#/topic_detail";

    /**
     * 挑战动态详情界面接口
     */
    public static final String DETAILS_DYNAMIC = FRONT_URL + "/found-topic/index.html#/clock_detail?";

    /**
     * 评论详情界面接口
     */
    public static final String DETAILS_COMMENT = FRONT_URL + "/found-topic/index.html#/comment_detail?";

    /**
     * 报名人员头像列表接口
     */
    public static final String JOINER_LIST = HC_SERVERURL + "/hc/card/v2/getUserHeadshotAndNumbers";

    /**
     * 首页话题接口列表
     */
    public static final String INDEX_TOPIC_LIST = HC_SERVERURL + "/hc/index/v2/topicList";

    /**
     * 首页挑战卡接口列表
     */
    public static final String INDEX_CHALLENGE_LIST = HC_SERVERURL + "/hc/index/v2/challengeList";

    /**
     * 首页挑战卡接口新接口
     */
    public static final String INDEX_CHALLENGE_LIST_NEW = SERVERURL + "/rest/hc/homePage/challengeList";

    /**
     * 个人主页接口
     */
    public static final String USER_HOME = FRONT_URL + "/H5APP/index.html#/personalHomepage";

    /**
     * 首页点击卡片接口
     */
    public static final String INDEX_BANNER_CLICK = HC_SERVERURL + "/hc/index/v2/clickCard";

    /**
     * 创建挑战卡接口
     */
    public static final String CREATE_CHALLENGE_CARD = FRONT_URL + "/H5APP/index.html#/createChallengeCard?";

    /**
     * 用户基础信息接口
     */
    public static final String YOUMENG_BASE_INFO = SERVERURL + "/user/trace/info";

    /**
     * 公益声明接口
     */
    public static final String COMMONWEAL_STATEMENT = FRONT_URL + "/H5APP/index.html#/commonweal_statement";

    /**
     * 挑战卡领取接口
     */
    public static final String DRAW_CHALLENGECARD = FRONT_URL + "/H5APP/index.html#/drawCard?referId=";

    /**
     * 签到卡领取接口
     */
    public static final String DRAW_SIGN = FRONT_URL + "/H5APP/index.html#/luckCard?referId=";

    /**
     * 领奖页面基础地址
     */
    public static final String CASH_PRIZE = FRONT_URL + "/H5APP/index.html#/";
}
