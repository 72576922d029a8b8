/*
 * Declares one no-argument callback, usable as a lambda.
 */
package com.huxq17.floatball.libarary;

/**
 * Called when the ad ball of {@link PJYFloatballControl#showOpenAdView} is tapped.
 */
public interface PJYFBListener {
    void goBackHome();
}
