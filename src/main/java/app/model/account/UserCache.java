/*
 * Keeps UserProfile objects in an OrderedHashMap keyed by user id, creates the map on first use
 * and reads UserTable on a miss. All three methods lock the instance, so lookups, removals and
 * inserts do not interleave.
 */
package app.model.account;

import app.data.dao.UserTable;
import app.util.storage.OrderedHashMap;

public class UserCache {
    public OrderedHashMap<Long, UserProfile> cache;

    public UserCache() {
        this.cache = null;
    }

    // cached entry first, then the table, then a blank profile for the id
    public synchronized UserProfile getUser(long userId, boolean force) {
        if(cache == null) {
            cache = new OrderedHashMap<>(10);
        }

        UserProfile userProfile = null;
        // Ids of zero or below skip the cache and always go to the table.
        if(cache.size() > 0 && userId > 0L) {
            userProfile = cache.get(userId);
            // A hit is returned only when the entry reports isCached and force is false; force
            // makes a table read even on a hit.
            if(userProfile != null && userProfile.isCached() && !force) {
                return userProfile;
            }
        }

        UserProfile newUserProfile = UserTable.findRecord(userId);
        if(newUserProfile == null) {
            // When the table has no record, an existing cached entry is returned in preference to
            // a blank profile.
            if(userProfile != null) {
                return userProfile;
            }

            newUserProfile = new UserProfile();
            newUserProfile.userId = userId;
        }
        // Storing the table or blank profile means the next lookup for this id finds it in the
        // cache.
        cache.putValue(userId, newUserProfile);

        return newUserProfile;
    }

    public synchronized void removeUser(long userId) {
        if(cache != null) {
            cache.remove(userId);
        }
    }

    public synchronized void putUser(UserProfile userProfile) {
        // Profiles that report isCached are not inserted again.
        if(userProfile.isCached()) {
            return;
        }

        if(cache == null) {
            cache = new OrderedHashMap<>(10);
        }

        cache.putValue(userProfile.userId, userProfile);
    }
}
