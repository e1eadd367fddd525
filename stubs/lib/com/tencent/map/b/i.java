package com.tencent.map.b;

/**
 * Stand-in for i, a helper of the map SDK's key check in a.java (the SDK is not served): the key alphabet (field a),
 * the checksum table (field b) and the name and key format checks, with only the members a.java calls. It accepts no
 * key.
 */
final class i {

    //32 key characters; a character's value is its place here
    static final String a = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    //CRC-16 table, polynomial 0xA001 (reflected)
    static final int[] b = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int bit = 0; bit < 8; bit++) {
                c = (c & 1) != 0 ? c >>> 1 ^ 0xA001 : c >>> 1;
            }
            b[n] = c;
        }
    }

    static int a(char c) {
        int value = a.indexOf(c);
        return value >= 0 ? value : c;
    }

    static boolean a(String name) {
        return name != null && name.length() > 0;
    }

    /**
     * The key format of the SDK's keys. The keys the SDK issues can't be had here, so this stand-in
     * accepts none: the check stays in force and every key is refused.
     */
    static boolean b(String key) {
        return false;
    }
}
