package com.ixneren.readerapi.EventBus;

import de.greenrobot.event.EventBus;

/**
 * The app's one event bus (EventBus 2.x): subscribers register and get onEventMainThread(T).
 */
public class EventBusManager {

    private EventBusManager() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
