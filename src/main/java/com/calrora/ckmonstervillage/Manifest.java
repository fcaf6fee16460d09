package com.calrora.ckmonstervillage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name is the app package plus the C2D_MESSAGE suffix.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calrora.ckmonstervillage.permission.C2D_MESSAGE";
    }
}
