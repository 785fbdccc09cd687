package pl.weldevo.netigenapi;

/**
 * Stand-in for the maker's ad library (pl.weldevo.netigenapi): told when a full-screen ad closes,
 * or that none was loaded.
 */
public interface OnAddClosedCallback {
    void addClosed();

    void notLoaded();
}
