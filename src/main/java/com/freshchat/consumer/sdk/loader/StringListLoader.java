package com.freshchat.consumer.sdk.loader;

import android.content.Context;

import com.freshchat.consumer.sdk.data.LocalDataStore;

import java.util.List;

/**
 * Simple loader to load a list of string for the ids passed in the constructor.
 */
public class StringListLoader extends BaseLoader<String> {

    // Data store used for the query
    public final LocalDataStore dataStore;

    // list of string
    public List<String> ids;

    public StringListLoader(Context context, List<String> ids) {
        super(context);

        dataStore = new LocalDataStore(context);
        // Ids are kept exactly as given, including null or empty, and passed unchanged to
        // getStringsForIds.
        this.ids = ids;
    }

    @Override
    public List<String> loadInBackground() {
        return dataStore.getStringsForIds(ids);
    }
}
