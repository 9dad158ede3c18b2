/*
 * Lists the signature types and maps a name to one.
 */
package com.cyvidor.payment.api;

import com.cyvidor.payment.api.internal.Preconditions;

public enum SignType {

    MD5,;



    public static SignType of(String type) {
        Preconditions.checkNotNull(type);
        for (SignType signType : SignType.values()) {
            // The input is upper-cased first, so "md5" matches MD5.
            if (signType.name().equals(type.toUpperCase())) {
                return signType;
            }
        }

        // An unknown name yields null, so callers must check the result.
        return null;
    }


}
