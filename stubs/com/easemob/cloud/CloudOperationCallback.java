// Stand-in for EaseMob's CloudOperationCallback (IM cloud, not served): the outcome of a download,
// called on the downloading thread.
package com.easemob.cloud;

public interface CloudOperationCallback {
	void onSuccess(String result);

	void onProgress(int progress);

	void onError(String msg);
}
