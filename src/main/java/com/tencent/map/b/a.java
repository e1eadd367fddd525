/*
 * Keeps one lazily created shared instance, whose check method takes a name and a key. After three
 * earlier checks pass, it folds the first 27 key characters into a table-driven checksum that
 * characters 27 and 28 must match.
 */
package com.tencent.map.b;

public final class a {
	private static a a_4 = null;

	private a() {
	}

	static int access$5900(a outer, String text) {
		int length = text.length();
		int sum = 0;
		for (int index = 0; index < length; index++) {
			sum += i.a(text.charAt(index));
		}
		// Addition binds tighter than XOR, so a 3-character text gives (384 + 3) ^ sum = 387 ^
		// sum.
		return (length << 7) + length ^ sum;
	}

	public static synchronized a a() {
		if (a_4 == null) {
			a_4 = new a();
		}
		return a_4;
	}

	public final boolean a(String name, String key) {
		boolean valid = false;
		if (i.a(name) && i.b(key) && new a$1(this, (byte) 0).a(name, key)) {
			int checksum = 0;
			for (int index = 0; index < 27; index++) {
				// Shift binds tighter than &, which binds tighter than ^, so only bits 8 to 15 of
				// the old checksum are mixed back in.
				checksum = i.b[(checksum ^ i.a(key.charAt(index))) & 0xff] ^ checksum >> 8 & 0xff;
			}
			// characters 27 and 28 must encode the checksum of the first 27
			if (key.charAt(27) == i.a.charAt(checksum & 0x1f) && key.charAt(28) == i.a.charAt(checksum >> 5 & 0x1f)) {
				valid = true;
			}
		}
		return valid;
	}
}
