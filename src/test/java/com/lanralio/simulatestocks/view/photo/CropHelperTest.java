package com.lanralio.simulatestocks.view.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 换头像：相册(2106)选图后剪切(2108)，剪切结果保存到文件并显示；没有图片时不保存。 */
    @Test
    public void pickCropAndSavePhoto() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        CropHelper helper = new CropHelper(activity, tmp.getRoot().getPath(), "head");

        helper.startAlbum();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(2106, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        helper.getDataFromAlbum(null);// cancelled: nothing to crop
        assertEquals(null, shadow.getNextStartedActivityForResult());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        helper.getDataFromAlbum(new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(2108, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        assertTrue(crop.intent.getBooleanExtra("return-data", false));

        File saved = new File(tmp.getRoot(), "photo/user.jpg");
        ImageView imageView = new ImageView(activity);
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertTrue(helper.savePhoto(cropped, saved.getPath(), imageView));
        assertTrue(saved.length() > 0);
        assertNotNull(imageView.getDrawable());

        assertFalse(helper.savePhoto(new Intent(), new File(tmp.getRoot(), "none.jpg").getPath(), imageView));
    }
}
