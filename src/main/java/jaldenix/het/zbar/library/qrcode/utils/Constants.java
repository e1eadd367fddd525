/*
 * Integer identifiers for start, decode, decode failure or success, quit and preview restart.
 */
package jaldenix.het.zbar.library.qrcode.utils;

public class Constants {
    /**
     * Values step by ten from 0x100, so each is distinct.
     */
    public static final int ID_START = 0x100;
    public static final int ID_DECODE = 0x114;
    public static final int ID_DECODE_FAILED = 0x11e;
    public static final int ID_DECODE_SUCCESS = 0x128;
    public static final int ID_QUIT = 0x132;
    public static final int ID_RESTART_PREVIEW = 0x10a;

}
