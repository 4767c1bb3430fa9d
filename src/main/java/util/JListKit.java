/*
 * Creates an empty typed ArrayList without repeating the type argument.
 */
package util;

import java.util.ArrayList;

public class JListKit {

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}
}
