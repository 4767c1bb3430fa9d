package jalvalin;

import entity.ShopCarContent;

import java.util.Comparator;

/**
 * Sorts ShopCarContent items ascending by their getLetter value, using that value's natural
 * compareTo order.
 */
public class ShopCarPinyinComparator implements Comparator<ShopCarContent>
{

      @Override
      public int compare(ShopCarContent lhs, ShopCarContent rhs)
      {
            return lhs.getLetter().compareTo(rhs.getLetter());
      }

}
