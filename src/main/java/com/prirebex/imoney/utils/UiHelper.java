/*
 * Static helpers that open the app's screens and show its two custom dialogs. Each go method
 * builds an explicit Intent, attaches extras under fixed keys such as "id", "type", "extra" and
 * "from_mine", and starts the activity from the given Context, so any screen reading them must use
 * the same keys and value types. The chat helpers assemble a ChatRoomInfo from the other party and
 * the logged-in user. The dialog helpers inflate a layout into a Dialog, make each button dismiss
 * before calling back, and return the dialog already shown.
 */
package com.prirebex.imoney.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.Money;
import com.prirebex.imoney.bean.Project;
import com.prirebex.imoney.bean.Talent;
import com.prirebex.imoney.bean.UserInfo;
import com.prirebex.imoney.chat.ChattingActivity;
import com.prirebex.imoney.chat.PreviewImageAvtivity;
import com.prirebex.imoney.chat.data.ChatRoomInfo;
import com.prirebex.imoney.home.aty.CommentListActivity;
import com.prirebex.imoney.home.aty.MoneyDetailActivity;
import com.prirebex.imoney.home.aty.ProjectDetailActivity;
import com.prirebex.imoney.home.aty.TalentsDetailActivity;
import com.prirebex.imoney.mine.aty.FundPublishAty;
import com.prirebex.imoney.mine.aty.ProjectPublishAty;
import com.prirebex.imoney.ui.BaseActivity;
import com.prirebex.imoney.ui.InputActivity;
import com.prirebex.imoney.ui.MainActivity;
import com.prirebex.imoney.ui.PreviewImagesAty;
import com.prirebex.imoney.ui.RegisteActivity;

import java.util.ArrayList;

public class UiHelper {
    /**
     * type and id are passed through unchanged; the comment input helpers below use the same pair
     * of keys.
     */
    public static void goCommentList(Context context, String type, String id) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Starts a fresh comment on the item given by type and id, with no reply target.
     */
    public static void goComment(Context context, String type, String id) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Reply variant: lastUserName travels under the key "position" and reContent under
     * "recontent", in addition to type and id.
     */
    public static void goComment(Context context, String type, String id, String lastUserName,
                                 String reContent) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("position", lastUserName);
        intent.putExtra("recontent", reContent);
        context.startActivity(intent);
    }


    /**
     * Sends no from_mine extra at all, so the detail screen gets whatever default it reads for a
     * missing boolean.
     */
    public static void goProjectDetail(Context context, String projectId) {
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("id", projectId);
        context.startActivity(intent);
    }

    public static void goProjectDetail(Context context, String projectId, boolean fromMine) {
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("id", projectId);
        intent.putExtra("from_mine", fromMine);
        context.startActivity(intent);
    }

    /**
     * The whole Project object travels under "extra"; putExtra only accepts it if the bean is
     * Serializable or Parcelable.
     */
    public static void goPublishProject(Context context, Project project) {
        Intent intent = new Intent(context, ProjectPublishAty.class);
        intent.putExtra("extra", project);
        context.startActivity(intent);
    }

    public static void goPublishMoney(Context context, Money money) {
        Intent intent = new Intent(context, FundPublishAty.class);
        intent.putExtra("extra", money);
        context.startActivity(intent);
    }

    /**
     * Unlike the short form of goProjectDetail, this one always sends from_mine, set to false.
     */
    public static void goMoneytDetail(Context context, String moneyId) {
        goMoneytDetail(context, moneyId, false);
    }

    public static void goMoneytDetail(Context context, String moneyId, boolean fromMine) {
        Intent intent = new Intent(context, MoneyDetailActivity.class);
        intent.putExtra("id", moneyId);
        intent.putExtra("from_mine", fromMine);
        context.startActivity(intent);
    }

    /**
     * The two overloads use different keys: this one sends only "id", the other sends only the
     * Talent object under "talent", so the detail screen gets one or the other.
     */
    public static void goResumetDetail(Context context, String userId) {
        Intent intent = new Intent(context, TalentsDetailActivity.class);
        intent.putExtra("id", userId);
        context.startActivity(intent);
    }

    public static void goResumetDetail(Context context, Talent talent) {
        Intent intent = new Intent(context, TalentsDetailActivity.class);
        intent.putExtra("talent", talent);
        context.startActivity(intent);
    }

    /**
     * Starts MainActivity with no extras and no added flags.
     */
    public static void goMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * getCurrentUser() must be non-null here, or this throws NullPointerException. The room is built
     * from getUserid() with no fallback. The send id, by contrast, falls back to getId() when the
     * user id is empty.
     */
    public static void IChat(Context context, UserInfo info) {
        ChatRoomInfo cinfo = new ChatRoomInfo();
        cinfo.setFriendHead(info.getHeadpic());
        cinfo.setFriendName(info.getName());
        cinfo.setRoom(Utils.getRoomStr(info.getUserid(), IApplication.getInstance().getCurrentUser().getId()));
        cinfo.setSendId(TextUtils.isEmpty(info.getUserid()) ? info.getId() : info.getUserid());
        // The token is the current user's, the same user whose id forms the second half of the
        // room.
        cinfo.setToken(IApplication.getInstance().getCurrentUser().getToken());
        Intent chatIntent = new Intent(context, ChattingActivity.class);
        // The whole ChatRoomInfo travels under the single key "roomInfo".
        chatIntent.putExtra("roomInfo", cinfo);
        context.startActivity(chatIntent);
    }

    /**
     * Mirrors the UserInfo version, with the avatar taken from getFileurl. Example: a talent with
     * an empty userid and id "7" gets send id "7", while the room is still built from the empty
     * userid.
     */
    public static void IChat(Context context, Talent info) {
        ChatRoomInfo cinfo = new ChatRoomInfo();
        cinfo.setFriendHead(info.getFileurl());
        cinfo.setRoom(Utils.getRoomStr(info.getUserid(), IApplication.getInstance().getCurrentUser().getId()));
        cinfo.setFriendName(info.getName());
        cinfo.setSendId(TextUtils.isEmpty(info.getUserid()) ? info.getId() : info.getUserid());
        cinfo.setToken(IApplication.getInstance().getCurrentUser().getToken());
        Intent chatIntent = new Intent(context, ChattingActivity.class);
        chatIntent.putExtra("roomInfo", cinfo);
        context.startActivity(chatIntent);
    }

    /**
     * Shows a two-button confirmation. cancelabel only sets whether a touch outside closes the
     * dialog; when that happens, neither listener runs.
     */
    public static Dialog showCenterDialogWithCancleCallback(Context context, String message,
                                                            String positive, String negative, final
                                                            View.OnClickListener sureListener, final
                                                            View.OnClickListener cancelListener,
                                                            boolean cancelabel) {
        final Dialog dialog = new Dialog(context,
                R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(cancelabel);

        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(
                R.layout.widget_dialog_center, null);
        TextView dialog_center_content = (TextView) inflate
                .findViewById(R.id.dialog_center_content);
        TextView dialog_center_cancel = (TextView) inflate
                .findViewById(R.id.dialog_center_cancel);
        TextView dialog_center_sure = (TextView) inflate
                .findViewById(R.id.dialog_center_sure);
        // A null or empty message hides both the text and the divider, leaving only the buttons.
        if (TextUtils.isEmpty(message)) {
            dialog_center_content.setVisibility(View.GONE);
            inflate.findViewById(R.id.dialog_split).setVisibility(View.GONE);
        } else {
            dialog_center_content.setText(message);
        }
        // Empty button labels keep the text the layout already defines.
        if (!TextUtils.isEmpty(positive)) {
            dialog_center_sure.setText(positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            dialog_center_cancel.setText(negative);
        }
        dialog_center_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs after the dialog has closed; it
                // receives the clicked button view.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog_center_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
            }
        });

        // The content must be set before show. The returned dialog is already visible, so callers
        // can keep it to dismiss it later.
        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }

    /**
     * Asks for a minimum and a maximum. The sure button passes both as trimmed strings in a
     * String[] set as the clicked view's tag, so the listener reads v.getTag(); nothing is parsed
     * or compared here.
     */
    public static Dialog showRangeDialog(final Context context, final View.OnClickListener sureListener,
                                         final View.OnClickListener cancelListener, boolean cancelabel) {
        final Dialog dialog = new Dialog(context,
                R.style.Dialog_Center);
        dialog.setCanceledOnTouchOutside(cancelabel);

        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(
                R.layout.widget_dialog_range, null);
        final EditText minEdt = (EditText) inflate
                .findViewById(R.id.min_edt);
        final EditText maxEdt = (EditText) inflate
                .findViewById(R.id.max_edt);
        TextView dialog_center_cancel = (TextView) inflate
                .findViewById(R.id.dialog_center_cancel);
        TextView dialog_center_sure = (TextView) inflate
                .findViewById(R.id.dialog_center_sure);

        dialog_center_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog_center_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String min = minEdt.getText().toString().trim();
                String max = maxEdt.getText().toString().trim();
                // Only the maximum is required: an empty maximum shows a toast and keeps the
                // dialog open, while an empty minimum is passed on as "". Example: min blank and
                // max " 500 " give {"", "500"}.
                if (TextUtils.isEmpty(max)) {
                    Toast.makeText(context, "最大金额必填", Toast.LENGTH_SHORT).show();
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String[] re = {min, max};
                    // With no sure listener the dialog still closes, but the entered values are
                    // dropped.
                    if (sureListener != null) {
                        v.setTag(re);
                        sureListener.onClick(v);
                    }
                }
            }
        });

        dialog.setContentView(inflate);
        dialog.show();
        return dialog;
    }


    /**
     * The url travels as the Intent's data Uri rather than as an extra.
     */
    public static void showPhoto(Context context, String url) {
        Intent showIntent = new Intent(context, PreviewImageAvtivity.class);
        showIntent.setData(Uri.parse(url));
        context.startActivity(showIntent);
    }

    /**
     * current is the starting index into urls, sent under "position"; the list itself goes under
     * "extra".
     */
    public static void showPhotos(Context context,
                                  ArrayList<String> urls, int current) {
        Intent showIntent = new Intent(context, PreviewImagesAty.class);
        showIntent.putExtra("position", current);
        showIntent.putStringArrayListExtra("extra", urls);
        context.startActivity(showIntent);
    }

    /**
     * Opens RegisteActivity with the boolean "extra" set to true, which is the only difference
     * from a plain start of that screen.
     */
    public static void goRestPwdActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, RegisteActivity.class);
        intent.putExtra("extra", true);
        activity.startActivity(intent);
    }
}
