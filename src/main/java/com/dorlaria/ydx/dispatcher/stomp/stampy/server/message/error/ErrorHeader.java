/*
 * Typed access to the headers of a STOMP ERROR frame. Each setter stores a value under a fixed key
 * through the inherited addHeader, and each getter reads that key back with getHeaderValue, so the
 * constants are the only link between writing and reading.
 */
package com.dorlaria.ydx.dispatcher.stomp.stampy.server.message.error;

import com.dorlaria.ydx.dispatcher.stomp.stampy.common.StampyLibrary;
import com.dorlaria.ydx.dispatcher.stomp.stampy.common.message.AbstractBodyMessageHeader;

@StampyLibrary( libraryName="stampy-core" )
public class ErrorHeader extends AbstractBodyMessageHeader {

    public static final String RECEIPT_ID = "receipt-id";
    public static final String MESSAGE = "message";

    private static final long serialVersionUID = -4679565144569363907L;

    public void setReceiptId(String receiptId) {
        addHeader(RECEIPT_ID, receiptId);
    }
    
    public String getReceiptId() {
        return getHeaderValue(RECEIPT_ID);
    }
    
    /**
     * Writes the short text carried in the "message" header, as opposed to anything the body
     * holds.
     */
    public void setMessageHeader(String shortMessage) {
        addHeader(MESSAGE, shortMessage);
    }
    
    public String getMessageHeader() {
        return getHeaderValue(MESSAGE);
    }
}
