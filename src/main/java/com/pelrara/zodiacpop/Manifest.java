/*
 * Same permission-name constant as the androidlib copy, in this package.
 */
package com.pelrara.zodiacpop;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelrara.zodiacpop.permission.C2D_MESSAGE";
    }
}
