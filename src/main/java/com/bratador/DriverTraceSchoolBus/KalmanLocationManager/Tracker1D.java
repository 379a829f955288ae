package com.bratador.DriverTraceSchoolBus.KalmanLocationManager;

/**
 * Constant-velocity Kalman filter on one coordinate. Measurement variance is 1; noise is the
 * variance of the random acceleration per second, so a larger noise follows measurements closer.
 */
public class Tracker1D {
    private final double noise;
    private double position, velocity;
    private double p00, p01, p11;
    private boolean started;

    public Tracker1D(double noise) {
        this.noise = noise;
    }

    /**
     * Predicts dt seconds ahead, then folds in the measurement. The first call only sets the
     * position.
     */
    public void update(double measurement, double dt) {
        if (!started) {
            position = measurement;
            p00 = 1;
            p11 = noise;
            started = true;
            return;
        }
        double dt2 = dt * dt;
        position += velocity * dt;
        p00 += dt * (2 * p01 + dt * p11) + noise * dt2 * dt2 / 4;
        p01 += dt * p11 + noise * dt2 * dt / 2;
        p11 += noise * dt2;

        double s = p00 + 1;
        double k0 = p00 / s;
        double k1 = p01 / s;
        double innovation = measurement - position;
        position += k0 * innovation;
        velocity += k1 * innovation;
        p11 -= k1 * p01;
        p01 -= k0 * p01;
        p00 -= k0 * p00;
    }

    public double getPosition() {
        return position;
    }
}
