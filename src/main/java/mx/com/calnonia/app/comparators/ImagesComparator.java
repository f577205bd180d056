/*
 * Orders images ascending by the natural order of their position values.
 */
package mx.com.calnonia.app.comparators;

import java.util.Comparator;

import mx.com.calnonia.app.model.Imagen;

public class ImagesComparator implements Comparator<Imagen> {

	@Override
	public int compare(Imagen lhs, Imagen rhs) {
		return lhs.getPosition().compareTo(rhs.getPosition());
	}

}
