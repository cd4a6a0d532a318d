/*
 * Scans a code from a picked image instead of only the live camera, building on the barcode
 * capture activity that drives the camera preview. The album button opens an image picker, and the
 * returned URI is loaded as a Bitmap. That Bitmap is turned into a ZXing BinaryBitmap through an
 * RGB luminance source and a global histogram binarizer, then decoded with MultiFormatReader. If
 * decoding the whole image throws, the same URI is decoded again using only its bottom 15% strip.
 * A decoded text is handed back to the caller as the SCAN_RESULT extra with RESULT_OK.
 */
package com.telsavo.reader.ui.scancode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import com.telsavo.reader.utils.DrawableUtils;
import com.telsavo.reader.utils.toast.ToastUtil;

public class ActivityScancode extends CaptureActivity {

    /**
     * Request code that ties the picker launched by openAlbum to the branch in onActivityResult
     * that decodes the picked image.
     */
    private static final int REQUEST_CODE_ALBUM = 10010;

    @Override
    public DecoratedBarcodeView initializeContent() {
        // The capture base class uses the returned view as its scanner surface, so this layout
        // must contain a DecoratedBarcodeView with id codeView.
        setContentView(R.layout.common_activity_scancode);
        return findViewById(R.id.codeView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //相册
        findViewById(R.id.tv_album).setOnClickListener(v -> onAlbumClick(v));
        findViewById(R.id.img_back).setOnClickListener(v -> onBackClick(v));
        RelativeLayout layout = ((RelativeLayout)findViewById(R.id.layoutTitle));
        // The status bar offset is applied only on API 23 and above. The cast requires the title
        // layout's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            lp.topMargin = DrawableUtils.getStatusBarHeight();
            layout.setLayoutParams(lp);
        }
    }

    @SensorsDataInstrumented
    private void onAlbumClick(View view) {
        openAlbum();
        // The analytics click event is recorded after the picker has been launched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 打开相册的函数
     */
    public final void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 返回
     */
    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes go only to the base class, and a cancelled pick is
        // ignored without a message.
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                decodeFromUri(uri);
            } else {
                ToastUtil.show(R.string.album_error);
            }
        }
    }

    /**
     * 从图片地址解码二维码
     */
    public final void decodeFromUri(Uri uri) {
        try {
            // Any failure here, such as an unreadable URI or a failed decode, falls into the catch
            // and starts the cropped retry.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (bitmap != null) {
                BinaryBitmap binaryBitmap = toBinaryBitmap(bitmap);
                MultiFormatReader reader = new MultiFormatReader();
                // A reader created without hints tries all supported formats. When no code is
                // found it throws, which is what sends control to the bottom-strip fallback.
                Result result = reader.decodeWithState(binaryBitmap);
                handleResult(result);
                finish();
            } else {
                ToastUtil.show(R.string.image_load_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback loads the bitmap from the URI again rather than reusing the one loaded
            // above.
            decodeCroppedFromUri(uri);
        }
    }

    /**
     * 转换为 BinaryBitmap
     */
    public final BinaryBitmap toBinaryBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, so a 1080x1920 image needs 2,073,600 ints.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows are packed back to back as RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // GlobalHistogramBinarizer picks one black/white threshold for the whole image rather than
        // one per local block.
        return new BinaryBitmap(new GlobalHistogramBinarizer(source));
    }

    /**
     * 截取图片底部区域再识别
     */
    public final void decodeCroppedFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            if (bitmap != null) {
                Bitmap cropped = cropBottom(bitmap);
                BinaryBitmap binaryBitmap = toBinaryBitmap(cropped);
                MultiFormatReader reader = new MultiFormatReader();
                Result result = reader.decodeWithState(binaryBitmap);
                handleResult(result);
                finish();
            } else {
                ToastUtil.show(R.string.image_load_failed);
            }
        } catch (Exception e) {
            // This second pass is the last attempt. Any failure here only shows the
            // unrecognized-image toast.
            ToastUtil.show(R.string.image_unrecognized);
            e.printStackTrace();
        }
    }

    /**
     * 取底部15%的高度
     */
    public final Bitmap cropBottom(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a height of 2000 the crop height is 300, and the strip starts at y = 1700. The int
        // cast truncates, so a height of 6 or less gives 0 rows, which createBitmap rejects; the
        // caller's catch then reports the image as unrecognized.
        int cropHeight = (int) (height * 0.15F);
        return Bitmap.createBitmap(bitmap, 0, height - cropHeight, width, cropHeight);
    }

    /**
     * 处理二维码解码结果
     */
    public final void handleResult(Result result) {
        if (result != null) {
            Intent intent = new Intent();
            // The caller reads the decoded text under the key SCAN_RESULT.
            intent.putExtra("SCAN_RESULT", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //识别结果为空
            ToastUtil.show(R.string.empty_scan_result);
        }
    }
}
