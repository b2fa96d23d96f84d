/*
 * Enumerates the printer kinds the app distinguishes, including UNKNOWN and UNIVERSAL.
 */
package app.util;

public enum PrinterModel {
    INCUBE,
    MP5801,
    HORIZONK11,
    PAX_A910,
    UNION_PAY,
    UNKNOWN,
    UNIVERSAL;
}
