package com.dorlaria.ydx.dispatcher.stomp.stomp;

import java.util.HashMap;
import java.util.Map;

/**
 * One STOMP frame: a command line, "name:value" header lines, a blank line, the body and a NUL.
 */
public class StompFrame {
    private static final char NULL = '\u0000';

    private final StompCommand command;
    private final Map<String, String> headers;
    private final String body;

    public StompFrame(StompCommand command) {
        this(command, new HashMap<>(), null);
    }

    public StompFrame(StompCommand command, Map<String, String> headers) {
        this(command, headers, null);
    }

    public StompFrame(StompCommand command, Map<String, String> headers, String body) {
        this.command = command;
        this.headers = headers;
        this.body = body;
    }

    public StompCommand getCommand() {
        return command;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(command.name()).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            sb.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        sb.append('\n');
        if (body != null) {
            sb.append(body);
        }
        return sb.append(NULL).toString();
    }

    /**
     * Parses a received frame. Lines may end in "\r\n"; a header repeated later keeps its first
     * value; the body ends at the NUL, which is dropped.
     */
    public static StompFrame fromString(String message) {
        int pos = 0;
        // End-of-line heart-beats may come before the command.
        while (pos < message.length() && (message.charAt(pos) == '\n' || message.charAt(pos) == '\r')) {
            pos++;
        }
        int end = lineEnd(message, pos);
        StompCommand command = StompCommand.valueOf(line(message, pos, end));
        Map<String, String> headers = new HashMap<>();
        pos = end + 1;
        while (pos < message.length()) {
            end = lineEnd(message, pos);
            String line = line(message, pos, end);
            pos = end + 1;
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            if (colon > 0 && !headers.containsKey(line.substring(0, colon))) {
                headers.put(line.substring(0, colon), line.substring(colon + 1));
            }
        }
        String body = pos < message.length() ? message.substring(pos) : "";
        int nul = body.indexOf(NULL);
        if (nul >= 0) {
            body = body.substring(0, nul);
        }
        return new StompFrame(command, headers, body);
    }

    private static int lineEnd(String message, int from) {
        int end = message.indexOf('\n', from);
        return end < 0 ? message.length() : end;
    }

    private static String line(String message, int from, int end) {
        String line = message.substring(from, end);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }
}
