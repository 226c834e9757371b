/*
 * Stand-in for LiquidCore's JSFunction (org.liquidplayer.webkit.javascriptcore). A subclass
 * built with (context, methodName) is callable from scripts: a call runs the subclass's public
 * method of that name, if it has one, with the script's arguments.
 */
package org.liquidplayer.webkit.javascriptcore;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.lang.reflect.Method;

public class JSFunction extends JSValue {

    public JSFunction(JSContext context, String methodName) {
        super(context, null);
        Method method = null;
        for (Method candidate : getClass().getMethods()) {
            if (candidate.getName().equals(methodName)) {
                method = candidate;
            }
        }
        final Method target = method;
        value = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                if (target == null) {
                    return Undefined.instance;
                }
                Class<?>[] types = target.getParameterTypes();
                Object[] javaArgs = new Object[types.length];
                for (int i = 0; i < types.length && i < args.length; i++) {
                    javaArgs[i] = Context.jsToJava(args[i], types[i]);
                }
                try {
                    return Context.javaToJS(target.invoke(JSFunction.this, javaArgs), scope);
                } catch (ReflectiveOperationException e) {
                    throw Context.throwAsScriptRuntimeEx(e);
                }
            }
        };
    }

    JSFunction(JSContext context, Function function) {
        super(context, function);
    }

    /** Calls the function with thiz as this (the global scope when null). */
    public JSValue call(JSValue thiz, Object... args) {
        return new JSValue(context, context.run(cx -> {
            Scriptable self = thiz != null && thiz.value instanceof Scriptable ? (Scriptable) thiz.value : context.scope;
            Object[] jsArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                jsArgs[i] = Context.javaToJS(args[i], context.scope);
            }
            return ((Function) value).call(cx, context.scope, self, jsArgs);
        }));
    }
}
