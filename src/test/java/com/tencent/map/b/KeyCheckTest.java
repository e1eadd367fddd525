package com.tencent.map.b;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * The map key check stays in force: a made-up key is refused.
 */
public class KeyCheckTest {

    @Test
    public void madeUpKeyIsRefused() {
        // Both key shapes, grouped with dashes and ungrouped, must be refused.
        assertFalse(a.a().a("het.com.zm", "ABCDE-FGHIJ-KLMNP-QRSTU-VWXYZ"));
        assertFalse(a.a().a("het.com.zm", "ABCDEFGHJKLMNPQRSTUVWXYZ23456"));
    }
}
