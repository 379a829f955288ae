/*
 * Declares no methods; implementing it only marks a type as this listener.
 */
package com.bratador.DriverTraceSchoolBus.Interfaces;

public interface RideEndListener {
}
