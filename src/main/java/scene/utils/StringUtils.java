package scene.utils;

/**
 * 场景名称的字符串检查，与通用的 {@link com.calsalio.common.utils.StringUtils} 相同：
 * isNull、checkFace（不含表情符号时为 true）、stringFilter2（去掉不允许的字符）
 */
public class StringUtils extends com.calsalio.common.utils.StringUtils {
}
