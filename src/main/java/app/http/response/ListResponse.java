/*
 * Pairs a Heartbeat header with a list of RequestStats; count returns 0 when the list is null.
 */
package app.http.response;

import app.model.Heartbeat;
import app.http.model.RequestStats;

import java.util.List;

public class ListResponse {
    public Heartbeat header = null;
    public List<RequestStats> items = null;

    public int count() {
        List<RequestStats> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
