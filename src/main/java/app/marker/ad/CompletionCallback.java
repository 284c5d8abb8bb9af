/*
 * Generic callback that takes a result and a nullable error when work finishes.
 */
package app.marker.ad;

public interface CompletionCallback<T> {
	void onComplete (T result, /* @Nullable */ Throwable error);
}
