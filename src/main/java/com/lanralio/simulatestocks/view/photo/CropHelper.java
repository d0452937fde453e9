/*
 * Runs the pick, crop and save flow for a photo on behalf of the caller's Activity. startCamera or
 * startAlbum launches the system screen, and the caller hands each result back by request code.
 * getDataFromCamera or getDataFromAlbum then passes the image Uri to startCrop, and savePhoto
 * takes the cropped bitmap from the crop result. Camera shots go to the fixed file
 * dirPath/fileName.jpg, which getCameraFile rebuilds for both writing and reading, so dirPath and
 * fileName must not change between startCamera and getDataFromCamera.
 */
package com.lanralio.simulatestocks.view.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lanralio.simulatestocks.util.UIToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照或从相册选取图片并剪切
 * 结果在调用者的onActivityResult中按请求码交回：
 * 相册 2106 -> getDataFromAlbum，拍照 2107 -> getDataFromCamera，剪切 2108 -> savePhoto
 */
public class CropHelper {
    /** 相册选择 */
    public static final int REQUEST_ALBUM = 2106;
    /** 拍照 */
    public static final int REQUEST_CAMERA = 2107;
    /** 剪切 */
    public static final int REQUEST_CROP = 2108;
    /** 剪切后图片的宽高(像素) */
    private static final int CROP_SIZE = 300;

    /**
     * The Activity that starts every request and so receives every result; it is also the context
     * for the toast.
     */
    private Activity activity;
    /** 拍照图片保存目录 */
    private String dirPath;
    /** 拍照图片文件名(不含扩展名) */
    private String fileName;

    public CropHelper(Activity activity, String dirPath, String fileName) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Rebuilds the same path from dirPath and fileName on each call, so startCamera and
     * getDataFromCamera agree on one file without storing it.
     */
    private File getCameraFile() {
        return new File(dirPath, fileName + ".jpg");
    }

    /**
     * 拍照，照片写入 dirPath/fileName.jpg
     */
    public void startCamera() {
        // Without mounted external storage the camera has nowhere to write, so no request is
        // started and the caller never gets a REQUEST_CAMERA result.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            UIToast.showToast(activity, "sdcard无效或没有插入!");
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = getCameraFile();
        // An older photo is removed first, so a cancelled capture leaves no file to crop.
        f.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the photo into this file instead of returning it,
        // which is why getDataFromCamera ignores its Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选取图片
     */
    public void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 拍照返回：剪切拍好的照片。照片已写入文件，data 一般为空
     */
    public void getDataFromCamera(Intent data) {
        File f = getCameraFile();
        // An absent or empty file means no photo was taken, since startCamera deleted the old one;
        // then no crop starts and nothing more reaches the caller.
        if (f.exists() && f.length() > 0) {
            startCrop(Uri.fromFile(f));
        }
    }

    /**
     * 相册返回：剪切选中的图片，取消时 data 为空
     */
    public void getDataFromAlbum(Intent data) {
        // A cancelled pick gives null data or no Uri; then no crop is started.
        if (data != null && data.getData() != null) {
            startCrop(data.getData());
        }
    }

    /**
     * 剪切为正方形，剪切结果的Bitmap放在返回Intent的"data"中
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // return-data makes the crop screen put the bitmap itself into the result under "data",
        // where savePhoto reads it; with CROP_SIZE 300 that is a 300x300 bitmap.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 剪切返回：把剪切后的图片保存到 path 并显示在 imageView 上
     *
     * @return 保存成功返回true
     */
    public boolean savePhoto(Intent data, String path, ImageView imageView) {
        // A missing bitmap ends here with false, before any file or folder is created.
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Declared outside the try so finally can close it on every path, including the early
        // return when compress fails.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The view is updated only after the JPEG was written and the stream closed without an
        // IOException reaching the catch.
        imageView.setImageBitmap(bitmap);
        return true;
    }
}
