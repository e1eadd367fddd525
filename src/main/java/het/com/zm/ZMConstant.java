/*
 * Holds the application's id and secret as public string constants.
 */
package het.com.zm;

public class ZMConstant {
    /**
     * App 唯一标识ID
     */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * App 密钥
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

}
