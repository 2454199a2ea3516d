/*
 * Bridges page scripts and annotated Java objects. The constructor indexes every public @JsMethod
 * by its name, and notifyPageLoaded injects SCRIPT. JsChromeClient passes each prompt to
 * handlePrompt, which parses the call, builds arguments from @JsParam values and callback proxies,
 * and invokes the method reflectively. A callback proxy calls callPage, which posts a guarded call
 * of the page's global function. destroy empties the index and drops the WebView, which stops both
 * directions.
 */
package support.app.bridge;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.bridge.annotation.JsCallback;
import app.core.bridge.annotation.JsMethod;
import app.core.bridge.annotation.JsParam;
import app.core.bridge.annotation.JsResult;
import util.Logger;

/**
 * The app's JS bridge. After each page load it defines window.JsBridge.call(method, params) in the
 * page, fires the document event "JsBridgeReady", and a call reaches the @JsMethod of that name
 * (through a prompt that JsChromeClient hands here) with its @JsParam values taken from params. A
 * @JsCallback parameter calls the page's global function named after the callback method, with the
 * @JsResult value as JSON.
 */
public class JsBridge {
    static final String PREFIX = "JsBridge:";
    /**
     * The window.JsBridge guard keeps a second injection from redefining the object, and
     * JsBridgeReady fires only when the object is first defined. Non-string params are
     * stringified, with null or undefined becoming '{}', so Java always gets params as a JSON
     * string.
     */
    static final String SCRIPT = "(function(){if(window.JsBridge)return;"
            + "window.JsBridge={call:function(method,params){"
            + "if(typeof params!=='string')params=JSON.stringify(params||{});"
            + "return prompt('" + PREFIX + "'+JSON.stringify({method:method,params:params}));}};"
            + "document.dispatchEvent(new Event('JsBridgeReady'));})();";

    private final Gson gson = new Gson();
    private final Map<String, Method> methods = new HashMap<>();
    /**
     * methods and targets share the same keys, and a JS name declared twice keeps the last method
     * together with its own object.
     */
    private final Map<String, Object> targets = new HashMap<>();
    private final boolean logEnabled;
    private WebView webView;

    JsBridge(List<Object> interfaces, WebView webView, boolean logEnabled) {
        this.webView = webView;
        this.logEnabled = logEnabled;
        for (Object target : interfaces) {
            // getMethods returns public methods only, so only public annotated methods can be
            // reached from the page.
            for (Method method : target.getClass().getMethods()) {
                JsMethod jsMethod = method.getAnnotation(JsMethod.class);
                if (jsMethod != null) {
                    methods.put(jsMethod.value(), method);
                    targets.put(jsMethod.value(), target);
                }
            }
        }
    }

    public void notifyPageLoaded() {
        if (webView != null) {
            webView.evaluateJavascript(SCRIPT, null);
        }
    }

    public void destroy() {
        methods.clear();
        targets.clear();
        // Clearing webView also stops callbacks still held by Java code, because callPage skips
        // posting when the view is null.
        webView = null;
    }

    /**
     * Runs a page's call; false when the prompt message is not one.
     */
    public boolean handlePrompt(String message) {
        if (message == null || !message.startsWith(PREFIX)) {
            // false lets JsChromeClient hand the prompt to the wrapped client.
            return false;
        }
        String name;
        JsonObject params;
        try {
            JsonObject call = JsonParser.parseString(message.substring(PREFIX.length())).getAsJsonObject();
            name = call.get("method").getAsString();
            // The call must look like {"method":"pay","params":"{\"amount\":5}"}, where params is
            // itself JSON text for an object.
            params = JsonParser.parseString(call.get("params").getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            log("malformed JS call: " + e);
            // A missing key (NullPointerException) or a non-object value (IllegalStateException)
            // still returns true, so the prompt is consumed and no dialog appears.
            return true;
        }
        log("call " + name + " " + params);
        Method method = methods.get(name);
        if (method == null) {
            log("no JS method " + name);
            return true;
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        // Parameters with neither annotation stay null.
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof JsParam) {
                    JsonElement value = params.get(((JsParam) annotation).value());
                    // Gson converts to the declared generic type, so a List<Item> parameter keeps
                    // its element type, and a key absent from params gives null.
                    args[i] = value == null ? null : gson.fromJson(value, method.getGenericParameterTypes()[i]);
                } else if (annotation instanceof JsCallback) {
                    // Any method called on the proxy, whatever its name, becomes a call of the
                    // page function with that name.
                    args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]},
                            (proxy, callback, values) -> {
                                callPage(callback, values);
                                return null;
                            });
                }
            }
        }
        try {
            method.invoke(targets.get(name), args);
        } catch (ReflectiveOperationException e) {
            // Exceptions thrown inside the method arrive wrapped in InvocationTargetException and
            // are only logged here.
            Logger.debug("JS method " + name + " failed: " + e);
        }
        return true;
    }

    private void callPage(Method callback, Object[] values) {
        Object result = null;
        Annotation[][] annotations = callback.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof JsResult) {
                    // The last @JsResult parameter wins, and with none the page receives null.
                    result = values[i];
                }
            }
        }
        String function = callback.getName();
        // For example, onPaid with a @JsResult value {ok:true} gives typeof
        // onPaid==='function'&&onPaid({"ok":true}). The typeof guard makes the script a no-op when
        // the page has no such function.
        String script = "typeof " + function + "==='function'&&" + function + "(" + gson.toJson(result) + ")";
        log(script);
        WebView view = webView;
        if (view != null) {
            // Copying webView to a local lets the posted lambda keep its view even if destroy runs
            // first. Posting runs the script on the view's UI thread, whichever thread invoked the
            // callback.
            view.post(() -> view.evaluateJavascript(script, null));
        }
    }

    private void log(String text) {
        if (logEnabled) {
            Logger.debug(text);
        }
    }
}
