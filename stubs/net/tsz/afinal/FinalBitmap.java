// Stand-in for afinal's FinalBitmap (the library is not served): the type of MainApplication.mF.
// Images are loaded by Picasso here, so this holds no cache and the clear calls have nothing to clear.
package net.tsz.afinal;

public class FinalBitmap {

	public void clearCache() {
	}

	public void clearDiskCache() {
	}

	public void clearMemoryCache() {
	}
}
