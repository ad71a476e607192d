/*
 * Typed access to the single receipt-id header of a STOMP RECEIPT frame, stored and read under one
 * constant key through the inherited header methods.
 */
package com.dorlaria.ydx.dispatcher.stomp.stampy.server.message.receipt;

import com.dorlaria.ydx.dispatcher.stomp.stampy.common.StampyLibrary;
import com.dorlaria.ydx.dispatcher.stomp.stampy.common.message.AbstractMessageHeader;

@StampyLibrary( libraryName="stampy-core" )
public class ReceiptHeader extends AbstractMessageHeader {

    private static final long serialVersionUID = 2499933932635661316L;

    public static final String RECEIPT_ID = "receipt-id";
    
    public void setReceiptId(String receiptId) {
        addHeader(RECEIPT_ID, receiptId);
    }
    
    public String getReceiptId() {
        return getHeaderValue(RECEIPT_ID);
    }
}
