package com.dorlaria.ydx.dispatcher.stomp.stampy.common.message;

/**
 * Headers of a frame that can carry a body.
 */
public abstract class AbstractBodyMessageHeader extends AbstractMessageHeader {

    /**
     * Changing this id makes headers serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
}
