// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.print;

import com.teamdev.jxbrowser.internal.Callbacks;

/** Tells its observers of PrintCompleted. */
public class PrintJob<T> extends Callbacks {

    private final T settings;

    public PrintJob(T settings) {
        this.settings = settings;
    }

    public T settings() {
        return settings;
    }
}
