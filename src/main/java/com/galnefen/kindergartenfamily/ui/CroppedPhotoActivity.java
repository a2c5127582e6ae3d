/*
 * Lets the user crop a picture to a square and returns the result to the calling activity. The
 * source path comes from the launching intent's data URI; it is loaded through AndroidUtils.getBit
 * and shown in a CropImageView with a fixed 10:10 aspect ratio. A second button rotates the image
 * 90 degrees per press. Confirming crops the image and writes a JPEG on a background thread, then
 * finishes with RESULT_OK and the file URI, or with RESULT_CANCELED when external storage is not
 * mounted.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.galnefen.cropper.CropImageView;
import com.galnefen.kindergartenfamily.common.AndroidUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CroppedPhotoActivity extends BaseActivity {

    private Button sure;
    private Button rotate;

    /**
     * Set by the worker thread and recycled there once it has been written to disk.
     */
    private Bitmap croppedImage;

    private static final int ON_TOUCH = 1;
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private static final int ROTATE_NINETY_DEGREES = 90;
    /**
     * Stays null unless external storage is mounted; a null value selects the cancel branch.
     */
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
    }

    private void findView() {
        setContentView(R.layout.activity_cropped_photo);
        sure = (Button) findViewById(R.id.local_list_sure);
        // The caller must supply a data URI, and its path is read as a local file path.
        String url = getIntent().getData().getPath();
        final Bitmap bitmap = AndroidUtils.getBit(this, url);
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        // A fixed ratio keeps the crop box at the set proportions while the user drags it.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setGuidelines(ON_TOUCH);
        rotate = (Button) findViewById(R.id.local_list_preview);
        rotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }
        });
        // Equal width and height values make the crop box square.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
                DEFAULT_ASPECT_RATIO_VALUES);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown on the UI thread before the work moves to the background thread.
                progressDialog.show();
                new Thread() {
                    public void run() {
                        // Cropping, compression and file writing all run off the UI thread.
                        croppedImage = cropImageView.getCroppedImage();
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            savePath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/kindergarten/Update/";
                            File file = new File(savePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                        if (savePath != null) {
                            File f = new File(savePath + "headPhoto.tmp");
                            // Any earlier temp file is deleted so the new crop replaces it under
                            // the same name.
                            if (f.exists()) {
                                f.delete();
                            }
                            try {
                                // The JPEG quality of 30 on the 0-100 scale below trades detail
                                // for a small file.
                                FileOutputStream out = new FileOutputStream(f);
                                //压缩图片
                                croppedImage.compress(Bitmap.CompressFormat.JPEG,
                                        30, out);
                                out.flush();
                                out.close();
                                // The bitmap is recycled to free its memory once written, so it
                                // must not be used after this point.
                                if (!croppedImage.isRecycled()){
                                    croppedImage.recycle();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The caller reads the saved file's location from this result intent's
                            // data.
                            Intent intent = new Intent();
                            intent.setData(Uri.fromFile(f));
                            setResult(RESULT_OK, intent);
                            finish();
                            progressDialog.dismiss();
                        } else {
                            // Reached only when storage was not mounted, so nothing was written.
                            setResult(RESULT_CANCELED);
                            finish();
                            progressDialog.dismiss();
                        }
                    };
                }.start();
            }
        });
    }
}
