package net.rennetec.base;

/**
 * Holds the view between attach and detach. getView is null before attach and after detach, so
 * callbacks that arrive late do nothing.
 *
 * @param <V> the view this presenter drives
 */
public abstract class BasePresenter<V extends BaseView> {
    private V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isAlive() {
        return mView != null;
    }
}
