package pl.weldevo.netigenapi;

/**
 * Stand-in for the maker's ad library (pl.weldevo.netigenapi). No ad is ever loaded, so showing a
 * full-screen ad only tells the callback that none was loaded.
 */
public class AdmobManager {
    private OnAddClosedCallback onAddClosedCallback;

    public void setOnAddClosedCallback(OnAddClosedCallback onAddClosedCallback) {
        this.onAddClosedCallback = onAddClosedCallback;
    }

    public void showFullScreenIfPossible() {
        if (onAddClosedCallback != null)
            onAddClosedCallback.notLoaded();
    }
}
