package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * Result of an asynchronous load or request; the key names what finished (Index, Login,
 * DeviceInfo, ForceUpdate, ...).
 */
public interface LoadCallback {
	void success(String key);
	void failure(String key);
}
