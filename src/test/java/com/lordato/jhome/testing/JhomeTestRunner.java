package com.lordato.jhome.testing;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner that starts the stand-ins (StandIns) in the sandbox before the app's
 * Application is created, so the settings it reads at start point at them.
 */
public class JhomeTestRunner extends RobolectricTestRunner {

    private Sandbox sandbox;

    public JhomeTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(StandIns.class).getMethod("start").invoke(null);
        this.sandbox = sandbox;
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    /**
     * Closes the test's windows on the main looper, which runs on its own thread, so no layout pass is
     * pending when Robolectric resets the display under it (a pass that met the reset killed the looper
     * thread) and no view of the test asks for one afterwards (Ui.closeWindows).
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            sandbox.bootstrappedClass(Ui.class).getMethod("closeWindows").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
