package com.evtanix.android.component;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;

/**
 * A page's {@link ComponentLifecycle} whose steps do nothing; a page overrides those it acts on.
 */
public interface DefaultComponentLifecycle extends ComponentLifecycle {
    @Override
    default void onPageFinishInflate() {
    }

    @Override
    default void onForeground() {
    }

    @Override
    default void onBackground() {
    }

    @Override
    default void onRemove() {
    }

    @Override
    default void onActivity() {
    }

    @Override
    default void lock() {
    }

    @Override
    default void unlock() {
    }

    @Override
    default void parseRuntimeParam(RuntimeParam param) {
    }
}
