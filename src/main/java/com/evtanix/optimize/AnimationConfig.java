package com.evtanix.optimize;

/**
 * Whether the app plays its small animations (such as the spinning refresh button): where the
 * system has page transitions ({@link StringUtils#isTransitionEnabled()}).
 */
public class AnimationConfig {
    public static boolean isEnabled() {
        return StringUtils.isTransitionEnabled();
    }
}
