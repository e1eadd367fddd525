/*
 * Receives a scan's outcome: decoded text, or an exception with a related object.
 */
package jaldenix.het.zbar.library.callback;

public interface ZBarQrScanCallBack {
    void onResult(String result);
    void onException(Object obj, Exception ex);
}
