package com.freshchat.consumer.sdk.loader;

import android.content.Context;

import com.freshchat.consumer.sdk.data.LocalDataStore;

import java.util.List;

/**
 * Loads a list of string for the given ids. An empty id list is not kept.
 */
public class NonEmptyStringListLoader extends BaseLoader<String> {

    // Local data store
    public final LocalDataStore dataStore;

    // Input list of string
    public List<String> ids;

    public NonEmptyStringListLoader(Context context, List<String> ids) {
        super(context);

        dataStore = new LocalDataStore(context);
        // A null or empty list leaves ids null, so getStrings receives null rather than an empty
        // list.
        if (ids != null && ids.size() > 0) {
            this.ids = ids;
        }
    }

    @Override
    public List<String> loadInBackground() {
        return dataStore.getStrings(ids);
    }
}
