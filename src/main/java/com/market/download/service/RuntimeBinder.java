/*
 * Both references are fixed at construction, so every client bound to this binder sees the same
 * service and PostTarget. Clients reach them by casting the IBinder they receive, and that cast
 * only works inside the service's own process.
 */
package com.market.download.service;

import android.os.Binder;

import app.download.task.PostTarget;

/**
 * What RuntimeService hands to the screens that bind it: the service and the thread that runs
 * download commands.
 */
public class RuntimeBinder extends Binder {
    private final RuntimeService service;
    private final PostTarget commandTarget;

    public RuntimeBinder(RuntimeService service, PostTarget commandTarget) {
        this.service = service;
        this.commandTarget = commandTarget;
    }

    public RuntimeService getService() {
        return service;
    }

    public PostTarget getCommandTarget() {
        return commandTarget;
    }
}
