package com.prirebex.imoney.net;

import android.util.SparseArray;

/**
 * Maps the integer ids passed to NetBuilder.api to request URLs. A second put with the same id
 * replaces the earlier URL.
 */
public class NetApiMap {

    /**
     * Filled once when the class loads, then read through getUrl.
     */
    public static SparseArray<String> apiArray = new SparseArray<String>();

    static {
        apiArray.put(1, UrlAdress.VerificationCode.URL);
        apiArray.put(2, UrlAdress.Regist.URL);
        apiArray.put(3, UrlAdress.Login.URL);
        apiArray.put(4, UrlAdress.BaiduPush.URL);
        apiArray.put(5, UrlAdress.SaveUserInfo.URL);
        apiArray.put(6,
                UrlAdress.UpdateUserLocation.URL);
        apiArray.put(7, UrlAdress.CompanyPartner.URL);
        apiArray.put(8, UrlAdress.Comment.URL);

        apiArray.put(9, UrlAdress.TalentList.URL);
        apiArray.put(10, UrlAdress.NewsList.URL);
        apiArray.put(11, UrlAdress.NewsDetail.URL);
        apiArray.put(12, UrlAdress.ProjectMap.URL);
        apiArray.put(13, UrlAdress.ProjectList.URL);
        // SparseArray keeps its keys sorted, so the order of the puts, such as 15 before 14, does
        // not matter.
        apiArray.put(15, UrlAdress.ProjectDetail.URL);
        apiArray.put(16, UrlAdress.MoneyDetail.URL);
        apiArray.put(14, UrlAdress.MoneyList.URL);
        apiArray.put(17, UrlAdress.SupportOrAgainst.URL);
        apiArray.put(18,
                UrlAdress.OfflineActionList.URL);
        apiArray.put(19,
                UrlAdress.OfflineActionDetail.URL);
        apiArray.put(20, UrlAdress.SignOfflineAction.URL);
        apiArray.put(21, UrlAdress.NearbyMapUser.URL);
        apiArray.put(22, UrlAdress.NearbyListUser.URL);

        apiArray.put(25, UrlAdress.CountryPolicy.URL);
        apiArray.put(26,
                UrlAdress.CountryPolicyDetail.URL);
        apiArray.put(27, UrlAdress.DeleteComment.URL);

        apiArray.put(28, UrlAdress.Gangwei.URL);
        apiArray.put(29, UrlAdress.ResetPasswd.URL);
        // These entries are built from BASIC_URL plus a fixed path, not from a UrlAdress entry.
        apiArray.put(30, UrlAdress.BASIC_URL
                + "index.php/users/about_us/");
        apiArray.put(32, UrlAdress.BASIC_URL
                + "index.php/users/hezuohuoban/");
        apiArray.put(33, UrlAdress.BASIC_URL
                + "index.php/users/guwentuandui/");
        apiArray.put(31, UrlAdress.BASIC_URL
                + "index.php/common/list_province/");

        // GetCommonInfo
        apiArray.put(65537, UrlAdress.GetListHangYe1.URL);
        // This group runs from 65537 (0x10001) upward. NetEngine caches 65537 to 65543 on disk,
        // but not the later ids.
        apiArray.put(65538, UrlAdress.GetListHangYe2.URL);
        apiArray.put(65539, UrlAdress.GetRongZiLeiXing.URL);
        apiArray.put(65540, UrlAdress.GetZengXingFangShi.URL);
        apiArray.put(65541, UrlAdress.GetGongSiLeiXing.URL);
        apiArray.put(65542, UrlAdress.GetDiYu1.URL);
        apiArray.put(65543, UrlAdress.GetDiYu2.URL);

        apiArray.put(65548, UrlAdress.GetJobs.URL);
        // 65548 and 65549 share a URL but get separate cache keys in NetEngine, because the key
        // includes the api id.
        apiArray.put(65549, UrlAdress.GetJobs.URL);
        apiArray.put(65550, UrlAdress.SaveResume.URL);
        apiArray.put(65551, UrlAdress.ModifyMobile.URL);
        apiArray.put(65552, UrlAdress.ModifyPassword.URL);
        apiArray.put(65553, UrlAdress.SubmitSuggestion.URL);
        apiArray.put(65555, UrlAdress.GetMyPublishedFund.URL);
        apiArray.put(65554, UrlAdress.GetMyPublishedProject.URL);
        apiArray.put(65556, UrlAdress.GetMyJoinActivity.URL);
        apiArray.put(65557, UrlAdress.UploadResumePic.URL);

        // friends
        apiArray.put(131073, UrlAdress.MyFriends.URL);
        // Friend ids run from 131073 (0x20001) upward and are not put in order.
        apiArray.put(131075, UrlAdress.ListDialog.URL);
        apiArray.put(131074, UrlAdress.SendMsg.URL);
        apiArray.put(131079, UrlAdress.GetMessageInfo.URL);
        apiArray.put(131076, UrlAdress.ListMsg.URL);
        apiArray.put(131077, UrlAdress.UpdateMsgStatus.URL);
        apiArray.put(131078, UrlAdress.AddFriend.URL);
        // 23 and 24 are listed here but sit in the low range. Callers must pass exactly these
        // numbers.
        apiArray.put(23, UrlAdress.FriendDetail.URL);
        apiArray.put(131080, UrlAdress.ChangeFriendShip.URL);

        apiArray.put(24, UrlAdress.MyResume.URL);
        apiArray.put(65544, UrlAdress.PublishProject.URL);
        apiArray.put(65545, UrlAdress.PulishFund.URL);

        apiArray.put(65546, UrlAdress.UploadHeadPic.URL);
        apiArray.put(292, UrlAdress.CommentList.URL);
    }

    public static String getUrl(int api) {
        // Returns null for an id that has no entry.
        return apiArray.get(api);
    }
}
