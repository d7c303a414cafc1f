// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.download.event;

public record DownloadFinished() {
}
