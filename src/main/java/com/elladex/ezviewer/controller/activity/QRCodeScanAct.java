/*
 * Starts the camera or a gallery picker for a result, turns the returned picture into a bitmap and
 * decodes a QR code from it with ZXing. Any failure, from reading the picture to decoding, ends in
 * the same "no QR code" tip and toast.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads a device's QR code from a picture taken with the camera or chosen from the gallery. The
 * text (a registration code or an address) goes back to the add screen that asked for it
 * (extra "come_from" = COME_FROM_ADD_DEVICE), or opens the add screen with it (extra "qrText").
 */
public class QRCodeScanAct extends FragActBase {

    /**
     * Any come_from other than COME_FROM_ADD_DEVICE, this value or none included, leads to opening
     * the add screen.
     */
    public static final String COME_FROM_DEVICELIST = "deviceList";
    public static final String COME_FROM_ADD_DEVICE = "addDevice";

    /**
     * Tell onActivityResultCallback where the picture came from; any code but REQUEST_CAMERA is
     * read as a gallery content URI.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    TextView mTip;

    void clickCamera() {
        // With no output URI the camera returns only a small thumbnail in the "data" extra, which
        // is what gets decoded.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    void clickGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    void clickBack() {
        finish();
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results leave the screen as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String text = null;
        try {
            Bitmap picture = requestCode == REQUEST_CAMERA ? (Bitmap) data.getExtras().get("data")
                    : BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            text = decode(picture);
        } catch (Exception e) {
            KLog.e(true, "no QR code read: " + e);
        }
        if (text == null) {
            mTip.setText(R.string.dev_qr_none);
            ToastUtil.shortShow(this, R.string.dev_qr_none);
            return;
        }
        Intent result = new Intent();
        result.putExtra("qrText", text);
        // A caller from the add screen gets the text as its result; otherwise the add screen opens
        // carrying "qrText".
        if (COME_FROM_ADD_DEVICE.equals(getIntent().getStringExtra("come_from"))) {
            setResult(RESULT_OK, result);
        } else {
            openAct(result, AddDeviceAct.class, true);
        }
        finish();
    }

    /** The text of the QR code in the picture; throws when there is none. */
    static String decode(Bitmap picture) throws Exception {
        // Copies the ARGB pixels row by row with stride w into one array, e.g. 640 x 480 gives
        // 307200 ints, then binarizes them for the QR reader.
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    /**
     * Left empty: this screen needs no theme or refresh handling.
     */
    @Override
    public void iniTheme() {
    }

    @Override
    public void refreshUI() {
    }

    /**
     * Bus messages are ignored here.
     */
    @Override
    public void onEventMainThread(APIMessage msg) {
    }
}
