/*
 * Skips exactly n bytes unless the stream ends first. When the wrapped skip makes no progress, one
 * byte is read instead, and end of stream stops the loop, so the result can be below n.
 */
package org.libsdl.jzintv4droid2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkipFullyInputStream extends FilterInputStream {

	public SkipFullyInputStream(final InputStream in) {
		super(in);
	}

	@Override
	public long skip(final long n) throws IOException {
		long total = 0;
		long c;
		while (total < n) {
			c = this.in.skip(n - total);
			if (c == 0) {
				if (read() < 0)
					break;
				c = 1;
			}
			total += c;
		}
		return total;
	}
}
