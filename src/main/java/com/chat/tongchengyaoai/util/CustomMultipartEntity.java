/*
 * Multipart request body that reports upload progress. On each writeTo it wraps the output stream
 * in a counter that calls the listener after every write.
 */
package com.chat.tongchengyaoai.util;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 带上传进度的MultipartEntity
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made for each writeTo, so the running total restarts at zero if the
		// entity is written again.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public static interface ProgressListener {
		void transferred(long num);
	}

	/**
	 * 统计已写出的字节数
	 */
	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writes straight to out rather than using the FilterOutputStream default, which would
			// split the array into single-byte writes and call the listener once per byte.
			out.write(b, off, len);
			transferred += len;
			// The listener gets the cumulative byte count, not the chunk size, and runs on the
			// writing thread.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
