/*
 * Drives one step of an onboarding flow whose title reads "投顾入驻": the user picks a photo from the
 * camera or album, crops it, and uploads it. Taps on the mark or re-upload button open a bottom
 * sheet, and its choices hand off to CropHelper, whose results come back through onActivityResult.
 * A successful crop is saved to FileUtil.getUserPhotoPath() and that file is uploaded. The
 * server's returned path is stored in the InterestInfo received from the launching intent, which
 * is then forwarded to SubmitExamActivity. When that activity returns RESULT_OK, this one also
 * returns RESULT_OK and finishes.
 */
package com.lanralio.simulatestocks.interest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanralio.common_library.util.AppCacheManager;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.dialog.PopDialog;
import com.lanralio.simulatestocks.dialog.ProBarDialog;
import com.lanralio.simulatestocks.entity.InterestInfo;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.net.IUserNet;
import com.lanralio.simulatestocks.util.Config;
import com.lanralio.simulatestocks.util.FileUtil;
import com.lanralio.simulatestocks.util.StringUtil;
import com.lanralio.simulatestocks.view.photo.CropHelper;
import com.lanralio.simulatestocks.view.photo.OSUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SubmitExamActivity; its value must stay distinct from the CropHelper
     * request codes that share the same switch in onActivityResult.
     */
    private static final int FINISH_ACTIVITY = 100;

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;


    private LayoutInflater inflater;
    private TextView btnClickMark;
    /**
     * 截图方式选择对话框
     */
    private PopDialog popDialog;
    private CropHelper mCropHelper;
    private Button btnReUpload;
    private Button btnNext;

    private ImageView imgPhoto;

    private IUserNet net;
    private ProBarDialog dialog;

    /**
     * Server-relative path of the uploaded photo, set only by a successful upload response.
     */
    private String strPhoto;
    private RelativeLayout layPhoto ;

    /**
     * May be null if the launching intent lacks "interestInfo"; the upload path checks for that,
     * but it is still forwarded to the next screen as is.
     */
    private InterestInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idphoto);
        inflater = getLayoutInflater();
        // The cache directory given here is the same one wiped after a successful upload, so
        // changing one path means changing the other.
        mCropHelper = new CropHelper(UploadPhotoActivity.this, OSUtils.getSdCardDirectory() + "/stocks/cache_images",
                "inrest_idphoto");
        info = (InterestInfo) getIntent().getSerializableExtra("interestInfo");
        findView();
    }

    private void findView(){
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);

        layPhoto = (RelativeLayout) findViewById(R.id.lay_photo_mark);
        btnClickMark = (TextView) findViewById(R.id.btn_click_mark);
        btnReUpload = (Button) findViewById(R.id.btn_reupload);
        btnNext = (Button) findViewById(R.id.btn_next);

        imgPhoto = (ImageView) findViewById(R.id.img_photo);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("投顾入驻");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        btnClickMark.setOnClickListener(this);
        btnReUpload.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both the mark and the re-upload buttons open the same chooser, and the chooser's own
        // rows are routed back into this method through this listener.
        View takePopView = null;
        switch (view.getId()) {

            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_click_mark:
            case R.id.btn_reupload:
                takePopView = inflater.inflate(R.layout.popwindow_confirm, null);
                // Despite its id, tv_delete is relabelled as the camera option, and its tap is
                // handled by the tv_delete case below.
                final TextView tv01 = (TextView) takePopView.findViewById(R.id.tv_delete);
                TextView btnCannel = (TextView) takePopView.findViewById(R.id.tv_cancel);
                LinearLayout lay_camera = (LinearLayout) takePopView.findViewById(R.id.lay_camera);

                lay_camera.setVisibility(View.VISIBLE);

                tv01.setText("拍照");

                lay_camera.setOnClickListener(this);
                tv01.setOnClickListener(this);
                btnCannel.setOnClickListener(this);
                // A new dialog is built on every open, and popDialog always refers to the latest
                // one, which the option cases dismiss.
                popDialog = new PopDialog(this, R.style.DialogTheme, takePopView);
                Window window = popDialog.getWindow();
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 0;
                // Setting y to the full display height pushes the dialog to the bottom edge, and
                // MATCH_PARENT width makes it span the screen.
                wl.y = getWindowManager().getDefaultDisplay().getHeight();
                // 以下这两句是为了保证按钮可以水平满屏
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // 设置显示位置
                popDialog.onWindowAttributesChanged(wl);
                popDialog.show();
                break;
            case R.id.btn_next:

                // Forwards info, including any photo URL set by a successful upload, to the exam
                // submission step.
                Intent intent_submit = new Intent(UploadPhotoActivity.this, SubmitExamActivity.class);
                intent_submit.putExtra("interestInfo",info);

                startActivityForResult(intent_submit,FINISH_ACTIVITY);

                break;
            case R.id.tv_delete://拍照
                mCropHelper.startCamera();
                popDialog.dismiss();
                break;
            // The lay_camera row starts the album picker, while the row labelled "拍照" starts the
            // camera.
            case R.id.lay_camera:
                mCropHelper.startAlbum();
                popDialog.dismiss();
                break;
            case R.id.tv_cancel:
                popDialog.dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只处理成功的请求
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Passes the successful completion of the later step back to this activity's own
            // caller.
            case FINISH_ACTIVITY:
                setResult(RESULT_OK);
                finish();
                break;
            // Album and camera results are only handed to CropHelper; the cropped image comes back
            // later under REQUEST_CROP.
            case CropHelper.REQUEST_ALBUM:
                mCropHelper.getDataFromAlbum(data);
                break;
            case CropHelper.REQUEST_CAMERA:
                mCropHelper.getDataFromCamera(data);
                break;
            case CropHelper.REQUEST_CROP:
                // Without the "data" bitmap extra there is nothing to save or upload, so the crop
                // is silently dropped.
                if (data == null || data.getParcelableExtra("data") == null)
                    return;
                // savePhoto must write the file before uploadHeadPic runs, because the upload
                // reads from this same path rather than from the bitmap.
                boolean result = mCropHelper.savePhoto(data, FileUtil.getUserPhotoPath(), imgPhoto);
                if (result) {
                    uploadHeadPic((Bitmap) data.getParcelableExtra("data"));
                } else
                    showToast("剪切头像保存失败");
                break;
            default:
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadHeadPic(Bitmap bitmap) {
        // The network interface is created lazily on the first upload and reused after that.
        if (net == null) {
            net = Config.getInstance().getNetFactoryControl().getUserNet();
        }
        dialog = new ProBarDialog(this, R.style.DialogTheme);
        dialog.setDealMessage("正在上传中...");
        dialog.show();

        // The token header is added before the request is issued so the upload call carries it.
        HttpClientContext.getInstance().addTokenHeader(this);

        // Sends the file at FileUtil.getUserPhotoPath() with the argument 1, and handles the
        // server's response as UTF-8 text.
        net.uploadUserPhoto(FileUtil.getUserPhotoPath(), 1, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(400);
                System.out.println("网络错误：" + responseString);
                // The progress dialog is dismissed and cleared in every exit path; clearing it
                // keeps a later callback from dismissing it twice.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("访问成功：" + responseString);
                try {
                    JSONObject response = new JSONObject(responseString);
                    int code = response.optInt("code");
                    // Only code 20000 takes the success path. Any other code is turned into a
                    // message by StringUtil.toastMessage, and the UI stays unchanged.
                    if (code == 20000) {
                        strPhoto = response.optString("data");

                        if (info != null){
                            info.setPhotoUrl(strPhoto);
                        }

                        // Hides the upload prompt overlay, shows the re-upload button, and enables
                        // the next step, which is only enabled from here.
                        layPhoto.setVisibility(View.GONE);
                        btnReUpload.setVisibility(View.VISIBLE);

                        btnNext.setEnabled(true);

                        // Clears the crop cache directory set up in onCreate, since the photo is
                        // now on the server.
                        File f = new File(OSUtils.getSdCardDirectory() + "/stocks/cache_images");
                        if (f != null)
                            AppCacheManager.deleteFolderFile(f.getAbsolutePath(), true);

                        // The displayed image is the server copy, built by prefixing the returned
                        // relative path. On failure or cancellation a bundled placeholder icon is
                        // shown instead.
                        ImageLoader.getInstance().displayImage("http://files.stocks.example" + strPhoto, imgPhoto, new ImageLoadingListener() {//头像
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                imgPhoto.setImageResource(R.mipmap.icon_photo_test);

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                imgPhoto.setImageResource(R.mipmap.icon_photo_test);

                            }
                        });

                    } else {
                        showToast(StringUtil.toastMessage(code));
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("数据格式错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    showToast("异常错误");
                }

            }

        });
    }
}
