// Stand-in for the Facebook Android SDK (com.facebook.Profile).
// Here: the public profile (id and name) of the logged-in user. setCurrentProfile notifies
// every started ProfileTracker when the current profile actually changes.
package com.facebook;

public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("id must not be empty");
        }
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile oldProfile;
        synchronized (Profile.class) {
            oldProfile = currentProfile;
            currentProfile = profile;
        }
        if (!same(oldProfile, profile)) {
            // Called on this thread; the SDK delivers tracker updates by broadcast instead.
            ProfileTracker.notifyProfileChanged(oldProfile, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    private static boolean same(Profile a, Profile b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.id.equals(b.id) && (a.name == null ? b.name == null : a.name.equals(b.name));
    }
}
