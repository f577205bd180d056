/*
 * Orders goals latest minute first by parsing each minute string as an integer and negating the
 * comparison: for "30" against "75", compareTo gives -1, which becomes 1, so 30 goes after 75.
 */
package mx.com.calnonia.app.comparators;

import com.bzutils.LogBZ;

import java.util.Comparator;

import mx.com.calnonia.app.model.Gol;

public class GolesComparator implements Comparator<Gol> {

	@Override
	public int compare(Gol lhs, Gol rhs) {
		int ret = 1;

		// If either goal is null, the result stays 1, so the left goal sorts after the right.
		if (lhs != null && rhs != null) {				
			try {
				Integer minuto1 = Integer.parseInt(lhs.getMinuto());
				Integer minuto2 = Integer.parseInt(rhs.getMinuto());
				ret = -minuto1.compareTo(minuto2);
			} catch (Exception e) {
				LogBZ.getInstance();
				LogBZ.printStackTrace(e);
				// An unparsable minute makes the pair equal.
				ret = 0;
			}
		}

		return ret;
	}

}
