/*
 * Pairs a Heartbeat header with a list of ResourceInfo items; count treats a null list as empty
 * and returns 0.
 */
package app.http.response;

import app.model.Heartbeat;
import app.http.model.ResourceInfo;

import java.util.List;

public class StatsResponse {
    public Heartbeat header = null;
    public List<ResourceInfo> items = null;

    public int count() {
        List<ResourceInfo> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
