package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's callback, which no registry serves.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
