// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser.event;

/** Never fired: the stand-in has no render process. */
public record RenderProcessTerminated() {
}
