package com.ml.jz.base;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of every screen: an rxlifecycle activity, so requests end with the screen.
 */
public abstract class BaseRxActivity extends RxAppCompatActivity {

    /**
     * The lifecycle transformer that request chains compose in.
     */
    public final <T> LifecycleTransformer<T> m() {
        return bindToLifecycle();
    }
}
