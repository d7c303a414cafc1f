// Stand-in for the browser engine: a profile's network.
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.internal.Callbacks;

/** Keeps a profile's network callbacks and tells its network events. */
public class Network extends Callbacks {
}
