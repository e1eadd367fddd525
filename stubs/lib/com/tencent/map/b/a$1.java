package com.tencent.map.b;

/**
 * Stand-in for a$1, a helper of the map SDK's key check in a.java (the SDK is not served): it ties a key to the name
 * it was issued for, with only the members a.java calls.
 */
final class a$1 {

    private final a outer;

    a$1(a outer, byte unused) {
        this.outer = outer;
    }

    /**
     * The first four key characters spell the name's hash (a.access$5900), five bits each.
     */
    boolean a(String name, String key) {
        int hash = a.access$5900(outer, name);
        for (int index = 0; index < 4; index++) {
            if (key.charAt(index) != i.a.charAt(hash >> 5 * index & 0x1f)) {
                return false;
            }
        }
        return true;
    }
}
