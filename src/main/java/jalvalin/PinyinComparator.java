/*
 * Sorts Content items ascending by the value getLetter returns, through its natural compareTo
 * order.
 */
package jalvalin;

import entity.Content;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Content>
{
      @Override
      public int compare(Content lhs, Content rhs)
      {
            return lhs.getLetter().compareTo(rhs.getLetter());
      }
}
