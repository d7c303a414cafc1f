// Stand-in for the browser engine: marks what may be null.
package com.teamdev.jxbrowser.deps.org.checkerframework.checker.nullness.qual;

public @interface Nullable {
}
