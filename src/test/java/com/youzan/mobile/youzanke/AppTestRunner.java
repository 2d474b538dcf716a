package com.youzan.mobile.youzanke;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import localserver.LocalServer;

/** Robolectric with the local server running and the app's "youzanke.server" and "youzanke.im" settings pointing at it. */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        try {
            LocalServer server = LocalServer.start();
            System.setProperty("youzanke.server", server.url());
            System.setProperty("youzanke.im", "127.0.0.1:" + server.imPort());
            // the gateway app id and secret the signed calls (the Weex page config list) carry
            System.setProperty("youzanke.gateway.appId", "test-app");
            System.setProperty("youzanke.gateway.appSecret", "test-secret");
            // the app's client credentials the native secret store would give (token refresh, anonymous token)
            System.setProperty("youzanke.secure.group_app.CLIENT_ID", "test-client");
            System.setProperty("youzanke.secure.group_app.CLIENT_SECRET", "test-client-secret");
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The server's classes stay outside the sandbox, so tests see the running server's state. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("localserver.").build();
    }
}
