/*
 * Declares one callback with a boolean answer, usable as a lambda.
 */
package com.melrevex.base;

/**
 * Gets the answer of {@link PJYTools#getUnderReviewState}: true while the app is under review.
 */
public interface PJYUnderReviewListener {
    void isUnderReview(boolean review);
}
