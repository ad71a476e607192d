package com.dorlaria.ydx.dispatcher.stomp.stomp;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** How a STOMP frame is written and read back: command line, header lines, blank line, body, NUL. */
public class StompFrameTest {

    @Test
    public void aFrameIsWrittenWithItsHeadersBodyAndNul() {
        assertEquals("SUBSCRIBE\ndestination:/queue/101\n\n\u0000",
                new StompFrame(StompCommand.SUBSCRIBE, Collections.singletonMap("destination", "/queue/101")).toString());
        assertEquals("DISCONNECT\n\n\u0000", new StompFrame(StompCommand.DISCONNECT).toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("destination", "/app/x");
        StompFrame sent = StompFrame.fromString(new StompFrame(StompCommand.SEND, headers, "{\"a\":1}").toString());
        assertEquals(StompCommand.SEND + " " + headers + " {\"a\":1}", sent.getCommand() + " " + sent.getHeaders() + " " + sent.getBody());
    }

    @Test
    public void aReceivedFrameIsReadPastHeartBeatsAndCarriageReturnsUpToTheNul() {
        StompFrame frame = StompFrame.fromString("\n\r\nMESSAGE\r\nack:7\r\ndestination:/queue/101\r\nack:8\r\nbad line\r\n\r\n"
                + "{\"code\":1204}\nsecond line\u0000\n");
        assertEquals(StompCommand.MESSAGE, frame.getCommand());
        assertEquals("{ack=7, destination=/queue/101}", new java.util.TreeMap<>(frame.getHeaders()).toString());
        assertEquals("{\"code\":1204}\nsecond line", frame.getBody());

        StompFrame connected = StompFrame.fromString("CONNECTED\nversion:1.2\nheart-beat:10000,10000\n\n\u0000");
        assertEquals("1.2 10000,10000 ", connected.getHeaders().get("version") + " " + connected.getHeaders().get("heart-beat")
                + " " + connected.getBody());
        assertEquals("", StompFrame.fromString("RECEIPT\nreceipt-id:0").getBody());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownCommandIsRefused() {
        StompFrame.fromString("HELLO\n\n\u0000");
    }
}
