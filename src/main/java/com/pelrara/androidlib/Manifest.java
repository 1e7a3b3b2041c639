/*
 * Holds the C2D_MESSAGE permission name as a constant, under the zodiacpop prefix.
 */
package com.pelrara.androidlib;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelrara.zodiacpop.permission.C2D_MESSAGE";
    }
}
