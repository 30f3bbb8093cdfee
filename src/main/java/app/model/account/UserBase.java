package app.model.account;

/** What every user record holds: the id, and whether it came from the in-memory cache. */
public class UserBase {
    public long userId;
    public boolean cached;

    public boolean isCached() {
        return cached;
    }
}
