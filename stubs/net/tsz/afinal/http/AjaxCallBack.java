// Small working replacement for afinal's AjaxCallBack (the library is not served): the callbacks of
// a FinalHttp request, all called on the main thread. onSuccess gets the reply body as a String.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
