/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package pl.weldevo.bestrelaxingmusic;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.weldevo.bestrelaxingmusic.permission.C2D_MESSAGE";
    }
}
