/*
 * Takes camera photos into a cache folder on external storage and stamps a caption onto them.
 * takePic creates an empty timestamped file under cachePath and starts the camera with an intent
 * that writes into it. It returns that File so the caller can hand it to dealPic once the result
 * arrives. dealPic decodes the photo at half size, deletes the source and draws a red caption with
 * the current time. It saves the result as a new JPEG in the same folder and returns its path.
 * selectStore only launches a given activity for a result.
 */
package com.lanralio.simulatestocks.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class PhotoUtil {

	/*拍照图片保存路径*/
	public static final String cachePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "stocks"+
			File.separator + "cache_images"+File.separator; 
	
	/**
	 * 拍照
	 * @param activity
	 * @param requestCode
	 * @return
	 */
	public static File takePic(Activity activity, int requestCode){
		File f= null;
		// Without mounted external storage nothing is created or launched, and f is returned as
		// null after the toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			new DateFormat();
			CharSequence mstrJobTime = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA));
			// The name is a timestamp to the second plus a fixed suffix, so two calls within one
			// second map to the same file.
			String mCurrentPhotoPath = mstrJobTime + "finanx" + ".jpg";
			File dir = new File(cachePath);
			if(!dir.exists()){
				LogUtils.v("创建目录...");
				dir.mkdirs();
			}
			LogUtils.v("dir的路径是："+dir.getAbsolutePath());
			f = new File(cachePath,mCurrentPhotoPath); // 这里是设置图片文件名
			// Any earlier file with that name is removed so createNewFile below starts from an
			// empty file.
			f.delete();

			if (!f.exists()) {
				try {
					f.createNewFile();
					LogUtils.i("文件路径："+ f.getAbsolutePath() + " 文件是否存在： "+f.exists());
				} catch (IOException e) {
					e.printStackTrace();
					UIToast.showToast(activity, "图片创建失败!");
					// null tells the caller that no camera request was started.
					return null;
				}
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 照相
			// The camera writes the picture into this file. The result reaches activity's
			// onActivityResult under requestCode, so the caller must keep the returned File to
			// locate the photo.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			activity.startActivityForResult(intent, requestCode); // 用户点击了从照相机获取
		} else {
			UIToast.showToast(activity, "sdcard无效或没有插入!");
		}
		return f;
	}

	/**
	 * 选择本地图片
	 * @param activity
	 * @param requestCode
	 * @param  clazz
	 */
	public static void selectStore(Activity activity, int requestCode , Class clazz){
		// Starts clazz explicitly; whatever it returns arrives in activity's onActivityResult
		// under requestCode.
		Intent intent = new Intent(activity, clazz);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 处理图片文件(添加文字水印等)、返回文件路径
	 * @param context
	 * @param file
	 * @param msg
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dealPic(Context context, File file , String msg) {
		LogUtils.i("dealPic： 处理图片文件(添加文字水印等)、返回文件路径");
		String filePath = "";
		BitmapFactory.Options option = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half width and height, e.g. 4000x3000 becomes 2000x1500, a
		// quarter of the pixel memory.
		option.inSampleSize = 2;
		Bitmap photo = null;
		if((file !=null) && file.exists() ){
			photo = BitmapFactory.decodeFile(file.getPath(), option);
			// The source file is deleted once read, even when decoding returned null.
			file.delete();
		}
		new DateFormat();
		// The drawn text is msg followed directly by the current date and minute.
		String mstrTitle =  msg+DateFormat.format("yyyy-MM-dd HH:mm",
				Calendar.getInstance(Locale.CHINA));
		Resources resource = context.getResources();
		float scale = resource.getDisplayMetrics().density;
		System.out.println("scale值："+scale);
		// If the file was absent or could not be decoded, nothing is written and the empty
		// filePath is returned.
		if (photo != null) {
			Bitmap.Config bitmapConfig = photo.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			Bitmap bmpTemp = photo.copy(bitmapConfig, true);
			Canvas canvas = new Canvas(bmpTemp);
			// new antialised Paint
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// text color - red
			paint.setColor(Color.RED);
			// text size in pixels
			paint.setTextSize((int) (10 * scale * 2));
			// text shadow
			paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
			
			// Bounds are measured on msg alone, without the appended time, and are used only to
			// place the text.
			Rect textBounds = new Rect();
			paint.getTextBounds(msg, 0, msg.length(), textBounds);
			
			
			int bmpWidth = photo.getWidth();
			int bmpHeiht = photo.getHeight();
			
			// Integer division truncates before scaling. Width 2000 and text width 400 give 1600/5
			// = 320, times 2 = 640. Height 1500 and text height 60 give 1440/10 = 144, times 9 =
			// 1296, which is the text baseline.
			int x = (bmpWidth - textBounds.width())/5*2;
			int y = (bmpHeiht - textBounds.height())/10*9;
			
			LogUtils.v("文字位置 x = "+ x + "; y = " + y);

			canvas.drawText(mstrTitle, x, y, paint);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			// 保存图片
			String mCurrentPhotoPath = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA))+"machine" + ".jpg";
			// Same folder with a different suffix; compress below uses JPEG quality 100, the
			// highest setting.
			File newFile = new File(cachePath,mCurrentPhotoPath); 
			FileOutputStream bitmapWrater = null;
			try {
				bitmapWrater = new FileOutputStream(newFile);
				// A false result from compress is only left unlogged; the method goes on and still
				// returns the path.
				if (bmpTemp.compress(Bitmap.CompressFormat.JPEG, 100, bitmapWrater)) {
					LogUtils.v("保存文件成功文件位置是："+newFile.getAbsolutePath());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				// Closing here covers both the success path and a compress that returned false.
				if(bitmapWrater != null){
					try {
						bitmapWrater.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The path is returned even when opening the stream failed and nothing was written.
			filePath = newFile.getAbsolutePath();
			
			// Both bitmaps are recycled before returning, so neither may be drawn or read after
			// dealPic ends.
			destoryImage(bmpTemp);
		}
		destoryImage(photo);
		return filePath;
	}

	/**
	 * recycle frees the pixel memory; null is skipped so callers need not check.
	 */
	private static void destoryImage(Bitmap photo){
		//回收图片
		if(photo != null){
			photo.recycle();
		}
	}

}
