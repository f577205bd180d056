/*
 * Orders squad players by shirt number, parsing each number string as an integer so "2" sorts
 * before "11".
 */
package mx.com.calnonia.app.comparators;

import com.bzutils.LogBZ;

import java.util.Comparator;

import mx.com.calnonia.app.model.Jugador;

public class JugadoresPlantillaComparator implements Comparator<Jugador> {

	@Override
	public int compare(Jugador lhs, Jugador rhs) {
		int ret = 0;

		try {
			Integer num1 = Integer.parseInt(lhs.getNumero());
			Integer num2 = Integer.parseInt(rhs.getNumero());
			ret = num1.compareTo(num2);
		} catch (Exception e) {
			LogBZ.getInstance();
			LogBZ.printStackTrace(e);
		}

		return ret;
	}
}
