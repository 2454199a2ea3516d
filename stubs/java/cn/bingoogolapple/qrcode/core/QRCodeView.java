// Stand-in for BGAQRCode-Android core QRCodeView: a camera preview (android.hardware.Camera) with a
// scan box; preview frames and pictures are decoded with ZXing core and answered through Delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

@SuppressWarnings("deprecation")
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    protected Camera mCamera;
    protected final SurfaceView mSurfaceView;
    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    protected boolean mSurfaceReady;
    protected Boolean mIsDark;

    public QRCodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the back camera and shows its preview; failure goes to onScanQRCodeOpenCameraError. */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            mCamera.setDisplayOrientation(90);
            if (mSurfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    protected void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            if (mSpotAble) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /** Shows the scan box and decodes preview frames until a code is found. */
    public void startSpotAndShowRect() {
        mScanBoxView.setVisibility(VISIBLE);
        mSpotAble = true;
        startCamera();
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    public void stopCamera() {
        mSpotAble = false;
        mScanBoxView.setVisibility(GONE);
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    protected void setFlashMode(String mode) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture at picturePath and answers onScanQRCodeSuccess with the text or null. */
    public void decodeQRCode(String picturePath) {
        // The picture is read and decoded here on the calling thread before onScanQRCodeSuccess is
        // called, unlike the library, whose decodeQRCode hands the work to a background task and
        // answers afterwards, so a caller on the main thread waits here for the decode.
        String result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        options.inSampleSize = Math.max(1, options.outHeight / 400);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            result = decode(new RGBLuminanceSource(width, height, pixels));
        }
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    protected static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!mSpotAble || mCamera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        reportBrightness(data, width * height);
        final boolean onlyBox = mScanBoxView.getIsOnlyDecodeScanBoxArea();
        new Thread(() -> {
            int side = onlyBox ? (int) (Math.min(width, height) * ScanBoxView.BOX_FRACTION) : 0;
            LuminanceSource source = onlyBox
                    ? new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false)
                    : new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            final String result = decode(source);
            post(() -> onPostParseData(result));
        }).start();
    }

    protected void onPostParseData(String result) {
        if (!mSpotAble || mCamera == null) {
            return;
        }
        if (result == null || result.isEmpty()) {
            mCamera.setOneShotPreviewCallback(this);
        } else {
            mSpotAble = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }

    /** Averages the frame's luminance and tells the delegate when it turns dark or light. */
    protected void reportBrightness(byte[] data, int pixelCount) {
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < pixelCount; i += 10) {
            sum += data[i] & 0xFF;
            samples++;
        }
        boolean dark = samples > 0 && sum / samples < 60;
        if (mDelegate != null && (mIsDark == null || mIsDark != dark)) {
            mIsDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
