// Stand-in for XDroidMvp's cn.droidlover.xdroidmvp.net.IModel: what XApi's transformer asks of an answer.
package cn.droidlover.xdroidmvp.net;

public interface IModel {

    /**
     * True when the answer itself says the request failed, before any subscriber sees it.
     */
    boolean isBizError();

    String getErrorMsg();
}
