/*
 * Keeps one process-wide purchase flag on the application object, and the search, review-reward
 * and feedback checks are all derived from it. getInstance returns null until onCreate has run.
 * The flag is held only in memory, so it starts false on every launch.
 */
package com.dortanor.blefinder.base;

import android.app.Application;

/**
 * Holds whether the user has purchased; a purchase lifts the search limit, the review reward and
 * the feedback badge.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    private boolean purchased;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isUnlimitedSearch() {
        return purchased;
    }

    public boolean isReviewRewardEnabled() {
        return !purchased;
    }

    public boolean isFeedbackEligible() {
        return !purchased;
    }
}
