// Stand-in for XDroidMvp's IPresent (library not served on Maven Central): a presenter that an
// XActivity attaches itself to and detaches from when it is destroyed.
package cn.droidlover.xdroidmvp.mvp;

public interface IPresent<V> {

    void attachV(V view);

    void detachV();
}
