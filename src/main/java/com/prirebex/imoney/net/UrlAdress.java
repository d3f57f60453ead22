/*
 * Holds the server base address and, for each endpoint, a request URL and the parameter names sent
 * with it, plus the Api table of integer request codes. BASIC_URL is read from the imoney.api
 * system property when UrlAdress initializes, with a built-in address as the fallback. Every
 * nested URL is that base joined with an index.php path. The nested interfaces hold only
 * constants: those that extend BaseInterface inherit its token key, and a few extend one another
 * to reuse parameter keys. Nothing in this file maps an Api code to a URL interface.
 */
package com.prirebex.imoney.net;

/**
 * 请求Url地址及参数名
 *
 */
public class UrlAdress {
    /**
     * This field is not final, so it is not a compile-time constant. Each nested URL is therefore
     * concatenated when its own interface is first initialized, and reassigning this field later
     * changes only the URLs of interfaces not yet touched. The imoney.api property must be set
     * before UrlAdress loads. Its value is used exactly as given, so it needs a trailing slash,
     * because every path below starts directly with index.php.
     */
    public static String BASIC_URL = System.getProperty("imoney.api", "http://203.0.113.10/");

    /**
     * Each code is a compile-time int constant, so it can be used as a switch case label. The
     * codes fall in four disjoint ranges: plain values 1 to 33, home codes from 0x123, mine codes
     * 65537 to 65559 and chat codes 131073 to 131080. Checked one by one, no two codes share a
     * value. Several entries use fixed numbers, so chaining +1 from the line above can collide
     * with an existing code.
     */
    public interface Api {
        // 获取验证码
        public static final int API_SEND_SAFE_CODE = 1;
        // 注册
        public static final int API_REGIST = API_SEND_SAFE_CODE + 1;
        // 登录
        public static final int API_LOGIN = API_REGIST + 1;
        // 获取登录、注册百度push
        public static final int API_GET_BAIDU_PUSH = API_LOGIN + 1;
        //保存用户信息
        public static final int API_SAVE_USER_INFO = API_GET_BAIDU_PUSH + 1;
        // 上传位置信息 (本人、项目、资金)
        public static final int API_UPDATE_USER_LOCATION = API_SAVE_USER_INFO + 1;
        // 合作公司
        public static final int API_COMPANY_PARTNER = API_UPDATE_USER_LOCATION + 1;
        // 人脉
        public static final int API_TALENT_LIST = 9;
        //资讯列表
        public static final int API_NEWS_LIST = API_TALENT_LIST + 1;
        //资讯详情
        public static final int API_NEWS_DETAIL = API_NEWS_LIST + 1;
        //项目地图
        public static final int API_MAP_PROJECT = API_NEWS_DETAIL + 1;
        //项目或资金列表
        public static final int API_PROJECT_LIST = API_MAP_PROJECT + 1;
        //项目详情
        public static final int API_PROJECT_DETAIL = 15;
        //资金列表
        public static final int API_MONEY_LIST = API_PROJECT_LIST + 1;
        //资金详情
        public static final int API_MONEY_DETAIL = API_PROJECT_DETAIL + 1;
        //为他们或项目支持或反对
        public static final int API_MONEY_SUPPORT_OR_AGAINST = API_MONEY_DETAIL + 1;
        //我的活动列表
        public static final int API_OFFLINE_ACTION = API_MONEY_SUPPORT_OR_AGAINST + 1;
        //活动详情
        public static final int API_OFFLINE_ACTION_DETAIL = API_OFFLINE_ACTION + 1;
        //签到、报名、确认参加活动
        public static final int API_SIGN_OFFLINE_ACTION = API_OFFLINE_ACTION_DETAIL + 1;
        // 附近的人(地图)
        public static final int API_NEARBY_MAP_USER = API_SIGN_OFFLINE_ACTION + 1;
        // 附近的人(列表)
        public static final int API_NEARBY_LIST_USER = API_NEARBY_MAP_USER + 1;
        // 某个人的详细信息 似乎跟我的简历一样
        public static final int API_FRIEND_DETAIL = API_NEARBY_LIST_USER + 1;
        // 我的个人简历信息
        public static final int API_MY_RESUME_INFO = API_FRIEND_DETAIL + 1;
        //国家政策
        public static final int API_COUNTRY_POLICY = API_MY_RESUME_INFO + 1;
        //国家政策详情
        public static final int API_COUNTRY_POLICY_DETAIL = API_COUNTRY_POLICY + 1;
        // 删除评论
        public static final int API_DELETE_COMMENT = API_COUNTRY_POLICY_DETAIL + 1;
        // 岗位奖励
        public static final int API_GANGWEI_EXTRA = API_DELETE_COMMENT + 1;
        // 找回密码 \关于我们
        public static final int API_FORGET_PWD = API_GANGWEI_EXTRA + 1;
        /**
         * Traced from SEND_SAFE_CODE 1: company partner is 7, and talent list is fixed at 9, so
         * news list is 10 and project list is 13. Money list follows project list at 14, project
         * detail is fixed at 15, and money detail follows it at 16. The chain then reaches forget
         * password at 29, making this 30. The fixed 32 below leaves 31 unused, and API_COMMENT
         * takes 8.
         */
        public static final int API_ABOUT_US = API_FORGET_PWD + 1;
        // 与我合作
        public static final int API_ABOUT_US_HEZU = 32;
        // 关于顾问
        public static final int API_ABOUT_US_GUWEN = API_ABOUT_US_HEZU + 1;
        // 评论
        public static final int API_COMMENT = 8;

        /**
         * Chat codes are 0x20000 (131072) plus an offset. Offsets 1 to 8 are each used exactly
         * once but are declared out of order (send message is +2, dialog list +3), so read the
         * offset rather than the line position.
         */
        public static final int API_CHART_BASE = 0x00020000;
        //消息
        public static final int API_GET_LIST_MYFIRENDS = API_CHART_BASE + 1;
        public static final int API_GET_LIST_DIALOG = API_CHART_BASE + 3;
        public static final int API_POST_SEND_MESSAGE = API_CHART_BASE + 2;
        public static final int API_GET_List_UNREAD_MSG = API_CHART_BASE + 4;
        public static final int API_UPDATE_MSG_STATUS = API_CHART_BASE + 5;
        public static final int API_ADD_FRIEND = API_CHART_BASE + 6;
        public static final int API_CHANGE_FRIEND_RELATION = API_CHART_BASE + 8;
        public static final int API_GET_MESSAGE_INFO = API_CHART_BASE + 7;

        //我的
        public static final int API_MINE_BASE = 0x00010000;
        /**
         * The level 1 and level 2 industry codes are separate, but GetListHangYe2 inherits its URL
         * from GetListHangYe1, so both resolve to the same list_hangye path.
         */
        public static final int API_GET_LIST_HANG_YE_LEVEL_1 = API_MINE_BASE + 1;
        public static final int API_GET_LIST_HANG_YE_LEVEL_2 = API_MINE_BASE + 2;
        public static final int API_GET_LIST_RONG_ZI_LEI_XING = API_MINE_BASE + 3;
        public static final int API_GET_LIST_ZENG_XING_FANG_SHI = API_MINE_BASE + 4;
        public static final int API_GET_LIST_GONG_SI_LEI_XING = API_MINE_BASE + 5;
        /**
         * The two region codes likewise meet one URL: GetDiYu2 inherits list_diyu from GetDiYu1.
         */
        public static final int API_GET_LIST_DI_YU_1 = API_MINE_BASE + 6;
        public static final int API_GET_LIST_DI_YU_2 = API_MINE_BASE + 7;
        public static final int API_POST_PUBLISH_PROJECT = API_MINE_BASE + 8;
        public static final int API_POST_PUBLISH_FUND = API_MINE_BASE + 9;
        public static final int API_GET_MY_COLLECT = API_MINE_BASE + 11;
        public static final int API_GET_LIST_JOB_1 = API_MINE_BASE + 12;
        public static final int API_GET_LIST_JOB_2 = API_MINE_BASE + 13;
        public static final int API_POST_SAVE_RESUME = API_MINE_BASE + 14;
        public static final int API_GET_MODIFY_MOBILE = API_MINE_BASE + 15;
        public static final int API_GET_MODIFY_PASSWORD = API_MINE_BASE + 16;
        /**
         * Offset 10 fills the gap between publish fund (+9) and my collect (+11), so offsets 1 to
         * 20 are all taken.
         */
        public static final int API_POST_UPLOAD_HEAD_PIC = API_MINE_BASE + 10;
        public static final int API_GET_SUBMIT_SUGGESTION = API_MINE_BASE + 17;
        public static final int API_GET_MY_PUBLISHED_PROJECT = API_MINE_BASE + 18;
        public static final int API_GET_MY_PUBLISHED_FUND = API_MINE_BASE + 19;
        public static final int API_GET_MY_JOIN_ACTIVITY = API_MINE_BASE + 20;
        /**
         * Offset +21 is used by API_UPLOAD_RESUME_PIC at the end of Api, which is why these codes
         * jump from +20 to +22.
         */
        public static final int API_GET_MONEY_RANGE = API_MINE_BASE + 22;
        public static final int API_GET_MONEY_CHENGBEN = API_MINE_BASE + 23;

        /**
         * 0x123 is 291, so the comment list code 292 sits above the plain codes and far below the
         * mine range.
         */
        public static final int API_HOME_BASE = 0x123;
        // 评论列表
        public static final int API_COMMENT_LIST = API_HOME_BASE + 1;

        /**
         * This code belongs to the mine range even though it follows the home block: 65536 + 21 =
         * 65557.
         */
        public static final int API_UPLOAD_RESUME_PIC = API_MINE_BASE + 21;
    }

    /**
     * 个人设置
     */
    interface GetJobs {
        /**
         * Nested interfaces declared without a modifier are package-private, so these URL and key
         * constants are visible only inside com.prirebex.imoney.net, unlike the public Api. Their
         * fields are implicitly public static final.
         */
        String URL = BASIC_URL + "index.php/project/list_zhiwei/";
    }

    interface GetListHangYe1 {
        String URL = BASIC_URL + "index.php/project/list_hangye/";
        String LEVEL = "level";
        String PARENTID = "parentid";
    }

    /**
     * This interface adds no members: URL, LEVEL and PARENTID are those of GetListHangYe1.
     */
    interface GetListHangYe2 extends GetListHangYe1 {

    }

    interface GetRongZiLeiXing {
        String URL = BASIC_URL + "index.php/project/list_rongzileixing/";
    }

    interface GetZengXingFangShi {
        String URL = BASIC_URL + "index.php/project/list_zengxingfangshi/";
    }

    interface GetGongSiLeiXing {
        String URL = BASIC_URL + "index.php/project/list_gongsileixing/";
    }

    /**
     * Redeclaring URL hides the inherited list_hangye address, while LEVEL and PARENTID are still
     * inherited. Region lookups therefore use the same level and parentid keys, but against
     * list_diyu.
     */
    interface GetDiYu1 extends GetListHangYe2 {
        String URL = BASIC_URL + "index.php/project/list_diyu/";
    }

    /**
     * Everything here is inherited from GetDiYu1, so GetDiYu2.URL is the list_diyu address, not
     * list_hangye.
     */
    interface GetDiYu2 extends GetDiYu1 {

    }

    interface CompanyPartner {
        String URL = BASIC_URL + "index.php/company/list_company/";
    }

    interface TalentList {
        String URL = BASIC_URL + "index.php/resume/resumeList/";
        /**
         * INDUSTRY and CITY send hangyefenglei2 and diyu2, the same wire keys that ProjectList
         * names SUB_INDUSTRY and LOCATION. The Java names differ, but the values sent are
         * identical.
         */
        String INDUSTRY = "hangyefenglei2";
        String CITY = "diyu2";
        String LAST_ID = "lastid";
        String GANGWEI = "gangwei";
    }

    interface NewsList {
        String URL = BASIC_URL + "index.php/xinwen/list_xinwen/";
        String LAST_ID = "lastid";
    }

    interface NewsDetail {
        String URL = BASIC_URL + "index.php/xinwen/info_xinwen/";
        String ID = "id";
    }

    interface ProjectDetail {
        String URL = BASIC_URL + "index.php/project/detail_project/";
        String PROJECT_ID = "projectid";

    }

    interface MoneyDetail {
        String URL = BASIC_URL + "index.php/money/detail_money/";
        String MONEY_ID = "moneyid";
    }

    interface SaveUserInfo {
        String URL = BASIC_URL + "index.php/my/savePersonalInfo/";
        String TOKEN = "token";
        String HANGYEFENLEI1 = "hangyefenglei1";
        String HANGYEFENLEI2 = "hangyefenglei2";
        String NAME = "name";
        String SEX = "sex";
        String DISABLE_NAME = "disable_name";
        String DISABLE_MOBILE = "disable_mobile";
        String USER_NAME = "username";//手机或身份证号
        String CA_TYPE = "ca_type";
        /**
         * Unlike every other key in this file, this wire name is upper case. The string is sent as
         * written, so its case must be kept.
         */
        String CA_NO = "CA_NO";
        String USER_TYPE = "user_type";//用户类型：1：企业；0：个人
    }

    interface ProjectList {
        String URL = BASIC_URL + "index.php/project/list_project/";
        String SUB_INDUSTRY = "hangyefenglei2";
        String LOCATION = "diyu2";
        String MIN_MONEY = "zuidijine";
        String MAX_MONEY = "zuigaojine";
        String LAST_ID = "lastid";
    }

    interface ProjectMap {
        String URL = BASIC_URL + "index.php/project/showMap_projectAndMoney/";
        String LATITUDE = "lat";
        /**
         * The Java names are LATITUDE and LONGTITUDE, but the keys sent are lat and lng. These are
         * the same values that NearbyMapUser and NearbyListUser declare as LAT and LNG.
         */
        String LONGTITUDE = "lng";
        String DISTANCE = "juli";
    }

    interface MoneyList {
        String URL = BASIC_URL + "index.php/money/list_money/";
        String MIN_MONEY = "zuidijine";
        String MAX_MONEY = "zuigaojine";
        String SUB_INDUSTRY = "hangyefenglei2";
        String LAST_ID = "lastid";
    }

    interface NearbyMapUser {
        String URL = BASIC_URL + "index.php/my/nearby_user/";
        String LNG = "lng";
        String LAT = "lat";
        String JULI = "juli";
    }

    interface NearbyListUser {
        String URL = BASIC_URL + "index.php/my/nearby_userDetail/";
        String LNG = "lng";
        String LAT = "lat";
        String JULI = "juli";
        String LAST_ID = "lastid";
        String SUBINSTRY = "hangyefenglei2";
    }

    interface CommentList {
        String URL = BASIC_URL + "index.php/comment/listComment/";
        String ARTICLE_ID = "articleid";
        String ARTICLE_TYPE = "articletype";
        String LAST_ID = "lastid";
        /**
         * This interface declares its own token key instead of extending BaseInterface.
         * SaveUserInfo, PublishProject, PulishFund, UpdateUserLocation, UploadHeadPic, MyCollect,
         * SaveResume and BaiduPush do the same, and each value equals BaseInterface.TOKEN.
         */
        String TOKEN = "token";
    }

    /**
     * Extending BaseInterface makes FriendDetail.TOKEN resolve to "token". This compiles even
     * though BaseInterface is private, because private members of UrlAdress are accessible
     * anywhere in its body.
     */
    interface FriendDetail extends BaseInterface {
        String URL = BASIC_URL + "index.php/users/users_publish/";
        String USER_ID = "userid";
    }

    /**
     * Only URL is declared here; the token key comes from BaseInterface.
     */
    interface MyResume extends BaseInterface {
        String URL = BASIC_URL + "index.php/my/myResumesInfo/";

    }

    interface OfflineActionList extends BaseInterface {
        String URL = BASIC_URL + "index.php/activity/listActivity/";
        String LAST_ID = "lastid";
    }

    interface OfflineActionDetail {
        String URL = BASIC_URL + "index.php/activity/header_activity/";
        /**
         * The activity is identified by the plain key id, the same key SignOfflineAction uses for
         * ACTION_ID.
         */
        String ACTION_ID = "id";

    }

    interface PublishProject {
        String URL = BASIC_URL + "index.php/project/edit_project/";

        String TOKEN = "token";

        //项目ID(当其为正整数 时，当前行为修改； 当其为负整数时，当前行为是新发表)  Y 所有
        String PROJECTID = "projectid";
        //项目名称
        String MINGCHENG = "mingcheng";
        //是否公开
        String SHIFOUGONGKAI = "shifougongkai";
        //是否打开地址
        String IS_OPENADDRESS = "is_openaddress";
        //行业分类(一级)
        String HANGYEFENGLEI1 = "hangyefenglei1";
        //行业分类(二级)
        String HANGYEFENGLEI2 = "hangyefenglei2";
        //主营业务收入
        String ZHUYINGSHOURU = "zhuyingyewushouru";
        //经营利润
        String JING_LI_RUN = "jinglirun";
        //可用于变现的资产占总资产的比例
        String ZICHANFUZHAILV = "zichanfuzhailv";
        //营利状况
        String ZHUANGTAI = "zhuangtai";
        //可用资产
        String ZONGZICHAN = "zongzichan";
        //地址(地址1)
        String DIZHI = "dizhi";
        //地址(地址2)
        String BEIZHU = "beizhu";
        //融资金额
        String RONGZIJINE = "rongzijine";
        //项目状态
        String XIANGMUZHUANGTAI = "xiangmuzhuangtai";
        //增信方式
        String ZENGXINGFANGSHI = "zengxingfangshi";
        //公司类型
        String GONGSILEIXING = "gongsileixing";
        //地域1
        String DIYU1 = "diyu1";
        //地域2
        String DIYU2 = "diyu2";
        //融资类型
        String RONGZILEIXING = "rongzileixing";

        //X坐标
        String X = "x";
        //Y坐标
        String Y = "y";

    }

    interface PulishFund {
        String URL = BASIC_URL + "index.php/money/edit_money/";

        String TOKEN = "token";

        //资金ID(当其为正整数 时，当前行为修改； 当其为负整数时，当前行为是新发表)
        String MONEYID = "moneyid";
        //名称(实际投放的项目)
        String MINGCHENG = "mingcheng";
        //行业分类(一级)
        String HANGYEFENGLEI1 = "hangyefenglei1";
        //行业分类(二级)
        String HANGYEFENGLEI2 = "hangyefenglei2";
        //岗位(一级)
        String ZHIWEI1 = "zhiwei1";
        //岗位(二级)
        String ZHIWEI2 = "zhiwei2";
        //起步金额
        String DANBIJINE = "danbijine";
        //身份证
        String SHENFENZHENG = "shenfenzheng";
        //联系方式
        String LIANXIFANGSHI = "lianxifangshi";
        /**
         * This sends the same zhuangtai key as PublishProject.ZHUANGTAI, but to the money edit
         * endpoint.
         */
        String ZHUANG_TAI = "zhuangtai";
        //资金成本
        String ZIJINCHENGBEN = "zijinchengben";
        //资金介绍
        String ZI_JIN_JIE_SHAO = "zijinjieshao";
        //合作要求
        String HE_ZUO_YAO_QIU = "hezuoyaoqiu";
        //其他信息
        String QI_TA_XIN_XI = "qitaxinxi";

        //X坐标
        String X = "x";
        //Y坐标
        String Y = "y";
    }

    interface SupportOrAgainst extends BaseInterface {
        String URL = BASIC_URL + "index.php/money/zhichiAndFandui/";
        /**
         * Here the fund is sent under the plain key id, whereas MoneyDetail sends moneyid. A
         * shared Java name MONEY_ID does not mean a shared wire key.
         */
        String MONEY_ID = "id";
        String TYPE = "type";
    }

    interface SignOfflineAction extends BaseInterface {
        String URL = BASIC_URL + "index.php/activity/signActivity/";
        String ACTION_ID = "id";
        String TYPE = "type";
    }

    interface Comment extends BaseInterface {
        String URL = BASIC_URL + "index.php/comment/addComment/";
        String ARTICLE_ID = "articleid";
        String COMMENT = "content";
        String ARTICLE_TYPE = "articletype";
        String LAST_USER_NAME = "last_username";
        String RE_COMMENT = "re_content";
    }

    interface DeleteComment extends BaseInterface {
        String URL = BASIC_URL + "index.php/comment/delComment/";
        String ID = "id";
    }

    interface CountryPolicy {
        String URL = BASIC_URL + "index.php/guojiazhengce/list_guojiazhengce/";
        String LAST_ID = "lastid";
    }

    interface CountryPolicyDetail {
        String URL = BASIC_URL + "index.php/guojiazhengce/header_guojiazhengce/";
        String ID = "id";
    }

    interface Gangwei {
        String URL = BASIC_URL + "index.php/common/list_gangwei/";
        String GANGWEI_ID = "gangwei_id";
    }

    interface MyFriends extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/list_myFriend/";
    }

    interface ListDialog extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/list_dialog/";
    }

    interface SendMsg extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/send_message/";
        String DST_USER_ID = "dst_user_id";
        String FILE_TYPE = "file_type";
        String SPAN_TIME = "spantime";
        String TITLE = "title";
        /**
         * This is the same uploadfile key used by UploadHeadPic and UploadResumePic. The file type
         * key, however, is file_type here but filetype in UploadHeadPic.
         */
        String UPLOAD_FILE = "uploadfile";
    }

    interface ListMsg extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/get_unReadMsg/";
        /**
         * ListMsg and GetMessageInfo send the same msg_id and room keys and differ only in URL.
         */
        String MSG_ID = "msg_id";
        String ROOM = "room";
    }

    interface UpdateMsgStatus extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/update_msgStatus/";
        String SRC_USER_ID = "src_user_id";
        String DST_USER_ID = "dst_user_id";
        /**
         * The source, destination and last message id travel together under three distinct keys,
         * so the code must keep each one on its own key.
         */
        String LAST_MSG_ID = "last_msg_id";
    }

    interface AddFriend extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/add_myFriend/";
        String FRIEND_ID = "friend_id";
    }

    interface ChangeFriendShip extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/change_friend/";
        String TYPE = "type";
        String FRIEND_ID = "friend_id";
    }

    interface GetMessageInfo extends BaseInterface {
        String URL = BASIC_URL + "index.php/message/get_messageInfo/";
        String MSG_ID = "msg_id";
        String ROOM = "room";
    }

    interface UpdateUserLocation {
        String URL = BASIC_URL + "index.php/my/update_UserXY/";
        String X = "x";
        String Y = "y";
        String TOKEN = "token";
    }

    interface ModifyMobile extends BaseInterface {
        String URL = BASIC_URL + "index.php/users/modify_mobile/";
        String MOBILE = "mobile";
    }

    /**
     * This interface carries no token key, unlike ModifyPassword and ModifyMobile, which inherit
     * one from BaseInterface. Its only keys are mobile and newpassword.
     */
    interface ResetPasswd {
        String URL = BASIC_URL + "index.php/users/reset_password/";
        String MOBILE = "mobile";
        String NEW_PWD = "newpassword";
    }

    interface ModifyPassword extends BaseInterface {
        String URL = BASIC_URL + "index.php/users/modify_password/";
        String OLD_PASSWORD = "oldpassword";
        String NEW_PASSWORD = "newpassword";
    }

    interface UploadHeadPic {
        String URL = BASIC_URL + "index.php/my/uploadHeadPic/";
        String FILETYPE = "filetype";
        /**
         * The key uploadfile matches SendMsg and UploadResumePic, but the file type key here is
         * filetype without an underscore.
         */
        String UPLOADFILE = "uploadfile";
        String TOKEN = "token";
    }

    interface UploadResumePic extends BaseInterface {
        String URL = BASIC_URL + "index.php/resume/uploadpicture/";
        String HEAD_TYPE = "headpicture";
        String UPLOAD_FILE = "uploadfile";
        String TYPE = "type";
    }

    interface SubmitSuggestion extends BaseInterface {
        String URL = BASIC_URL + "index.php/users/submit_suggestion/";
        String CONTENT = "content";
        String CONTACT = "contact";
    }

    interface MyCollect {
        String URL = BASIC_URL + "index.php/my/myCollect/";
        String TOKEN = "token";
    }

    interface GetMyPublishedProject extends BaseInterface {
        String URL = BASIC_URL + "index.php/my/list_project/";

    }

    interface GetMyPublishedFund extends BaseInterface {
        String URL = BASIC_URL + "index.php/my/list_money/";

    }

    interface GetMyJoinActivity extends BaseInterface {
        String URL = BASIC_URL + "index.php/my/listActivity/";

    }

    interface SaveResume {
        String URL = BASIC_URL + "index.php/resume/saveMyInfo/";

        String TOKEN = "token";

        //真实姓名
        String NAME = "name";
        //性别
        String SEX = "sex";
        //职位
        String ZHIWEI = "zhiwei";
        //现住（公司名称）,地区
        String DIZHI = "dizhi";
        //最高学历
        String XUELI = "xueli";
        //工作年限
        String NIANXIAN = "nianxian";
        //期望薪资
        String XINZI = "xinzi";
        //出生年月
        String DOB = "dob";
        //手机
        String MOBILE = "mobile";
        //上班地址（公司名称）
        String SHANGBANDIZHI = "shangbandizhi";
        //行业
        String HANGYE = "hangye";
        //岗位
        String GANGWEI = "gangwei";
        //自我介绍
        String ZIWOJIESHAO = "ziwojieshao";
        //请选择您现在的状态
        String MUQIANZHUANGTAI = "muqianzhuangtai";
        //从事行业分类(一级)
        String HANGYEFENGLEI1 = "hangyefenglei1";
        //从事行业分类(二级)
        String HANGYEFENGLEI2 = "hangyefenglei2";
    }

    interface BaiduPush {
        /**
         * This interface declares token, x and y itself. The same x and y keys appear in
         * UpdateUserLocation, PublishProject and PulishFund.
         */
        String URL = BASIC_URL + "index.php/register/update_UseridChannelid/";
        String USER_ID = "user_id";
        String DEVICE_TYPE = "devicetype";
        String CHANNEL_ID = "channel_id";
        String X = "x";
        String Y = "y";
        String TOKEN = "token";
    }

    /**
     * 登录&注册
     */
    interface Login {
        String URL = BASIC_URL + "index.php/login/userlogin/";
        String MOBILE = "mobile";
        String PASSWORD = "password";
    }

    interface Regist {
        /**
         * Regist and Login declare the same mobile and password keys separately, not through
         * inheritance, so a key change must be made in each.
         */
        String URL = BASIC_URL + "index.php/register/regist_user/";
        String MOBILE = "mobile";
        String PASSWORD = "password";
    }

    interface VerificationCode {
        String URL = BASIC_URL + "index.php/register/send_roundstr/";
        String MOBILE = "mobile";
    }

    /**
     * 参数
     */
    private interface BaseInterface {
        /**
         * This interface is private yet extended by many of the interfaces above. Code outside
         * UrlAdress can reach this key only through a subinterface, such as FriendDetail.TOKEN,
         * never as BaseInterface.TOKEN.
         */
        String TOKEN = "token";
    }
}
