package com.solletro.pool;

/**
 * Permission name built on this app's package name, com.solletro.pool.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solletro.pool.permission.C2D_MESSAGE";
    }
}
