/*
 * Callback pair that either receives loaded StreamUrls or reports an error.
 */
package tv.lanlalio;

import tv.lanlalio.model.StreamUrls;

public interface VodUrlListener {
	public void onLoaded(StreamUrls urls);

	public void onError();
}
