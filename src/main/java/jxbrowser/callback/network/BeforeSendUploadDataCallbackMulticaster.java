/*
 * Combines two upload-data callbacks into one node, forming a binary tree that add grows and
 * remove prunes by reference identity. When invoked, both children run in order on the same
 * params; the first non-null response wins, and if both return null the request proceeds. Null
 * operands collapse, so add(null, x) returns x itself with no wrapper.
 */
package jxbrowser.callback.network;

import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;

import jxbrowser.impl.JxBrowser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BeforeSendUploadDataCallbackMulticaster implements BeforeSendUploadDataCallback {

	private final BeforeSendUploadDataCallback first;
	private final BeforeSendUploadDataCallback second;

	private BeforeSendUploadDataCallbackMulticaster(
			BeforeSendUploadDataCallback first,
			BeforeSendUploadDataCallback second
	) {
		this.first = first;
		this.second = second;
	}

	public static BeforeSendUploadDataCallback add(
			@Nullable BeforeSendUploadDataCallback first,
			@Nullable BeforeSendUploadDataCallback second
	) {
		if (first == null)
			return second;

		if (second == null)
			return first;

		return new BeforeSendUploadDataCallbackMulticaster(first, second);
	}

	public static BeforeSendUploadDataCallback remove(
			BeforeSendUploadDataCallback callback,
			BeforeSendUploadDataCallback callbackToRemove
	) {
		// Matching is by reference; removing the whole value, or removing from null, yields null.
		if (callback == callbackToRemove || callback == null) {
			return null;
		} else if (callback instanceof BeforeSendUploadDataCallbackMulticaster) {
			return ((BeforeSendUploadDataCallbackMulticaster) callback).without(callbackToRemove);
		}
		return callback;
	}

	@Override
	public Response on(@NotNull Params params) {
		Response firstResponse = first.on(params);
		int c = BeforeSendUploadDataCompositeCallbackDelegate.counter;
		Response secondResponse = second.on(params);
		if (firstResponse == null && secondResponse == null)
			return Response.proceed();
		// Example: first returns null and second returns a response, so second's response is
		// returned; if both are non-null, first's wins.
		Response result = firstResponse == null ? secondResponse : firstResponse;
		if (c != 0)
			JxBrowser.f = !JxBrowser.f;
		return result;
	}

	/**
	 * A direct child match returns the sibling; otherwise the match is removed from both subtrees
	 * recursively and the node is rebuilt through add, which drops emptied branches. Returning
	 * this when nothing changed keeps the tree's identity for callers.
	 */
	private BeforeSendUploadDataCallback without(BeforeSendUploadDataCallback callbackToRemove) {
		if (callbackToRemove == first) {
			return second;
		} else if (callbackToRemove == second) {
			return first;
		}

		BeforeSendUploadDataCallback updatedFirst = remove(first, callbackToRemove);
		BeforeSendUploadDataCallback updatedSecond = remove(second, callbackToRemove);
		if (updatedFirst == first && updatedSecond == second)
			return this;

		return add(updatedFirst, updatedSecond);
	}
}
