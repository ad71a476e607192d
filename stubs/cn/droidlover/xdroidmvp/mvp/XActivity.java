// Stand-in for XDroidMvp's XActivity (library not served on Maven Central): sets the layout,
// binds it with ButterKnife, runs initData, and creates the presenter on first use.
package cn.droidlover.xdroidmvp.mvp;

import android.os.Bundle;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

public abstract class XActivity<P extends IPresent> extends RxAppCompatActivity {

    private P p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            bindUI(findViewById(android.R.id.content));
        }
        initData(savedInstanceState);
    }

    public void bindUI(View rootView) {
        ButterKnife.bind(this);
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    /**
     * Returns the presenter for this screen, or null for a screen without one. Declared with
     * Object so that screens extending the raw type can override it too.
     */
    public abstract Object newP();

    @SuppressWarnings("unchecked")
    protected P getP() {
        if (p == null) {
            p = (P) newP();
            if (p != null) {
                p.attachV(this);
            }
        }
        return p;
    }

    public boolean useEventBus() {
        return false;
    }

    protected RxPermissions getRxPermissions() {
        return new RxPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.detachV();
            p = null;
        }
    }
}
