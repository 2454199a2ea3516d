package support.app.bridge;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a JsBridge over a WebView and the objects whose @JsMethod methods the page may call.
 */
public class JsBridgeBuilder {
    private final List<Object> interfaces = new ArrayList<>();
    private WebView webView;
    private boolean logEnabled;

    public JsBridgeBuilder addInterface(Object object) {
        interfaces.add(object);
        return this;
    }

    public JsBridgeBuilder setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public JsBridgeBuilder setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public JsBridge build() {
        return new JsBridge(interfaces, webView, logEnabled);
    }
}
