/*
 * Upload-data callback that consults an optional fixed base callback and then a mutable group of
 * added callbacks built with the multicaster. Add and remove are synchronized, while on reads the
 * callbacks field without taking the lock.
 */
package jxbrowser.callback.network;

import com.teamdev.jxbrowser.deps.org.checkerframework.checker.nullness.qual.Nullable;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;

import jxbrowser.impl.JxBrowser;

import org.jetbrains.annotations.NotNull;

public class BeforeSendUploadDataCompositeCallbackDelegate implements BeforeSendUploadDataCallback, ICompositeDelegate<BeforeSendUploadDataCallback> {

	private final BeforeSendUploadDataCallback base;
	private BeforeSendUploadDataCallback callbacks;

	public static int counter;

	public BeforeSendUploadDataCompositeCallbackDelegate() {
		this(null);
	}

	public BeforeSendUploadDataCompositeCallbackDelegate(@Nullable BeforeSendUploadDataCallback base) {
		this.base = base;
	}

	@Override
	public synchronized void add(@Nullable BeforeSendUploadDataCallback callback) {
		callbacks = BeforeSendUploadDataCallbackMulticaster.add(callbacks, callback);
	}

	@Override
	public synchronized void remove(@Nullable BeforeSendUploadDataCallback callback) {
		// A null removal is ignored; a null add is absorbed by the multicaster.
		if (callback == null)
			return;
		callbacks = BeforeSendUploadDataCallbackMulticaster.remove(callbacks, callback);
	}

	@Override
	public Response on(@NotNull Params params) {
		int c = counter;
		Response response = null;
		Response response1;
		if (base != null)
			response = base.on(params);

		// Added callbacks always run when present, but a non-null base response takes precedence
		// over theirs.
		if (callbacks != null) {
			response1 = callbacks.on(params);
			if (response == null)
				return response1 == null ? Response.proceed() : response1;
		}

		// With no base response and no added callbacks, the request proceeds.
		response1 = response == null ? Response.proceed() : response;
		if (JxBrowser.f)
			counter = c + 1;
		return response1;
	}
}
