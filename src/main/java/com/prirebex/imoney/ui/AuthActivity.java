/*
 * Lets a user submit a verification image, either a business license or a personal ID photo with a
 * name and number, picked from the gallery or the camera, uploaded, and handed back to the caller
 * as an activity result. Intent extras choose which ViewStub is inflated and prefill the image URL
 * and ID type. When a User is passed in, submitting saves that user's profile instead. Picks
 * arrive in onActivityResult, are written to a local JPEG, previewed and kept in uploadFile, which
 * the submit button, or with a User the pick itself, sends through uploadHeadPic. The isUploading
 * flag is set before an upload request and cleared in onRequestFinish, so a second upload cannot
 * start while one is in flight.
 */
package com.prirebex.imoney.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.User;
import com.prirebex.imoney.events.UserChangeEvent;
import com.prirebex.imoney.net.NetBuilder;
import com.prirebex.imoney.net.NetEngine;
import com.prirebex.imoney.net.ParamsUtils;
import com.prirebex.imoney.net.RequestCompleteListener;
import com.prirebex.imoney.net.Response;
import com.prirebex.imoney.net.UrlAdress.Api;
import com.prirebex.imoney.utils.ConstantValues;
import com.prirebex.imoney.utils.ImageUtils;
import com.prirebex.imoney.utils.Utils;
import com.prirebex.imoney.view.ActionSheet;
import com.prirebex.imoney.view.PressedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class AuthActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ActionSheet.ActionSheetListener, RequestCompleteListener {

    @ViewInject(R.id.title_tv)
    private TextView titleTv;
    @ViewInject(R.id.action)
    private TextView actionTv;

    /**
     * Read from the "type" extra and compared with FillRegisterActivity's company and personal
     * constants; any other value inflates neither stub, so the image and input views stay null.
     */
    private int usrType = 0;
    /**
     * Labels for the pick sheet; onSheetClick switches on these same resource ids.
     */
    private static final int sheetItems[] = {R.string.phone_dcim, R.string.camera};
    private PressedImageView licenseImg;
    /**
     * Local JPEG from the last camera or gallery pick; while it is null, uploadHeadPic returns
     * picUrl instead of uploading.
     */
    private File uploadFile;
    /**
     * Passed into the upload params: LICENSE for company, ID_CARD for personal, and null for any
     * other type.
     */
    private ConstantValues.FileType fileType;
    private PressedImageView usrImg;
    private EditText usrName;
    private EditText usrIdNum;
    private RadioGroup ic_rdg;
    /**
     * Image URL that starts as the "web_url" extra, is replaced by the response data after an
     * upload, and is returned to the caller.
     */
    private String picUrl;
    /**
     * ID document kind: "1" for an ID card and "2" for the other button; the radio listener
     * rewrites it.
     */
    private String caType;
    /**
     * When non-null, each pick uploads at once and the submit button saves this user's profile
     * instead of only returning a result.
     */
    private User mUser;

    /**
     * Also reset after the save-profile request, because onRequestFinish runs for every request on
     * this listener.
     */
    private boolean isUploading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.include_header_title);
        setContentView(R.layout.activity_submit_license);
    }

    @Override
    protected void onInit() {
        // All extras are read before any stub is inflated, because the inflate listeners use
        // picUrl and caType.
        usrType = getIntent().getIntExtra("type", 0);
        picUrl = getIntent().getStringExtra("web_url");
        caType = getIntent().getStringExtra("ca_type");
        mUser = (User) getIntent().getSerializableExtra("extra");
        actionTv.setText("提交");
        // 275: company license, 274: personal identity
        if (usrType == FillRegisterActivity.TYPE_COMPANY) {
            ViewStub stub = (ViewStub) findViewById(R.id.company_license);
            titleTv.setText("营业执照认证");
            fileType = ConstantValues.FileType.LICENSE;
            // The listener must be registered before inflate(), since ViewStub calls it during
            // inflation; licenseImg exists only after that call.
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub arg0, View view) {
                    licenseImg = (PressedImageView) view
                            .findViewById(R.id.license_img);
                    licenseImg.setOnClickListener(AuthActivity.this);
                    ImageUtils.getInstance(mContext).show(licenseImg,
                            picUrl);
                }
            });
            stub.inflate();

        } else if (usrType == FillRegisterActivity.TYPE_PERSONAL) {
            ViewStub stub = (ViewStub) findViewById(R.id.personal_license);
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub arg0, View view) {
                    ic_rdg = (RadioGroup) view
                            .findViewById(R.id.type_rgp);
                    usrImg = (PressedImageView) view.findViewById(R.id.usr_img);
                    usrName = (EditText) view.findViewById(R.id.user_name);
                    usrIdNum = (EditText) view.findViewById(R.id.user_id_num);
                    usrImg.setOnClickListener(AuthActivity.this);
                    ic_rdg.setOnCheckedChangeListener(AuthActivity.this);
                    ImageUtils.getInstance(mContext).show(usrImg,
                            picUrl);
                    //回显
                    String caNo = getIntent().getStringExtra("ca_no");
                    String name = getIntent().getStringExtra("name");
                    if (!TextUtils.isEmpty(caNo)) {
                        usrIdNum.setText(caNo);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        usrName.setText(name);
                    }
                    // Checking a button fires onCheckedChanged, which sets the hint and rewrites
                    // caType, so a missing or unknown ca_type ends up as "2".
                    if (TextUtils.equals("1", caType)) {
                        ic_rdg.check(R.id.id_card);
                    } else {
                        ic_rdg.check(R.id.passport);
                    }
                }
            });
            // Inflation runs the listener above, so the personal views are bound by the time
            // onInit returns.
            stub.inflate();
            titleTv.setText("身份认证");
            fileType = ConstantValues.FileType.ID_CARD;

        }

    }

    @Override
    protected void onListener() {
        actionTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here: the ID photo falls through, so both image views open the same pick
            // sheet.
            case R.id.usr_img:
                //弹窗
            case R.id.license_img:
                Utils.showActionSheet(this, sheetItems, this);
                break;
            case R.id.action:
                // With a User, the picture was already uploaded right after picking, so submit
                // only saves the profile.
                if (mUser != null) {
                    saveUser();
                } else {
                    if (usrType == FillRegisterActivity.TYPE_PERSONAL) {
                        // Personal submissions need both a name and a number; company ones go
                        // straight to uploadHeadPic.
                        if (!TextUtils.isEmpty(usrIdNum.getText().toString()) && !TextUtils.isEmpty(usrName.getText().toString())) {
                            uploadHeadPic(uploadFile);
                        } else {
                            showToast("请完善信息再提交！");
                        }


                    } else {
                        uploadHeadPic(uploadFile);
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * Builds save-profile params from the stored user, the typed ID number and the literal "2",
     * and posts them. It then sets the CA number and audit flag on mUser before the reply arrives.
     * onRequestSuccess persists that changed user.
     */
    private void saveUser() {
        if (!TextUtils.isEmpty(usrIdNum.getText().toString()) && !TextUtils.isEmpty(usrName.getText().toString())) {
            ConstantValues.UserType type;
            // A user type of "1" maps to PERSONAL; any other value, null included, maps to
            // COMPANY.
            if (TextUtils.equals("1", mUser.getUserType())) {
                type = ConstantValues.UserType.PERSONAL;
            } else {
                type = ConstantValues.UserType.COMPANY;
            }
            RequestParams params = ParamsUtils.saveUserInfoParams(type, mUser.getName(), mUser.getDisableName(), mUser.getUserName(),
                    mUser.getHangyefenglei1(), mUser.getHangyefenglei2(), usrIdNum.getText().toString(), "2");
            new NetBuilder<String>().api(Api.API_SAVE_USER_INFO).params(params).httpMethod(NetEngine.POST).listen(this).build().execute();
            mUser.setCA_NO(usrIdNum.getText().toString());
            if (!TextUtils.isEmpty(usrIdNum.getText().toString())) {
                mUser.setIdCardAudit("1");
            }
        } else {
            showToast("请完善信息再提交！");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup rgp, int which) {
        // Only the two known buttons change anything; other ids leave the hint and caType
        // untouched.
        switch (which) {
            case R.id.id_card:
                usrIdNum.setHint("身份证号");
                caType = "1";
                break;
            case R.id.passport:
                usrIdNum.setHint("手机号");
                caType = "2";
                break;
        }
    }

    @Override
    public void onSheetClick(ActionSheet actionSheet, int which) {
        // Acts only when which equals one of the label resource ids in sheetItems; any other value
        // does nothing.
        switch (which) {
            case R.string.camera:
                Utils.startCamera(this);
                break;
            case R.string.phone_dcim:
                Utils.startDCIM(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routing uses the request code alone; resultCode is not checked, and both handlers return
        // early on null data.
        switch (requestCode) {
            case ConstantValues.LAUNCH_CAMERA_CODE:
                handleCameraBack(data);
                break;
            case ConstantValues.LAUNCH_DCIM_CODE:
                handleDCIMBack(data);
                break;

            default:
                break;
        }

    }

    private void handleCameraBack(Intent intent) {
        if (intent == null) {
            return;
        }
        // Nothing is saved, previewed or uploaded unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The file name is the current time formatted as yyyyMMdd_hhmmss plus ".jpg", and it
            // is shown in a toast.
            String name = DateFormat.format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA)) + ".jpg";
            Toast.makeText(this, name, Toast.LENGTH_LONG).show();
            Bundle bundle = intent.getExtras();
            // The captured image is read from the "data" entry of the returned extras.
            Bitmap bitmap = (Bitmap) bundle.get("data");
            FileOutputStream b = null;
            File file = new File(ConstantValues.TAKE_PICTURE_PATH);
            // Creates the target directory on first use so that FileOutputStream can open the
            // file.
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = ConstantValues.TAKE_PICTURE_PATH + name;
            try {
                b = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any non-company type previews in usrImg.
            if (usrType == FillRegisterActivity.TYPE_COMPANY) {
                licenseImg.setImageBitmap(bitmap);
            } else {
                usrImg.setImageBitmap(bitmap);
            }
            // The path is kept for the next submit; with a User it is uploaded at once.
            uploadFile = new File(fileName);
            if (mUser != null) {
                uploadHeadPic(uploadFile);
            }
        }

    }

    private void handleDCIMBack(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Uri originalUri = intent.getData();
            BitmapFactory.Options op = new BitmapFactory.Options();
            // inSampleSize 2 halves each side, so a 4000x3000 photo decodes to 2000x1500, a
            // quarter of the pixels.
            op.inSampleSize = 2;
            ContentResolver resolver = getContentResolver();
            Bitmap bitmap = BitmapFactory.decodeStream(
                    resolver.openInputStream(originalUri), null, op);

            FileOutputStream b = null;
            // The decoded bitmap is re-encoded into a file from Utils, so the upload sends a local
            // JPEG instead of the content URI.
            File outFile = Utils.getOutputMediaFile();
            try {
                b = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (usrType == FillRegisterActivity.TYPE_COMPANY) {
                // The preview loads from the saved file path through the same loader that is used
                // for URLs.
                ImageUtils.getInstance(this).show(licenseImg, outFile.getAbsolutePath());
            } else {
                ImageUtils.getInstance(this).show(usrImg, outFile.getAbsolutePath());
            }
            uploadFile = outFile;
            // Recycling is possible because the preview is loaded from the file, not from this
            // bitmap object.
            bitmap.recycle();
        } catch (IOException e) {
        }
        // This runs outside the try, so after an IOException it uploads whatever uploadFile
        // already held.
        if (mUser != null) {
            uploadHeadPic(uploadFile);
        }
    }

    private void uploadHeadPic(File file) {
        if (!isUploading) {
            // The field decides here, not the parameter; every caller passes uploadFile, so the
            // two agree.
            if (uploadFile != null) {
                isUploading = true;
                RequestParams params = ParamsUtils.uploadheadPicParams(file, fileType);
                new NetBuilder<String>().api(Api.API_POST_UPLOAD_HEAD_PIC).httpMethod(NetEngine.POST).params(params)
                        .listen(this).build().execute();
            } else {
                // Without a new pick, an existing URL is enough: the result carries it back with
                // the typed number and ID type, and the screen closes.
                if (!TextUtils.isEmpty(picUrl)) {
                    Intent intent = new Intent();
                    intent.putExtra("web_url", picUrl);
                    if (usrIdNum != null && !TextUtils.isEmpty(usrIdNum.getText().toString())) {
                        String ca_no = usrIdNum.getText().toString();
                        intent.putExtra("ca_no", ca_no);

                    }
                    intent.putExtra("ca_type", caType);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请完善信息再提交！");
                }
            }
        }
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestSuccess(Response response, int whichApi) {
        // Both requests report here, and whichApi tells which one answered.
        switch (whichApi) {
            case Api.API_POST_UPLOAD_HEAD_PIC:
                // The response data is taken as the uploaded image URL.
                picUrl = response.getData();
                if (usrType == FillRegisterActivity.TYPE_COMPANY) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("web_url", picUrl));
                } else {
                    String ca_no = usrIdNum.getText().toString();
                    setResult(Activity.RESULT_OK, new Intent().putExtra("ca_no", ca_no).putExtra("web_url", picUrl).putExtra("ca_type", caType));
                }
                // With a User, the screen stays open so that the next submit can save the profile
                // with the new image URL.
                if (mUser != null) {
                    mUser.setIdCardUrl(picUrl);
                } else {
                    finish();
                }

                break;
            case Api.API_SAVE_USER_INFO:
                // Persists and broadcasts the user changed in saveUser, then closes with the
                // "renzheng" flag set.
                IApplication.getInstance().saveUser(mUser);
                EventBus.getDefault().post(new UserChangeEvent(mUser));
                Intent intent = new Intent();
                intent.putExtra("renzheng", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
                showToast("保存成功！");
                break;
        }

    }

    @Override
    public void onRequestFailed(String msg, int whichApi) {
        // A failure only shows the message; isUploading is still reset in onRequestFinish.
        showToast(msg);
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
        // Clearing the flag here lets the user retry after either success or failure.
        isUploading = false;
    }

    @Override
    protected void onDestroy() {
        // Only the reference is dropped; the saved JPEG stays on disk.
        uploadFile = null;
        super.onDestroy();
    }

    @OnClick(R.id.back_img)
    public void onBackImg(View view) {
        finish();
    }
}
