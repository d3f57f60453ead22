/*
 * Turns screen input and the current session into HTTP request parameters, in one of two shapes.
 * Most methods put named fields into a HashMap and pass it to buildParams, which copies each entry
 * into a JSONObject, logs only the key names, and returns the JSON text after Utils.encrypt.
 * Methods that attach files or long forms instead return an xutils RequestParams filled with body
 * parameters, and these skip that JSON step. The only shared state is the IApplication singleton:
 * many methods call getToken on its current user, so a current user must be set before they run,
 * and publishFund also reads the stored location from it.
 */
package com.prirebex.imoney.net;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.chat.data.MessageInfo;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.Logger;
import com.prirebex.imoney.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数构建类，构建Http请求的参数
 */
public class ParamsUtils {

    /**
     * 将参数转为JSON字符串并加密
     */
    protected static String buildParams(Map<String, Object> params) {
        // A null map gives a null result, so the caller gets null rather than an encrypted empty
        // object.
        if (params == null) {
            Logger.Log().e("request param is null");
            return null;
        }
        // JSONObject.put drops the key when the value is null, so a null argument is left out of
        // the request instead of being sent as null. For example, talentList(a, b, c, null) sends
        // no "lastid" field. HashMap order also means the field order in the JSON is not fixed.
        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        try {
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // If a put fails, the loop stops at that entry, but the fields already added are still
            // encrypted and returned below, so the caller gets a partial payload rather than null.
            e.printStackTrace();
        }

        // Only the key set is logged, so values such as passwords and tokens are not written by
        // this line.
        Logger.Log("http").e("request params--" + params.keySet());
        // The string returned is Utils.encrypt applied to the compact JSON text, and callers send
        // this string rather than the map.
        return Utils.encrypt(jsonObject.toString());
    }


    /**
     *获取短信验证码
     */
    public static String verificationCodeParams(String mobile) {
        // Sends no token, so it can be built before any user is logged in.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        return buildParams(params);
    }

    /**
     * 注册
     */
    public static String registParams(String mobile, String pwd, String code) {
        // The sms code goes under "roundstr", the same key that modifyMobile and resetPwd use for
        // it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("roundstr", code);
        return buildParams(params);
    }

    /**
     * 登陆
     */
    public static String loginParams(String mobile, String pwd) {
        // No token is sent, because login is what gives the user a token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        return buildParams(params);
    }

    /**
     * 行业分类
     */
    public static String getHangYeParams(String parentId, String level) {
        // Both values are sent as strings exactly as given, and a null parentId drops the
        // "parentid" key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentid", parentId);
        params.put("level", level);
        return buildParams(params);
    }


    /**
     * Builds a token-only payload, the same one built by getMyCampaign, getPublishedFunds,
     * getPublishProjects, getChatDialogList and getMyResumeInfo, so which list comes back depends
     * only on where the caller sends it.
     */
    public static String getMyCollects() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }
    /**
     * Same token-only payload as getMyCollects.
     */
    public static String getMyCampaign() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 更新简历信息
     */
    public static RequestParams getMyResume(String dob, String name, String sex, String xueli, String mobile, String dizhi, String hangyefenglei1, String hangyefenglei2, String xinzi, String zhiwei, String shangbandizhi, String muqianzhuangtai, String ziwojieshao, String hangye, String nianxian, String gangwei) {
        // Every argument becomes a form body field under its own name, with the token added first,
        // and none of it goes through buildParams or encryption.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        params.addBodyParameter("dob", dob);
        params.addBodyParameter("name", name);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("xueli", xueli);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("dizhi", dizhi);
        params.addBodyParameter("hangyefenglei1", hangyefenglei1);
        params.addBodyParameter("hangyefenglei2", hangyefenglei2);
        params.addBodyParameter("xinzi", xinzi);
        params.addBodyParameter("zhiwei", zhiwei);
        params.addBodyParameter("shangbandizhi", shangbandizhi);
        params.addBodyParameter("muqianzhuangtai", muqianzhuangtai);
        params.addBodyParameter("ziwojieshao", ziwojieshao);
        params.addBodyParameter("hangye", hangye);
        params.addBodyParameter("nianxian", nianxian);
        params.addBodyParameter("gangwei", gangwei);
        return params;
    }


    /**
     * 上传简历头像
     */
    public static RequestParams uploadResumeHeader(String filename) {
        // The path is wrapped in a File and attached as "uploadfile", with "type" fixed to
        // "headpicture" so that only the path varies between calls.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        params.addBodyParameter("uploadfile", new File(filename));
        params.addBodyParameter("type", "headpicture");
        return params;
    }


    /**
     * 修改手机号
     */
    public static String modifyMobile(String mobile, String pwd, String code) {
        // Same fields as registParams plus the token, so the change is tied to the logged-in
        // account as well as the new number's sms code.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("roundstr", code);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 修改密码
     */
    public static String modifyPassword(String oldPwd, String newPwd) {
        // Old and new passwords are sent side by side with the token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oldpassword", oldPwd);
        params.put("newpassword", newPwd);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 意见反馈
     */
    public static String submitSuggestion(String content, String contact) {
        // Content and contact go in as given, and a null contact drops that key.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("contact", contact);
        params.put("content", content);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 获取评论列表
     */
    public static String getCommentList(String type, String articleId, String lastId) {
        // Paged by "lastid"; a null lastId drops the key from the JSON.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("articletype", type);
        params.put("articleid", articleId);
        params.put("lastid", lastId);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 上传图片文件
     *
     * @param imgFile  图片文件
     * @param fileType 图片文件类型
     */
    public static RequestParams uploadheadPicParams(File imgFile, ConstantValues.FileType fileType) {
        // The enum's value() string is sent as "filetype", and the file goes up as a multipart
        // "uploadfile" part.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("filetype", fileType.value());
        requestParams.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        requestParams.addBodyParameter("uploadfile", imgFile);
        return requestParams;
    }

    /**
     * 保存用户信息
     */
    public static RequestParams saveUserInfoParams(ConstantValues.UserType userType, String realName, String agentName, String nickname, String tradeInfo1, String tradeInfo2,
                                                   String caNo, String caType
    ) {
        // Two fields are fixed, "disable_mobile" to "1" and "sex" to "", so every call sends them
        // whatever the arguments are. The agent name is sent as "disable_name" and the nickname as
        // "username".
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_type", userType.value());
        requestParams.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        requestParams.addBodyParameter("name", realName);
        requestParams.addBodyParameter("disable_name" ,agentName);
        requestParams.addBodyParameter("username", nickname);
        requestParams.addBodyParameter("hangyefenglei1", tradeInfo1);
        requestParams.addBodyParameter("hangyefenglei2", tradeInfo2);
        requestParams.addBodyParameter("CA_NO", caNo);
        requestParams.addBodyParameter("disable_mobile", "1");
        requestParams.addBodyParameter("ca_type", caType);
        requestParams.addBodyParameter("sex", "");
        return requestParams;
    }

    /**
     * baidu push params as below
     */
    public static String baiduPushParams(String userId, String chanelId, String x, String y) {
        // x and y are passed through as given, "devicetype" is always "3", and the token is added.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("channel_id", chanelId);
        params.put("x", x);
        params.put("y", y);
        params.put("devicetype", "3");
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 更新用户地理位置
     */
    public static String updateUserLocation(String latitude, String longtitude) {
        // Longitude goes to "x" and latitude to "y", the same mapping publishFund uses. For
        // example, updateUserLocation("31.2", "121.5") sends x "121.5" and y "31.2"; note that the
        // argument order is latitude first.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("x", longtitude);
        params.put("y", latitude);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * article comment
     */
    public static String comment(String articleType, String articletId, String content, String last_username, String re_content) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("articletype", articleType);
        params.put("articleid", articletId);
        params.put("content", content);
        // Null is replaced by "" for both reply fields, so "last_username" and "re_content" are
        // always present, whereas a null would make put drop the key.
        params.put("last_username", last_username == null ? "" : last_username);
        params.put("re_content", re_content == null ? "" : re_content);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());

        return buildParams(params);
    }

    public static String comment(String articleType, String articletId, String content) {
        // A plain comment with no reply target: both reply fields are sent as empty strings.
        return comment(articleType, articletId, content, "", "");
    }


    /**
     * 获取人才列表
     */
    public static String talentList(String subIndustry, String city, String gangwei, String lastId) {
        // No token is sent, and a null lastId, used for the first page, leaves "lastid" out.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lastid", lastId);
        params.put("hangyefenglei2", subIndustry);
        params.put("diyu2", city);
        params.put("gangwei", gangwei);
        return buildParams(params);
    }


    /**
     * 发布项目融资信息
     */
    public static RequestParams publishProject(String projectid, String name, String rongZiJinE, String beiZhu, String shiFouGongKai,
                                               String diYu1, String diYu2, String hangYeFengLei1, String hangYeFengLei2, String diZhi,
                                               String rongZhiLeiXing, String zengXingFangShi, String gongSiLeiXing, String x, String y,
                                               String openAddress, String projectState,
                                               String zongzichan, String zysr, String zcfzl, String jlr) {
        // The caller supplies x and y here, unlike publishFund, which reads them from
        // IApplication. The name goes out as "mingcheng".
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        params.addBodyParameter("projectid", projectid);
        params.addBodyParameter("mingcheng", name);
        params.addBodyParameter("beizhu", beiZhu);
        params.addBodyParameter("rongzijine", rongZiJinE);
        params.addBodyParameter("shifougongkai", shiFouGongKai);
        params.addBodyParameter("diyu1", diYu1);
        params.addBodyParameter("diyu2", diYu2);
        params.addBodyParameter("hangyefenglei1", hangYeFengLei1);
        params.addBodyParameter("hangyefenglei2", hangYeFengLei2);
        params.addBodyParameter("dizhi", diZhi);
        params.addBodyParameter("rongzileixing", rongZhiLeiXing);
        params.addBodyParameter("x", x);
        params.addBodyParameter("y", y);
        params.addBodyParameter("zengxingfangshi", zengXingFangShi);
        params.addBodyParameter("gongsileixing", gongSiLeiXing);
        // "zhuangtai" is always "1" on publish, whatever the caller passes.
        params.addBodyParameter("zhuangtai", "1");
        params.addBodyParameter("is_openaddress", openAddress);
        params.addBodyParameter("xiangmuzhuangtai", projectState);

        params.addBodyParameter("zongzichan", zongzichan);
        params.addBodyParameter("zhuyingyewushouru", zysr);
        params.addBodyParameter("zichanfuzhailv", zcfzl);
        params.addBodyParameter("jinglirun", jlr);

        return params;
    }

    /**
     * 基金发布
     */
    public static RequestParams publishFund(String moneyId, String mingcheng, String zhiwei1, String zhiwei2, String lianxifangshi, String hangye1, String hangye2, String dabijine, String shenfenzheng,
                                            String ziJinJieShao, String heZuoYaoQiu, String qiTaXinXi, String zijinchengben) {
        // Builds a multipart form, so these values are sent as plain body fields rather than
        // encrypted JSON.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        params.addBodyParameter("moneyid", moneyId);
        params.addBodyParameter("mingcheng", mingcheng);
        params.addBodyParameter("zhiwei1", zhiwei1);
        params.addBodyParameter("zhiwei2", zhiwei2);//职位
        params.addBodyParameter("lianxifangshi", lianxifangshi);
        params.addBodyParameter("hangyefenglei1", hangye1);//行业
        params.addBodyParameter("hangyefenglei2", hangye2);
        // The dabijine argument is sent under the key "danbijine".
        params.addBodyParameter("danbijine", dabijine);
        params.addBodyParameter("shenfenzheng", shenfenzheng);
        // Location is read from IApplication when this runs, longitude as x and latitude as y, so
        // it is whatever was last stored there.
        String x = IApplication.getInstance().getLongtitude();
        String y = IApplication.getInstance().getLatitude();
        params.addBodyParameter("x", x);
        params.addBodyParameter("y", y);
        // As in publishProject, "zhuangtai" is fixed to "1".
        params.addBodyParameter("zhuangtai", "1");
        params.addBodyParameter("zijinjieshao", ziJinJieShao);
        params.addBodyParameter("hezuoyaoqiu", heZuoYaoQiu);
        params.addBodyParameter("qitaxinxi", qiTaXinXi);//其他信息
        params.addBodyParameter("zijinchengben", zijinchengben);
        return params;
    }

    /**
     * 获取新闻信息列表
     */
    public static String newsList(String lastid) {
        // Paged by "lastid" without a token, so it works without a logged-in user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lastid", lastid);
        return buildParams(params);
    }

    /**
     * 获取新闻详情
     */

    public static String newsDetail(String id) {
        // Only the news id is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        return buildParams(params);
    }

    /**
     * 项目列表(附近项目)
     */
    public static String projectMap(String lat, String lng) {
        // "juli" is always the string "50000", the same as in both nearby-user methods.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("juli", "50000");
        return buildParams(params);
    }

    /**
     * 项目列表
     */
    public static String projectList(String hangye, String city, String zuigaojine, String
            zuidijine, String lastid) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The "全选" option is sent as an empty string. For example, hangye "全选" gives
        // hangyefenglei2 "". TextUtils.equals handles null, so a null hangye is put as null and
        // the key is dropped.
        params.put("hangyefenglei2", TextUtils.equals("全选", hangye) ? "" : hangye);
        params.put("diyu2", city);
        params.put("zuigaojine", zuigaojine);
        params.put("zuidijine", zuidijine);
        params.put("lastid", lastid);
        return buildParams(params);
    }

    /**
     * 资金列表
     */
    public static String moneyList(String hangye, String zuigaojine, String zuidijine, String lastid) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Same "全选" handling as projectList, but with no city field.
        params.put("hangyefenglei2", TextUtils.equals("全选", hangye) ? "" : hangye);
        params.put("zuigaojine", zuigaojine);
        params.put("zuidijine", zuidijine);
        params.put("lastid", lastid);
        return buildParams(params);
    }

    /**
     * 查看项目详情
     */
    public static String projectDetail(String projectId) {
        // Only the project id is sent, with no token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("projectid", projectId);
        return buildParams(params);
    }

    /**
     * 查看资金详情
     */
    public static String moneyDetail(String moneyId) {
        // Only the fund id is sent, with no token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("moneyid", moneyId);
        return buildParams(params);
    }

    /**
     * 获取已发布的资金
     */
    public static String getPublishedFunds() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 获取已发布的项目
     */
    public static String getPublishProjects() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 获取会话列表
     */
    public static String getChatDialogList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 项目/融资点赞、取消点赞
     */
    public static String moneySupportOrAgainst(String moneyid, String type) {
        // The id goes under the generic key "id", and type is passed through unchanged to choose
        // the action.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("id", moneyid);
        params.put("type", type);
        return buildParams(params);
    }

    /**
     * 添加好友
     */
    public static String addFriend (String friend_id) {
        // Like changeFriendShip but with no "type" field.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("friend_id", friend_id);
        return buildParams(params);
    }

    /**
     * 获取线下活动
     */
    public static String offlineActionList(String lastId) {
        // Paged by "lastid", and unlike the other list calls it also sends the token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("lastid", lastId);
        return buildParams(params);
    }
    /**
     * 获取线下活动详情
     */
    public static String offlineActionDetail(String id) {
        // No token is sent for the detail.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        return buildParams(params);
    }

    /**
     * 线下活动报名、取消报名
     */
    public static String signOfflineAction(String id, String type) {
        // type is passed through as given to choose between signing up and cancelling.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("type", type);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }


    /**
     * 发送消息
     */
    public static RequestParams sendMessage(MessageInfo messageInfo) {
        // Always sends token, dst_user_id and the message type as "file_type". getMsg_type() is
        // called with equals on it, so a null message type throws a NullPointerException.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", IApplication.getInstance().getCurrentUser().getToken());
        requestParams.addBodyParameter("dst_user_id", messageInfo.getDst_user_id());
        requestParams.addBodyParameter("file_type", messageInfo.getMsg_type());
        //文本消息
        if (messageInfo.getMsg_type().equals("text")) {
            // Text messages carry their body in the "title" field and attach no file.
            requestParams.addBodyParameter("title", messageInfo.getMsg());
        } else if(messageInfo.getMsg_type().equals("picture") || messageInfo.getMsg_type().equals("voice")) {
            //图片、语音
            File file = new File(messageInfo.getFileurl());
            //文件是否存在，如果不存在则不上传文件
            if (file.exists()) {
                // When the local file is missing, the request still goes out, just without an
                // "uploadfile" part.
                requestParams.addBodyParameter("uploadfile", file);
            }
            //语音消息包含语音时长
            if(messageInfo.getMsg_type().equals("voice")) {
                // Only voice adds "spantime", after the file.
                requestParams.addBodyParameter("spantime", messageInfo.getSpantime());
            }
        }
        // Any other message type returns with only the three common fields.
        return requestParams;
    }

    /**
     * 附近联系人地图接口
     */
    public static String nearbyUserMap(String lat, String lng) {
        // Same payload as projectMap, with the fixed "juli" of "50000".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("juli", "50000");
        return buildParams(params);
    }

    /**
     * 附近联系人列表
     */
    public static String nearbyUserList(String lat, String lng, String subindustry, String last_id) {
        // Adds an industry filter and "lastid" paging to the nearby query; null values are
        // dropped.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("juli", "50000");
        params.put("hangyefenglei2", subindustry);
        params.put("lastid", last_id);
        return buildParams(params);
    }

    /**
     * 获取聊天消息
     */
    public static String getMessageInfo(String roomId, String msg_id) {
        // Builds the same fields as getUnReadMsg: token, "room" and "msg_id".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("room", roomId);
        params.put("msg_id", msg_id);
        return buildParams(params);
    }

    /**
     * 获取未读消息
     */
    public static String getUnReadMsg(String roomId, String msg_id) {
        // Identical payload to getMessageInfo.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("room", roomId);
        params.put("msg_id", msg_id);
        return buildParams(params);
    }

    /**
     * 更新消息状态
     */
    public static String updateMsgStatus(MessageInfo messageInfo) {
        // The message's own msg_id is sent as "last_msg_id", along with both user ids from the
        // same message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("src_user_id", messageInfo.getSrc_user_id());
        params.put("dst_user_id", messageInfo.getDst_user_id());
        params.put("last_msg_id", messageInfo.getMsg_id());
        return buildParams(params);
    }

    /**
     * 好友详情
     */
    public static String friendDetail(String userId) {
        // The target user goes under "userid", with the caller's token.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("userid", userId);
        return buildParams(params);
    }

    /**
     * 添加好友、移除好友
     */
    public static String changeFriendShip(String friend_id, String type) {
        // Like addFriend plus a "type" that chooses between adding and removing.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        params.put("friend_id", friend_id);
        params.put("type", type);
        return buildParams(params);
    }

    /**
     * 获得自己的简历信息
     */
    public static String getMyResumeInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Token-only payload, the same as getMyCollects.
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 国家政策列表
     */
    public static String getCountryPolicyList(String lastId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Paged by "lastid" with no token.
        params.put("lastid", lastId);
        return buildParams(params);
    }

    /**
     * 国家政策详情
     */
    public static String getCountryPolicyDetail(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the policy id is sent.
        params.put("id", id);
        return buildParams(params);
    }

    /**
     * 删除评论
     */
    public static String deleteComment(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The comment id and the token are sent together.
        params.put("id", id);
        params.put("token", IApplication.getInstance().getCurrentUser().getToken());
        return buildParams(params);
    }

    /**
     * 获取岗位
     */
    public static String getGangwei(String gangweiId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the post id is sent, under "gangwei_id", with no token.
        params.put("gangwei_id", gangweiId);
        return buildParams(params);
    }

    /**
     * 重置密码
     */
    public static String resetPwd(String mobile, String newPwd, String code) {
        // No token is sent. The account is identified by mobile and the sms code sent to it.
        Map<String, Object> params = new HashMap<String, Object>();
        // The new password uses the same "newpassword" key as modifyPassword.
        params.put("newpassword", newPwd);
        params.put("mobile", mobile);
        params.put("roundstr", code);
        return buildParams(params);
    }
}
