package com.ml.jz.bean.jzsy;

/**
 * Holds the transfer of the result page that is open, for the page's JS call jzResult.
 */
public final class JzResultContainer {
    public static final JzResultContainerCompanion Companion = new JzResultContainerCompanion();
    private static final JzResultContainer INSTANCE = new JzResultContainer();

    private SeQrTransfer result;

    public SeQrTransfer getResult() {
        return result;
    }

    public void putResult(SeQrTransfer result) {
        this.result = result;
    }

    public void clear() {
        result = null;
    }

    public static final class JzResultContainerCompanion {
        public JzResultContainer getInstance() {
            return INSTANCE;
        }
    }
}
