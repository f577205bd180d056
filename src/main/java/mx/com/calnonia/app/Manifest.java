/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package mx.com.calnonia.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="mx.com.calnonia.app.permission.C2D_MESSAGE";
    }
}
