package com.lordato.jhome.api;

import com.lordato.jhome.api.model.login.LoginModel;
import com.lordato.jhome.api.model.login.PhotoCodeModel;
import com.lordato.jhome.api.model.login.RegisterModel;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

/** The backend stand-in for the api tests: started once, the wrappers' base URLs pointed at it. */
final class ApiBackend {
    private static BackendServer server;

    private ApiBackend() {
    }

    static synchronized BackendServer get() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("jhome.api.url", server.baseUrl());
            System.setProperty("jhome.ezopen.url", server.baseUrl());
            // no Android main looper in a plain JVM: the observers' "main thread" is the calling one
            RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        }
        return server;
    }

    static <T> TestObserver<T> await(TestObserver<T> observer) throws InterruptedException {
        observer.awaitTerminalEvent(10, TimeUnit.SECONDS);
        return observer;
    }

    /** Signs a new user up as the register screen does (image code, SMS code, register), then in. */
    static LoginModel signUpAndIn(String phone, String password) throws Exception {
        BackendServer backend = get();
        HttpLoginMethods login = HttpLoginMethods.getInstance();
        TestObserver<PhotoCodeModel> imageCode = new TestObserver<>();
        login.getPhotoCode(imageCode, phone);
        await(imageCode).assertNoErrors();
        TestObserver<Object> sms = new TestObserver<>();
        login.getPhoneCode(sms, phone, backend.lastImageCode(phone));
        await(sms).assertNoErrors();
        TestObserver<RegisterModel> register = new TestObserver<>();
        login.userRegister(register, phone, password, backend.lastSmsCode(phone));
        await(register).assertNoErrors();
        TestObserver<LoginModel> signIn = new TestObserver<>();
        login.userLogin(signIn, phone, password);
        return await(signIn).assertNoErrors().values().get(0);
    }
}
