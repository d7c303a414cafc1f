/*
 * Tests the composite upload-data callback and its static multicaster. Every registered callback
 * runs in order. A null answer leaves the decision to the others, the first non-null answer is
 * returned, and an empty chain answers proceed. The callback helper records each call's name in
 * the shared calls list so that order and membership can be asserted.
 */
package jxbrowser.callback.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.teamdev.jxbrowser.net.TextData;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback.Params;
import com.teamdev.jxbrowser.net.callback.BeforeSendUploadDataCallback.Response;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BeforeSendUploadDataCompositeCallbackDelegateTest {

	/**
	 * Fixed request shared by all tests; the recorded callbacks ignore its content.
	 */
	private static final Params PARAMS = new Params("http://localhost/", TextData.of("<p>body</p>"));

	private final List<String> calls = new ArrayList<>();

	/**
	 * A null response means the callback gives no answer of its own.
	 */
	private BeforeSendUploadDataCallback callback(String name, Response response) {
		return params -> {
			calls.add(name);
			return response;
		};
	}

	@Test
	void addedCallbacksAnswerUntilRemoved() {
		Response override = Response.override(TextData.of("other"));
		BeforeSendUploadDataCallback second = callback("second", override);
		BeforeSendUploadDataCompositeCallbackDelegate composite = new BeforeSendUploadDataCompositeCallbackDelegate();
		// With nothing registered, the composite falls back to proceed.
		assertEquals(Response.proceed(), composite.on(PARAMS));

		composite.add(callback("first", null));
		composite.add(second);
		// Adding null is ignored: only first and second are recorded below.
		composite.add(null);
		// First answers null, so second's override is the result.
		assertEquals(override, composite.on(PARAMS));
		assertEquals(List.of("first", "second"), calls);

		calls.clear();
		composite.remove(second);
		// Removing null leaves the chain unchanged.
		composite.remove(null);
		// Only first remains, and it answers null, so the composite falls back to proceed.
		assertEquals(Response.proceed(), composite.on(PARAMS));
		assertEquals(List.of("first"), calls);
	}

	@Test
	void baseAnswerWinsOverAddedOnes() {
		Response base = Response.override(TextData.of("base"));
		BeforeSendUploadDataCompositeCallbackDelegate composite =
				new BeforeSendUploadDataCompositeCallbackDelegate(callback("base", base));
		composite.add(callback("added", Response.override(TextData.of("added"))));
		// The base runs first and its answer wins, yet the added callback still runs, as calls
		// shows.
		assertEquals(base, composite.on(PARAMS));
		assertEquals(List.of("base", "added"), calls);
	}

	@Test
	void multicasterRemovesFromNestedChains() {
		BeforeSendUploadDataCallback a = callback("a", null);
		BeforeSendUploadDataCallback b = callback("b", null);
		BeforeSendUploadDataCallback c = callback("c", null);
		// Builds the nested chain ((a, b), c) to show that removal reaches inside inner chains.
		BeforeSendUploadDataCallback all = BeforeSendUploadDataCallbackMulticaster.add(
				BeforeSendUploadDataCallbackMulticaster.add(a, b), c);

		assertEquals(Response.proceed(), BeforeSendUploadDataCallbackMulticaster.remove(all, b).on(PARAMS));
		assertEquals(List.of("a", "c"), calls);
		// Removing a and c leaves b itself rather than a one-element wrapper, hence assertSame.
		assertSame(b, BeforeSendUploadDataCallbackMulticaster.remove(BeforeSendUploadDataCallbackMulticaster.remove(all, a), c));
		// Removing a callback that is not in the chain returns the same chain object.
		assertSame(all, BeforeSendUploadDataCallbackMulticaster.remove(all, callback("other", null)));
		// Removing the only callback leaves no chain at all: null.
		assertNull(BeforeSendUploadDataCallbackMulticaster.remove(a, a));
	}
}
