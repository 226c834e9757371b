package com.lordato.jhome.testing;

import stubs.backend.BackendServer;
import stubs.broadlink.BroadLinkCloud;
import stubs.lock.LockStandIns;

/**
 * Starts the stand-ins of stubs/ once on free ports of 127.0.0.1 and points the app's settings at
 * them. Runs inside Robolectric's sandbox, before the Application is created.
 */
public final class StandIns {

    public static BackendServer backend;
    public static BroadLinkCloud broadLink;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        backend = BackendServer.start(0);
        System.setProperty("jhome.api.url", backend.baseUrl());
        System.setProperty("jhome.ezopen.url", backend.baseUrl());
        System.setProperty("jhome.site.url", backend.baseUrl() + "site/");
        broadLink = BroadLinkCloud.start(0);
        System.setProperty("broadlink.cloud.url", broadLink.url());
        System.setProperty("broadlink.family.url", broadLink.url());
        System.setProperty("jhome.broadlink.oauth.url", broadLink.url() + "/");
        LockStandIns.start();
    }

    /** Runs the work with the backend out of reach, then starts a fresh backend (its seed data) on the same port. */
    public static void withBackendDown(Runnable work) throws Exception {
        int port = backend.port();
        backend.stop();
        try {
            work.run();
        } finally {
            backend = BackendServer.start(port);
        }
    }
}
