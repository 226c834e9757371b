/*
 * Stand-in for LiquidCore's JSValue (org.liquidplayer.webkit.javascriptcore): a script value
 * held by the Rhino scope of its JSContext.
 */
package org.liquidplayer.webkit.javascriptcore;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class JSValue {

    final JSContext context;

    Object value;

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    /** The value as a function; throws when it is none. */
    public JSFunction toFunction() {
        if (!(value instanceof Function)) {
            throw new IllegalStateException("not a function: " + toString());
        }
        return new JSFunction(context, (Function) value);
    }

    @Override
    public String toString() {
        return context.run(cx -> Context.toString(value));
    }
}
