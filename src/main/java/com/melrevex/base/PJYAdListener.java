/*
 * Declares one callback with a boolean outcome, usable as a lambda.
 */
package com.melrevex.base;

/**
 * Told when an ad closes; {@code success} is true only when a rewarded video earned its reward.
 */
public interface PJYAdListener {
    void onClose(boolean success);
}
