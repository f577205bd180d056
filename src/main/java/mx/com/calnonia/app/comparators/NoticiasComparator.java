/*
 * Orders news items ascending by the natural order of their position values, as the image
 * comparator does.
 */
package mx.com.calnonia.app.comparators;

import java.util.Comparator;

import mx.com.calnonia.app.model.Noticia;

public class NoticiasComparator implements Comparator<Noticia> {

    @Override
    public int compare(Noticia lhs, Noticia rhs) {
        return lhs.getPosition().compareTo(rhs.getPosition());
    }

}
