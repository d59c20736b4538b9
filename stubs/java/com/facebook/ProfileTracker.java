// Stand-in for the Facebook Android SDK (com.facebook.ProfileTracker).
// Here: while started (startTracking .. stopTracking), the subclass is told of every change
// of Profile.setCurrentProfile, on the thread that made the change (LoginManager posts its
// late profile to the main looper).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts untracked; the SDK's constructor already calls startTracking.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> startedTrackers = new ArrayList<ProfileTracker>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (startedTrackers) {
            if (!startedTrackers.contains(this)) {
                startedTrackers.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (startedTrackers) {
            startedTrackers.remove(this);
        }
    }

    static void notifyProfileChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (startedTrackers) {
            trackers = new ArrayList<ProfileTracker>(startedTrackers);
        }
        for (ProfileTracker tracker : trackers) {
            boolean stillStarted;
            synchronized (startedTrackers) {
                stillStarted = startedTrackers.contains(tracker);
            }
            if (stillStarted) {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
