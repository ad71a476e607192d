// Stand-in for XDroidMvp's XPresent (library not served on Maven Central): keeps the view it is
// attached to, for the presenter's callbacks.
package cn.droidlover.xdroidmvp.mvp;

public class XPresent<V> implements IPresent<V> {

    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    @Override
    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }
}
