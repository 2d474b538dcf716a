package com.youzan.mobile.youzanke;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** Robolectric with the local server running and the app's "youzanke.server" and "youzanke.im" settings pointing at it. */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        try {
            LocalServer server = LocalServer.start();
            System.setProperty("youzanke.server", server.url());
            System.setProperty("youzanke.im", "127.0.0.1:" + server.imPort());
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
