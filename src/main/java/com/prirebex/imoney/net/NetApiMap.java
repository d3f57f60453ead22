/*
 * Maps integer API ids to request URLs in one static SparseArray, filled once when the class is
 * loaded. NetEngine resolves the URL of each GET and POST through getUrl, using the id the caller
 * gave NetBuilder. The same id is how replies are routed back to listeners and how NetEngine forms
 * its cache keys. Most entries take a URL constant from UrlAdress, and a few are built by
 * appending a path to UrlAdress.BASIC_URL.
 */
package com.prirebex.imoney.net;

import android.util.SparseArray;
import com.prirebex.imoney.net.UrlAdress.Api;

public class NetApiMap {

    /**
     * SparseArray keeps the int keys unboxed, and a later put with a key already present replaces
     * that key's URL, so each id maps to one URL.
     */
    public static SparseArray<String> apiArray = new SparseArray<String>();

    static {
        // Keys are Api constants and values are the URL field of nested UrlAdress classes; the
        // order of the puts matters only when two keys are equal.
        apiArray.put(Api.API_SEND_SAFE_CODE, UrlAdress.VerificationCode.URL);
        apiArray.put(Api.API_REGIST, UrlAdress.Regist.URL);
        apiArray.put(Api.API_LOGIN, UrlAdress.Login.URL);
        apiArray.put(Api.API_GET_BAIDU_PUSH, UrlAdress.BaiduPush.URL);
        apiArray.put(Api.API_SAVE_USER_INFO, UrlAdress.SaveUserInfo.URL);
        apiArray.put(Api.API_UPDATE_USER_LOCATION,
                UrlAdress.UpdateUserLocation.URL);
        apiArray.put(Api.API_COMPANY_PARTNER, UrlAdress.CompanyPartner.URL);
        apiArray.put(Api.API_COMMENT, UrlAdress.Comment.URL);

        apiArray.put(Api.API_TALENT_LIST, UrlAdress.TalentList.URL);
        apiArray.put(Api.API_NEWS_LIST, UrlAdress.NewsList.URL);
        apiArray.put(Api.API_NEWS_DETAIL, UrlAdress.NewsDetail.URL);
        apiArray.put(Api.API_MAP_PROJECT, UrlAdress.ProjectMap.URL);
        apiArray.put(Api.API_PROJECT_LIST, UrlAdress.ProjectList.URL);
        apiArray.put(Api.API_PROJECT_DETAIL, UrlAdress.ProjectDetail.URL);
        apiArray.put(Api.API_MONEY_DETAIL, UrlAdress.MoneyDetail.URL);
        apiArray.put(Api.API_MONEY_LIST, UrlAdress.MoneyList.URL);
        apiArray.put(Api.API_MONEY_SUPPORT_OR_AGAINST, UrlAdress.SupportOrAgainst.URL);
        apiArray.put(Api.API_OFFLINE_ACTION,
                UrlAdress.OfflineActionList.URL);
        apiArray.put(Api.API_OFFLINE_ACTION_DETAIL,
                UrlAdress.OfflineActionDetail.URL);
        apiArray.put(Api.API_SIGN_OFFLINE_ACTION, UrlAdress.SignOfflineAction.URL);
        apiArray.put(Api.API_NEARBY_MAP_USER, UrlAdress.NearbyMapUser.URL);
        // API_NEARBY_LIST_USER is the id NearbyUserFragment requests and then switches on in
        // onRequestSuccess.
        apiArray.put(Api.API_NEARBY_LIST_USER, UrlAdress.NearbyListUser.URL);

        apiArray.put(Api.API_COUNTRY_POLICY, UrlAdress.CountryPolicy.URL);
        apiArray.put(Api.API_COUNTRY_POLICY_DETAIL,
                UrlAdress.CountryPolicyDetail.URL);
        apiArray.put(Api.API_DELETE_COMMENT, UrlAdress.DeleteComment.URL);

        apiArray.put(Api.API_GANGWEI_EXTRA, UrlAdress.Gangwei.URL);
        apiArray.put(Api.API_FORGET_PWD, UrlAdress.ResetPasswd.URL);
        // These URLs are joined by string concatenation when the class loads, so each one is
        // BASIC_URL followed by a fixed path.
        apiArray.put(Api.API_ABOUT_US, UrlAdress.BASIC_URL
                + "index.php/users/about_us/");
        apiArray.put(Api.API_ABOUT_US_HEZU, UrlAdress.BASIC_URL
                + "index.php/users/hezuohuoban/");
        apiArray.put(Api.API_ABOUT_US_GUWEN, UrlAdress.BASIC_URL
                + "index.php/users/guwentuandui/");
        // Keyed by the literal 31 rather than an Api constant, so a lookup must pass that number
        // directly.
        apiArray.put(31, UrlAdress.BASIC_URL
                + "index.php/common/list_province/");

        // GetCommonInfo
        apiArray.put(Api.API_GET_LIST_HANG_YE_LEVEL_1, UrlAdress.GetListHangYe1.URL);
        // Together with the line above, the entries through API_GET_LIST_DI_YU_2 are lookup lists
        // that NetEngine stores in shared preferences after a successful GET and serves from there
        // afterwards.
        apiArray.put(Api.API_GET_LIST_HANG_YE_LEVEL_2, UrlAdress.GetListHangYe2.URL);
        apiArray.put(Api.API_GET_LIST_RONG_ZI_LEI_XING, UrlAdress.GetRongZiLeiXing.URL);
        apiArray.put(Api.API_GET_LIST_ZENG_XING_FANG_SHI, UrlAdress.GetZengXingFangShi.URL);
        apiArray.put(Api.API_GET_LIST_GONG_SI_LEI_XING, UrlAdress.GetGongSiLeiXing.URL);
        apiArray.put(Api.API_GET_LIST_DI_YU_1, UrlAdress.GetDiYu1.URL);
        apiArray.put(Api.API_GET_LIST_DI_YU_2, UrlAdress.GetDiYu2.URL);

        apiArray.put(Api.API_GET_LIST_JOB_1, UrlAdress.GetJobs.URL);
        // Both job ids share the GetJobs URL, so they differ only by API id, which still keeps
        // their listener callbacks and NetEngine cache keys apart.
        apiArray.put(Api.API_GET_LIST_JOB_2, UrlAdress.GetJobs.URL);
        apiArray.put(Api.API_POST_SAVE_RESUME, UrlAdress.SaveResume.URL);
        apiArray.put(Api.API_GET_MODIFY_MOBILE, UrlAdress.ModifyMobile.URL);
        apiArray.put(Api.API_GET_MODIFY_PASSWORD, UrlAdress.ModifyPassword.URL);
        apiArray.put(Api.API_GET_SUBMIT_SUGGESTION, UrlAdress.SubmitSuggestion.URL);
        apiArray.put(Api.API_GET_MY_PUBLISHED_FUND, UrlAdress.GetMyPublishedFund.URL);
        apiArray.put(Api.API_GET_MY_PUBLISHED_PROJECT, UrlAdress.GetMyPublishedProject.URL);
        apiArray.put(Api.API_GET_MY_JOIN_ACTIVITY, UrlAdress.GetMyJoinActivity.URL);
        apiArray.put(Api.API_UPLOAD_RESUME_PIC, UrlAdress.UploadResumePic.URL);

        // friends
        apiArray.put(Api.API_GET_LIST_MYFIRENDS, UrlAdress.MyFriends.URL);
        apiArray.put(Api.API_GET_LIST_DIALOG, UrlAdress.ListDialog.URL);
        apiArray.put(Api.API_POST_SEND_MESSAGE, UrlAdress.SendMsg.URL);
        apiArray.put(Api.API_GET_MESSAGE_INFO, UrlAdress.GetMessageInfo.URL);
        apiArray.put(Api.API_GET_List_UNREAD_MSG, UrlAdress.ListMsg.URL);
        apiArray.put(Api.API_UPDATE_MSG_STATUS, UrlAdress.UpdateMsgStatus.URL);
        apiArray.put(Api.API_ADD_FRIEND, UrlAdress.AddFriend.URL);
        apiArray.put(Api.API_FRIEND_DETAIL, UrlAdress.FriendDetail.URL);
        apiArray.put(Api.API_CHANGE_FRIEND_RELATION, UrlAdress.ChangeFriendShip.URL);

        apiArray.put(Api.API_MY_RESUME_INFO, UrlAdress.MyResume.URL);
        apiArray.put(Api.API_POST_PUBLISH_PROJECT, UrlAdress.PublishProject.URL);
        apiArray.put(Api.API_POST_PUBLISH_FUND, UrlAdress.PulishFund.URL);

        apiArray.put(Api.API_POST_UPLOAD_HEAD_PIC, UrlAdress.UploadHeadPic.URL);
        apiArray.put(Api.API_COMMENT_LIST, UrlAdress.CommentList.URL);
    }

    /**
     * Returns null for an id that has no entry, since SparseArray.get returns null rather than
     * throwing.
     */
    public static String getUrl(int api) {
        return apiArray.get(api);
    }
}
