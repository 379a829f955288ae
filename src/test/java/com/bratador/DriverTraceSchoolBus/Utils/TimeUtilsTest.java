package com.bratador.DriverTraceSchoolBus.Utils;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The server clock that NFC attendance and push ages use: device time plus the synced difference. */
public class TimeUtilsTest extends AppTestBase {

    @Test
    public void syncedTimeAndUtcTimeBothFollowTheServerClock() throws Exception {
        PreferenceHelper.getInstance().updateTimeDifference(3600000); // server one hour ahead
        SimpleDateFormat ist = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        ist.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long server = System.currentTimeMillis() + 3600000;
        assertEquals(server, ist.parse(TimeUtils.getCurrentSyncedTime()).getTime(), 2000);
        assertEquals(server, TimeUtils.getCurrentUTCTime(), 2000);
    }
}
