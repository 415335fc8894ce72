// Small working replacement for EaseMob's HttpFileManager (IM cloud, not served): downloadFile does a
// real HTTP GET with the given headers into a local file, reporting progress in percent.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

	public HttpFileManager(Context context, String url) {
	}

	/** Runs on the caller's thread; the callback gets the local path on success. */
	public void downloadFile(String remoteUrl, String localPath, String appKey, Map<String, String> headers,
			CloudOperationCallback callback) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
			try {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					callback.onError("HTTP " + code);
					return;
				}
				long total = conn.getContentLength();
				File file = new File(localPath);
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						callback.onProgress((int) (done * 100 / total));
					}
				}
				out.close();
				in.close();
				callback.onSuccess(localPath);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			callback.onError(e.toString());
		}
	}
}
