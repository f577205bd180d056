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
		int ret = 1;

		if (lhs.getFecha() != null && rhs.getFecha()!= null) {
			Date d1 = lhs.getFechaMX();
			Date d2 = rhs.getFechaMX();

			ret = d1.compareTo(d2);
			// order flips the sign, so ORDER_DESC puts the latest match first. Unless both matches
			// have a fecha, the result is 1.
			ret = ret * order;
		}

		return ret;
	}

}
