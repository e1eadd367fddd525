package scene.model;

/**
 * 接口返回的外层：code、msg 和 data
 */
public class RetModel<T> {
    /**
     * With no accessors, these fields can be read or set only by reflection.
     */
    private int code;
    private String msg;
    private T data;
}
