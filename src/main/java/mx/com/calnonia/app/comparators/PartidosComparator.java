package mx.com.calnonia.app.comparators;

import java.util.Comparator;
import java.util.Date;

import mx.com.calnonia.app.model.Partido;

public class PartidosComparator implements Comparator<Partido> {

	private int order;

	public static final int ORDER_DESC = -1;
	public static final int ORDER_ASC = 1;

	public PartidosComparator(int orden) {
		this.order = orden;
	}

	public PartidosComparator() {
		this.order = ORDER_ASC;
	}

	@Override
	public int compare(Partido lhs, Partido rhs) {
		// A match without a date goes after one with a date; two without are equal.
		int ret = (lhs.getFechaMX() == null ? 1 : 0) - (rhs.getFechaMX() == null ? 1 : 0);

		if (lhs.getFechaMX() != null && rhs.getFechaMX()!= null) {
			Date d1 = lhs.getFechaMX();
			Date d2 = rhs.getFechaMX();

			ret = d1.compareTo(d2);
			// order flips the sign, so ORDER_DESC puts the latest match first.
			ret = ret * order;
		}

		return ret;
	}

}
