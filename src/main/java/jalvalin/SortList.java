package jalvalin;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the value of one of its elements' getters, named as text: as numbers
 * when both values are numbers, else as text; "desc" sorts from the largest down.
 */
public class SortList<E> {

	public void Sort(List<E> list, final String method, final String order) {
		Collections.sort(list, new Comparator<E>() {
			@Override
			public int compare(E a, E b) {
				int result = compareValues(value(a, method), value(b, method));
				return "desc".equals(order) ? -result : result;
			}
		});
	}

	private static Object value(Object element, String method) {
		try {
			Method getter = element.getClass().getMethod(method);
			return getter.invoke(element);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(method, e);
		}
	}

	private static int compareValues(Object a, Object b) {
		String x = String.valueOf(a), y = String.valueOf(b);
		try {
			return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
		} catch (NumberFormatException e) {
			return x.compareTo(y);
		}
	}
}
