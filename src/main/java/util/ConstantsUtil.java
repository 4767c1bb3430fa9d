/*
 * Holds a shared server base URL and the two kinds of group member.
 */
package util;

/**
 * 常量类
 * 
 */
public class ConstantsUtil {
	public static String SERVER_URL = "https://app.example/";

	/**
	 * 群成员类型
	 */
	public enum MemberType {
		/** 群主 */
		administrator,
		/** 成员 */
		delegate
	}
}
