package com.dorlaria.ydx.dispatcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

import server.DispatchServer;

/**
 * The start: runs the back-end stand-in on 127.0.0.1, then the app in Robolectric (its host here)
 * from the manifest's launcher; AppSession prints what the first screen shows and writes its PNG.
 */
public class RunApp {

    public static void main(String[] args) {
        // This is set before the server and the app start.
        System.setProperty("ydx.host", DispatchServer.HOST);
        DispatchServer.start();
        // Only firstScreen is run, through JUnit so the Robolectric runner sets up the app.
        Result result = new JUnitCore().run(Request.method(AppSession.class, "firstScreen"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        DispatchServer.stop();
        // The exit code is 0 only if the session passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
