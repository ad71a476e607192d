/*
 * Typed access to the headers of a STOMP MESSAGE frame: destination, message id, subscription and
 * ack. Every setter stores its value under one constant key through the inherited addHeader, and
 * the matching getter reads that same key with getHeaderValue. Reads and writes therefore meet
 * only through these string constants.
 */
package com.dorlaria.ydx.dispatcher.stomp.stampy.server.message.message;

import com.dorlaria.ydx.dispatcher.stomp.stampy.common.StampyLibrary;
import com.dorlaria.ydx.dispatcher.stomp.stampy.common.message.AbstractBodyMessageHeader;

@StampyLibrary( libraryName="stampy-core" )
public class MessageHeader extends AbstractBodyMessageHeader {

    /**
     * Each constant is the header name used on both sides, so changing one renames the header for
     * its setter and getter together.
     */
    public static final String DESTINATION = "destination";
    public static final String MESSAGE_ID = "message-id";
    public static final String SUBSCRIPTION = "subscription";
    public static final String ACK = "ack";

    private static final long serialVersionUID = -1715758376656092863L;

    public void setDestination(String destination) {
        addHeader(DESTINATION, destination);
    }
    
    public String getDestination() {
        return getHeaderValue(DESTINATION);
    }
    
    public void setMessageId(String messageId) {
        addHeader(MESSAGE_ID, messageId);
    }

    public String getMessageId() {
        return getHeaderValue(MESSAGE_ID);
    }
    
    public void setSubscription(String subscription) {
        addHeader(SUBSCRIPTION, subscription);
    }

    public String getSubscription() {
        return getHeaderValue(SUBSCRIPTION);
    }

    public void setAck(String ack) {
        addHeader(ACK, ack);
    }

    public String getAck() {
        return getHeaderValue(ACK);
    }
}
