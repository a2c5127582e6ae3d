/*
 * Reads a QR code from a picture the user picks through the system content chooser and returns its
 * text to the caller as a result extra. Pick results go through loadBitmap, which downsamples the
 * image so each side divided by the sample size is at most MAX_DECODE_SIZE. decodeBitmap then runs
 * decode and, on a hit, handleDecode sets RESULT_OK and finishes. decode is static and uses no
 * activity state.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galnefen.kindergartenfamily.ui.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描手表二维码：把给定的图像（相册中的图片或相机的一帧）交给 zxing 识别，
 * 结果以 "result_code_text" 返回给调用者（WatchBoundActivity、WatchRegisterActivity）
 */
public class CaptureActivity extends ActionBarActivity {

    /**
     * Extra key under which the decoded text is put in the result Intent.
     */
    public static final String KEY_RESULT_CODE_TEXT = "result_code_text";
    private static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Upper bound in pixels for each side of the image after division by the sample size.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.title_activity_capture);

        Button pick = (Button) findViewById(R.id.capture_pick_image);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    // 注册手表时尚未登录
    @Override
    protected void validateUser() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and results without a Uri are ignored, so only a
        // picked image reaches decoding.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            if (bitmap == null) {
                makeToast("无法读取图片");
            } else {
                decodeBitmap(bitmap);
            }
        }
    }

    /**
     * 识别图像中的二维码：识别到则作为结果返回并关闭界面
     *
     * @return 是否识别到
     */
    public boolean decodeBitmap(Bitmap bitmap) {
        // Returns false after the toast and leaves the screen open, so the user can pick again.
        String text = decode(bitmap);
        if (text == null) {
            makeToast("未识别到二维码");
            return false;
        }
        handleDecode(text);
        return true;
    }

    /**
     * 用 zxing 识别图像，识别不到返回 null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Needs one ARGB int per pixel: a 1024x768 image takes 786,432 ints, about 3 MB.
        // RGBLuminanceSource turns these into grey levels, and HybridBinarizer turns those into
        // black and white for the reader.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for a more thorough search, and CHARACTER_SET makes zxing read
        // the payload bytes as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            // MultiFormatReader reports "no code found" by throwing, so this is the normal miss
            // path.
            return null;
        }
    }

    /**
     * 把识别结果返回给调用者
     */
    public void handleDecode(String text) {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_CODE_TEXT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size. It consumes the stream, so a second stream
            // is opened for the real decode.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles the power-of-two sample size until both sides fit. For a 3000x2000 image the
            // size goes from 1 (3000 > 1024) to 2 (1500 > 1024) to 4 (750 and 500), so the image
            // decodes at about 750x500.
            while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A Uri that cannot be opened or read ends here with null, and onActivityResult shows
            // a toast.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
