/*
 * Scans QR codes from the live camera preview or from a picture the user picks. Preview frames are
 * requested one at a time with a one-shot callback and decoded on a HandlerThread that lives from
 * onResume to onPause. Each result is posted back to mainHandler, which either stops scanning and
 * reports the text or requests the next frame. The camera opens only when the activity is resumed,
 * the surface exists and the camera permission is granted, whichever of these comes last. A
 * headless ResultFragment receives the picture and permission results, so the host activity need
 * not forward them.
 */
package jaldenix.het.zbar.library;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import jaldenix.het.zbar.library.callback.ZBarQrScanCallBack;
import jaldenix.het.zbar.library.qrcode.utils.Constants;

/**
 * 二维码扫描: 在 captrue_layout 的预览上解码相机画面, 或解码用户从相册选的图片 (_zbar_picture).
 * 解码在后台线程进行, 结果在主线程回调 ZBarQrScanCallBack.onResult; 相机打不开时回调 onException.
 * 由宿主页面在 setContentView 之后调用 onCreate, 并在 onResume / onPause / onDestroy 中转调.
 */
public class ZBarQrScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request codes are used only to tell the picker result and the permission result apart in
     * ResultFragment.
     */
    private static final int REQUEST_PICTURE = 0x51;
    private static final int REQUEST_CAMERA = 0x52;
    /**
     * 相册图片解码前缩到的最大边长
     */
    private static final int MAX_PICTURE_SIZE = 1024;
    /**
     * Tag under which onCreate adds the ResultFragment and getResultFragment finds it again.
     */
    private static final String FRAGMENT_TAG = "ZBarQrScanManager";

    private Activity activity;
    private ZBarQrScanCallBack callBack;
    private SurfaceHolder surfaceHolder;
    private TextView scanTips;
    private CharSequence defaultTips;
    private View errorMask;
    private View restartScan;
    private View light;
    private Camera camera;
    /**
     * hasSurface and resumed together gate openCamera. Whichever of surfaceCreated, onResume or
     * the permission grant comes last is the one that opens the camera.
     */
    private boolean hasSurface;
    private boolean resumed;
    /**
     * 为 true 时继续取预览帧解码; 得到结果后停止, 直到重新扫描
     */
    private boolean scanning = true;
    /**
     * A new thread and handler are made in each onResume. onPause sends ID_QUIT and drops the
     * handler, which also stops frames and pictures from being queued while paused.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only on the decode thread. Hints are set once in the constructor, and the reader is
     * reset after every decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.ID_DECODE_SUCCESS:
                    // Scanning stops so requestFrame asks for no more frames until the restart
                    // button sends ID_RESTART_PREVIEW.
                    scanning = false;
                    restartScan.setVisibility(View.VISIBLE);
                    if (callBack != null) {
                        callBack.onResult((String) msg.obj);
                    }
                    break;
                case Constants.ID_DECODE_FAILED:
                    // Picture failures carry a tip text; frame failures carry null and leave the
                    // current tip as it is.
                    if (msg.obj != null) {
                        scanTips.setText((String) msg.obj);
                    }
                    // Asks for the next preview frame. This keeps the one-frame-at-a-time loop
                    // going while scanning stays true.
                    requestFrame();
                    break;
                case Constants.ID_RESTART_PREVIEW:
                    scanning = true;
                    restartScan.setVisibility(View.GONE);
                    scanTips.setText(defaultTips);
                    requestFrame();
                    break;
                default:
                    break;
            }
        }
    };

    public ZBarQrScanManager() {
        // Restricting formats to QR_CODE and setting TRY_HARDER makes the reader search each image
        // more thoroughly for QR codes only.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Must be called after the activity's content view holds all the capture_ and _zbar_ ids,
     * since each is looked up without a null check. Registering the surface callback here lets
     * surfaceCreated later open the camera.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        surfaceHolder = ((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
        scanTips = (TextView) activity.findViewById(R.id.capture_scan_tips);
        // The layout's tip text is kept so restarting a scan can restore it after a picture
        // failure replaced it.
        defaultTips = scanTips.getText();
        errorMask = activity.findViewById(R.id.capture_error_mask);
        restartScan = activity.findViewById(R.id.capture_restart_scan);
        light = activity.findViewById(R.id._zbar_light);
        restartScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainHandler.sendEmptyMessage(Constants.ID_RESTART_PREVIEW);
            }
        });
        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLight(!light.isSelected());
            }
        });
        activity.findViewById(R.id._zbar_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The picker is started from the fragment so its result comes back to
                // ResultFragment.onActivityResult.
                getResultFragment().startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        // The scan mask moves from the top to the full parent height over 2 s and repeats forever.
        TranslateAnimation line = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        line.setDuration(2000);
        line.setRepeatCount(Animation.INFINITE);
        activity.findViewById(R.id.capture_scan_mask).startAnimation(line);
        // Added only when absent, so a recreated activity that still has the fragment does not get
        // a second one. commitAllowingStateLoss lets the add go through even after state is saved.
        if (activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            activity.getFragmentManager().beginTransaction().add(new ResultFragment(), FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public void setCallBack(ZBarQrScanCallBack callBack) {
        this.callBack = callBack;
    }

    public void onResume() {
        resumed = true;
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both decode kinds share ID_DECODE. A Uri object means a gallery picture;
                // otherwise obj is a preview frame with width and height in arg1 and arg2.
                if (msg.what == Constants.ID_DECODE && msg.obj instanceof Uri) {
                    decodePicture((Uri) msg.obj);
                } else if (msg.what == Constants.ID_DECODE) {
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == Constants.ID_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        // Without the permission, the camera opens from ResultFragment.onRequestPermissionsResult
        // instead. With it, the camera opens here only if the surface already exists.
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getResultFragment().requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else if (hasSurface) {
            openCamera();
        }
    }

    public void onPause() {
        resumed = false;
        // The camera closes before the quit message, so no further frames are posted. Decode
        // messages already queued are still handled before ID_QUIT.
        closeCamera();
        if (decodeHandler != null) {
            decodeHandler.sendEmptyMessage(Constants.ID_QUIT);
            decodeHandler = null;
        }
    }

    public void onDestroy() {
        // Clears pending results so no callback or view update runs after the host is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        surfaceHolder.removeCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Covers the case where the surface appears after onResume.
        if (resumed && activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview cannot outlive its surface, so the camera is released here as well as in
        // onPause.
        closeCamera();
    }

    private void openCamera() {
        // Returns early if a camera is already open, so repeated triggers do not open a second
        // one.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() returns null when there is no back-facing camera. Throwing sends that
            // case through the same error path as other failures.
            if (camera == null) {
                throw new IllegalStateException("no back camera");
            }
            // Rotates the preview 90 degrees for a portrait screen. Frames passed to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            errorMask.setVisibility(View.GONE);
            requestFrame();
        } catch (Exception e) {
            // Releases whatever was opened before the failure, then shows the error mask and
            // reports the exception.
            closeCamera();
            errorMask.setVisibility(View.VISIBLE);
            if (callBack != null) {
                callBack.onException(camera, e);
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Removes any pending one-shot callback before the camera is stopped and released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Resets the light button even when no camera was open, so it never shows on while the
        // camera is closed.
        light.setSelected(false);
    }

    private void switchLight(boolean on) {
        // Does nothing without an open camera, so the button state changes only when the flash
        // mode was actually set.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            light.setSelected(on);
        }
    }

    private void requestFrame() {
        if (camera != null && scanning) {
            // A one-shot callback delivers a single frame. The next one is requested only after
            // mainHandler handles the result, so at most one frame is being decoded at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read from the camera for each frame, so the width and height sent
        // match the size currently set.
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (decodeHandler != null) {
            decodeHandler.obtainMessage(Constants.ID_DECODE, size.width, size.height, data).sendToTarget();
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        // The whole frame is used as the crop area, unmirrored. PlanarYUVLuminanceSource reads
        // only the leading width by height luminance bytes of the default preview format.
        String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        mainHandler.obtainMessage(text == null ? Constants.ID_DECODE_FAILED : Constants.ID_DECODE_SUCCESS, text).sendToTarget();
    }

    /**
     * 解码相册图片; 没有二维码时提示, 继续扫描
     */
    private void decodePicture(Uri uri) {
        String text = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds, to choose a sample size before
            // allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Example: 4000 by 3000 gives 4000/1024 = 3, which the decoder may round down to a
            // power of two. Images up to 1024 px get 0 from the division, which max raises to 1.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_PICTURE_SIZE);
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            text = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (text == null) {
            // The tip text replaces the scan tips, and since scanning stays true, live scanning
            // carries on.
            mainHandler.obtainMessage(Constants.ID_DECODE_FAILED, "图片中没有找到二维码").sendToTarget();
        } else {
            mainHandler.obtainMessage(Constants.ID_DECODE_SUCCESS, text).sendToTarget();
        }
    }

    private String decode(LuminanceSource source) {
        try {
            // A ReaderException, such as no code found, returns null. reset in finally clears the
            // reader's state after every attempt, success or not.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private ResultFragment getResultFragment() {
        // Runs the pending add from onCreate, so the fragment can be found even when the first
        // click comes soon after.
        activity.getFragmentManager().executePendingTransactions();
        ResultFragment fragment = (ResultFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // Sets the back-reference on each lookup, because a fragment rebuilt by the framework
        // starts with a null manager.
        fragment.manager = this;
        return fragment;
    }

    /**
     * 不显示的 Fragment: 接收相册选图的结果和相机权限的结果, 宿主页面不必转交
     */
    public static class ResultFragment extends Fragment {
        ZBarQrScanManager manager;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    && manager != null && manager.decodeHandler != null) {
                // The picked image's Uri goes to the decode thread as an ID_DECODE message. It is
                // dropped while paused, when decodeHandler is null.
                manager.decodeHandler.obtainMessage(Constants.ID_DECODE, data.getData()).sendToTarget();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CAMERA && manager != null) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant opens the camera only if the surface exists and the host is resumed;
                    // otherwise surfaceCreated or onResume opens it later. A denial shows the
                    // error mask.
                    if (manager.hasSurface && manager.resumed) {
                        manager.openCamera();
                    }
                } else {
                    manager.errorMask.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
