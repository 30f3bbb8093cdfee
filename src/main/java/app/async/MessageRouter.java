package app.async;

import app.model.tag.Tag;
import app.response.ResponseHandler;

import java.util.List;

/**
 * Routes messages on worker thread
 */
public class MessageRouter {

    /**
     * Dispatches a single tag to response handler.
     */
    public void dispatchResponse(final Tag tag) {
        // Null tags are skipped, so a list holding nulls still dispatches the rest.
        if (tag != null) {
            ResponseHandler.handleResponse(tag);
        }
    }

    /**
     * Dispatches all tags from the list.
     */
    public void dispatchList(final List<Tag> tags) {
        // A null or empty list is a no-op.
        if (tags == null || tags.size() <= 0) {
            return;
        }

        for (final Tag tag : tags) {
            dispatchResponse(tag);
        }
    }
}
