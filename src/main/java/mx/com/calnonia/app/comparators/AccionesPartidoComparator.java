/*
 * Orders match actions by their id strings parsed as integers, so "9" sorts before "10", which a
 * plain text comparison would reverse.
 */
package mx.com.calnonia.app.comparators;

import com.bzutils.LogBZ;

import java.util.Comparator;

import mx.com.calnonia.app.model.AccionPartido;

public class AccionesPartidoComparator implements Comparator<AccionPartido> {

	@Override
	public int compare(AccionPartido lhs, AccionPartido rhs) {
		int ret = 0;

		try {
			Integer id1 = Integer.parseInt(lhs.getId());
			Integer id2 = Integer.parseInt(rhs.getId());
			ret = id1.compareTo(id2);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		return ret;
	}

}
