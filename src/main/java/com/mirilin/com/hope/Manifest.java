/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.mirilin.com.hope;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mirilin.com.hope.permission.C2D_MESSAGE";
    }
}
