/*
 * Stand-in for LiquidCore's JSContext (org.liquidplayer.webkit.javascriptcore), which is not
 * served: one JavaScript global scope, run by Mozilla Rhino.
 */
package org.liquidplayer.webkit.javascriptcore;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;

public class JSContext {

    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setOptimizationLevel(-1);
            return cx;
        }
    };

    final ScriptableObject scope;

    public JSContext() {
        scope = run(cx -> cx.initStandardObjects());
    }

    <T> T run(ContextAction<T> action) {
        return FACTORY.call(action);
    }

    /** Sets a global; a JSValue is stored as the script value it holds. */
    public void property(String name, Object value) {
        run(cx -> {
            Object jsValue = value instanceof JSValue ? ((JSValue) value).value : Context.javaToJS(value, scope);
            ScriptableObject.putProperty(scope, name, jsValue);
            return null;
        });
    }

    public JSValue property(String name) {
        return new JSValue(this, run(cx -> ScriptableObject.getProperty(scope, name)));
    }

    public JSValue evaluateScript(String script) {
        return new JSValue(this, run(cx -> cx.evaluateString(scope, script, "script", 1, null)));
    }
}
