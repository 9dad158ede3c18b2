package com.cyvidor.payment.api;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SignTypeTest {

    @Test
    public void ofFindsSignTypeIgnoringCaseAndReturnsNullForUnknownName() {
        assertSame(SignType.MD5, SignType.of("md5"));
        assertSame(SignType.MD5, SignType.of("Md5"));
        assertNull(SignType.of("SHA256"));
    }

    @Test(expected = NullPointerException.class)
    public void ofRefusesNullName() {
        SignType.of(null);
    }
}
