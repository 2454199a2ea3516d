/*
 * Wraps another WebChromeClient. Bridge prompts go to JsBridge and all other prompts go to the
 * wrapped client. Only onJsPrompt and onReceivedTitle are forwarded, and every other callback gets
 * WebChromeClient's default behaviour.
 */
package support.app.bridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that hands the page's JsBridge prompts to the bridge and the rest to client.
 */
public class JsChromeClient extends WebChromeClient {
    private final WebChromeClient client;
    private final JsBridge jsBridge;

    public JsChromeClient(WebChromeClient client, JsBridge jsBridge) {
        this.client = client;
        this.jsBridge = jsBridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (jsBridge.handlePrompt(message)) {
            // Confirming with an empty string makes the page's prompt, and so JsBridge.call,
            // return "" without showing a dialog.
            result.confirm("");
            return true;
        }
        return client.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }
}
