/*
 * Holds the C2D_MESSAGE permission name as a string constant for code use.
 */
package com.bratador.DriverTraceSchoolBus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bratador.DriverTraceSchoolBus.permission.C2D_MESSAGE";

    }
}
