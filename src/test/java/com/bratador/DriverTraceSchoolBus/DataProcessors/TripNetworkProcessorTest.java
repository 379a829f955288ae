/*
 * Checks the helpers that build the comma-joined log times and accuracies for the encoded path
 * summary, including the single-point, empty and null cases.
 */
package com.bratador.DriverTraceSchoolBus.DataProcessors;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.Location;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How the encoded path summary lists the points' times and accuracies. */
public class TripNetworkProcessorTest extends AppTestBase {

    /**
     * Only the log time and accuracy are set, the two fields the joined strings come from.
     */
    private static Location point(String time, String accuracy) {
        Location l = new Location();
        l.setLogTime(time);
        l.setAccuracy(accuracy);
        return l;
    }

    @Test
    public void timesAndAccuraciesAreJoinedInPathOrder() {
        TripNetworkProcessor processor = TripNetworkProcessor.getTripNetworkProcessor();
        ArrayList<Location> path = new ArrayList<>(Arrays.asList(point("10:00:01", "5.0"),
                point("10:00:06", null), point("10:00:11", "12.5")));
        assertEquals("10:00:01,10:00:06,10:00:11", processor.getLogTimeString(path));
        // A null accuracy is joined as the text "null" rather than skipped, so the string still
        // has three entries.
        assertEquals("5.0,null,12.5", processor.getAccuracyString(path));
        ArrayList<Location> one = new ArrayList<>(Arrays.asList(point("10:00:01", "5.0")));
        // A single point gives its value with no comma.
        assertEquals("10:00:01", processor.getLogTimeString(one));
        assertEquals("5.0", processor.getAccuracyString(one));
        // An empty or null path yields null, not an empty string, and getPathLatLng does the same
        // for an empty path.
        assertNull(processor.getLogTimeString(new ArrayList<>()));
        assertNull(processor.getAccuracyString(new ArrayList<>()));
        assertNull(processor.getLogTimeString(null));
        assertNull(processor.getAccuracyString(null));
        assertNull(processor.getPathLatLng(new ArrayList<>()));
    }
}
