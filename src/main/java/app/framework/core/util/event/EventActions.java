package app.framework.core.util.event;

import android.content.Intent;

import app.events.dispatch.EventBus;

/**
 * What MainTabUI runs when a login finishes (event 169, nofince 171): the tab pages reload the
 * user's info (event 170) and balance (event 171), as they do on their own nofince 171.
 */
public class EventActions {

    public static void execute() {
        Intent intent = new Intent();
        intent.putExtra("nofince", 171);
        EventBus.getDefault().postEventById(170, intent);
        EventBus.getDefault().postEventById(171, intent);
    }
}
