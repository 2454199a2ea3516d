package com.ml.jz.base;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of every screen: an rxlifecycle activity, so requests end with the screen.
 */
public abstract class BaseRxActivity extends RxAppCompatActivity {
}
