package com.cyvidor.payment.api.internal;

public abstract class Preconditions {

    private Preconditions() {
    }

    /**
     * 检查引用不为空, 为空时抛出NullPointerException
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
