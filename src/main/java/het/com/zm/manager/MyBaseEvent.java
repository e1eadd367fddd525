package het.com.zm.manager;

/**
 * 应用内的通用事件：104 定时已选择（time 为所选的值），107 消息已删除，108 分享已接受，1001 没有新版本或版本检查失败（msg 为要提示的话）
 */
public class MyBaseEvent {
    public int eventCode;
    /**
     * time is set only for 104 and msg only for 1001. Other codes leave them unused.
     */
    public String time;
    public String msg;
}
