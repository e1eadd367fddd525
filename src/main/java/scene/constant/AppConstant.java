/*
 * Declares two String keys whose values are their constant names in lowercase.
 */
package scene.constant;

public class AppConstant {
	//本地代码相关
	public static final String FIRST_TO_SCENEDIYCONDITIONACTIVITY = "firsttoscenediyconditionactivity";
	public static final String FIRST_TO_SCENEDETAILACTIVITY = "firsttoscenedetailactivity";

}
