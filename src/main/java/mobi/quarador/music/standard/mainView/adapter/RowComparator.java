/*
 * Orders SuperStar rows for a leaderboard, with the highest starCount first. When counts are equal
 * and both names are present, rows are ordered by user name ignoring case; names that differ only
 * in case are ordered by their exact-case text.
 */
package mobi.quarador.music.standard.mainView.adapter;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

import mobi.quarador.music.standard.domain.SuperStar;

public final class RowComparator implements Comparator<SuperStar> {

    final SuperStarAdapter adapter;

    public RowComparator(SuperStarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(SuperStar superStar1, SuperStar superStar2) {
        int result;
        if (superStar1.starCount != superStar2.starCount
                || TextUtils.isEmpty(superStar1.userName)
                || TextUtils.isEmpty(superStar2.userName)) {
            // Sorts by count, highest first: counts 5 and 9 give 9 - 5 = 4, so the second row
            // sorts first. An empty name also lands here, giving 0 when counts are equal.
            result = superStar2.starCount - superStar1.starCount;
        } else {
            String lowerCaseUserName = superStar1.userName.toLowerCase();
            String userName = superStar2.userName.toLowerCase();
            if (lowerCaseUserName.equals(userName)) {
                lowerCaseUserName = superStar1.userName;
                userName = superStar2.userName;
            }

            // Sorting the pair shows which name comes first. For "bob" vs "Amy", the lowercased
            // "amy" becomes list[0], so the result is 1 and "Amy" sorts first.
            String[] list = {lowerCaseUserName, userName};
            Arrays.sort(list);
            // Returns -1 when the first name sorts first, 0 when the names are equal, otherwise 1.
            result = lowerCaseUserName.equals(userName) ? 0
                    : !lowerCaseUserName.equals(list[0]) ? 1 : -1;
        }
        return result;
    }
}
