/*
 * Runs on the Looper it is given and hands each message's object to its own MessageRouter by code.
 * A what of 1 must carry an ArrayList of tags, a what of 2 must carry a single Tag, and other
 * codes are dropped.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.model.tag.Tag;

import java.util.ArrayList;

/**
 * Handles messages on worker thread
 */
public class MessageHandler extends Handler {
    public MessageRouter router = null;

    public MessageHandler(final Looper looper) {
        super(looper);
        this.router = new MessageRouter();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // a list of tags
            case 1: {
                router.dispatchList((ArrayList<Tag>) msg.obj);
                break;
            }

            // a single tag
            case 2: {
                router.dispatchResponse((Tag) msg.obj);
                break;
            }
        }
    }
}
