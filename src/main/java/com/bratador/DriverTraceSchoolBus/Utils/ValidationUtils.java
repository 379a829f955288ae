package com.bratador.DriverTraceSchoolBus.Utils;

public class ValidationUtils {

    /**
     * True only when Integer.parseInt accepts the string; null gives false.
     */
    public static boolean isValidStringForNumber(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
