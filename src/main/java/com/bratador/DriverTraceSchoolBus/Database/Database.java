/*
 * Wraps the Room DAOs reached through RDatabase for offline location points, recorded route path,
 * route stops and student attendance. Most methods queue the query on a Needle background thread
 * and hand the result to a notifier on the main thread. The synchronous fetches,
 * saveStoppageInformation and the setup in saveTripInformation run on the caller's thread instead.
 * The constructor stores nothing, and each call looks up RDatabase from the application context,
 * so instances hold no state of their own.
 */
package com.bratador.DriverTraceSchoolBus.Database;

import android.content.Context;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.Location;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.OfflineData;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RoutePath;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.RouteStops;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Entity.StudentAttendance;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.RDatabase;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.StudentTuple;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.TripIdTuple;

import java.util.ArrayList;
import java.util.List;

import needle.Needle;

public class Database {

    public Database(Context context) {

    }

    /**
     * Passes the trip ids that still have stored offline location rows to the notifier, on the
     * main thread; the notifier must be non-null.
     */
    public void fetchPendingData(final getPendingLocationDataNotifier getPendingLocationDataNotifier) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {

                final List<TripIdTuple> tripIdList = RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao().getPendingLocationUpdate();

                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        getPendingLocationDataNotifier.onSuccess(tripIdList);
                    }
                });

            }
        });
    }

    /**
     * Hands the trip ids pending a path summary, as chosen by the route-path DAO, to the notifier
     * on the main thread.
     */
    public void fetchPendingPathSummary(final PendingTripPathSummaryNotifier pendingTripPathSummaryNotifier) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {

                final ArrayList<TripIdTuple> tripIdList = (ArrayList<TripIdTuple>) RDatabase.getDatabase(AppController.getContext()).getRoutePathDao().getPendingTripForPathSummary();

                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        pendingTripPathSummaryNotifier.onSuccess(tripIdList);
                    }
                });

            }
        });
    }

    /**
     * Delivers every offline row stored for the trip on the main thread; unlike
     * fetchOfflineDataUsingTripId, the notifier must be non-null.
     */
    public void fetchRouteIdUsingTripId(final OfflineDataNotifier offlineDataNotifier, final String tripId) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {

                final ArrayList<OfflineData> offlineData = (ArrayList<OfflineData>) RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao().getOfflineDataByTripId(tripId);
                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        offlineDataNotifier.onSuccess(offlineData);
                    }
                });
            }
        });
    }

    /**
     * Stores a location that could not be sent, tagged with the current trip and route ids and the
     * milliseconds since the last recorded update. Example: a last update at 1,000,000,000 and a
     * current time of 1,000,060,000 store "60000". Nothing is saved unless both ids are set and a
     * previous update time is non-zero.
     */
    public void saveFailedLocationUpdate(final String latitude,
                                         final String longitude, final String time) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        String tripId = preferenceHelper.getCurrentTripId();
        String routeId = preferenceHelper.getCurrentRouteId();
        long previous = preferenceHelper.getLastUpdateTime();
        long difference = System.currentTimeMillis() - previous;
        if (tripId != null && routeId != null && previous != 0) {
            OfflineData data = new OfflineData();
            // Parsing happens on the caller's thread, so a non-numeric coordinate throws
            // NumberFormatException before anything is queued.
            data.setLatitude(Double.parseDouble(latitude));
            data.setLongitude(Double.parseDouble(longitude));
            data.setTime(time);
            data.setDifference(String.valueOf(difference));
            data.setTripId(tripId);
            data.setRouteId(routeId);
            // The insert result is not acted on; both callbacks are empty.
            saveOfflineData(new SaveOfflineDataNotifier() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(long rowId) {

                }
            }, data);
        }
    }

    /**
     * The value the DAO returns for the insert is passed to onSuccess as rowId.
     */
    private void saveOfflineData(final SaveOfflineDataNotifier saveOfflineDataNotifier, final OfflineData offlineData) {

        // The insert runs in the background, and the returned value is posted to the notifier on
        // the main thread.
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                final long rowId = RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao().saveOfflineData(offlineData);
                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveOfflineDataNotifier.onSuccess(rowId);
                    }
                });
            }
        });

    }

    /**
     * Inserts synchronously on the calling thread. Returns true only when the DAO's insert result
     * is greater than zero. Non-numeric coordinates throw NumberFormatException.
     */
    public boolean saveStoppageInformation(String latitude, String longitude, String time, String tripId) {

        RouteStops routeStops = new RouteStops();
        routeStops.setLatitude(Double.parseDouble(latitude));
        routeStops.setLongitude(Double.parseDouble(longitude));
        routeStops.setTime(time);
        routeStops.setTripId(tripId);

        if(RDatabase.getDatabase(AppController.getContext()).getRouteStopsDao().saveRouteStops(routeStops)>0) {
            return true;
        }else{
            return false;
        }

    }

    /**
     * The row is built and its coordinates parsed on the caller's thread, so bad input throws
     * there. The insert is queued in the background and signals no completion.
     */
    public void saveTripInformation(final String latitude, final String longitude, final String time, final String tripId, final String accuracy) {

        final RoutePath routePath = new RoutePath();
        routePath.setLatitude(Double.parseDouble(latitude));
        routePath.setLongitude(Double.parseDouble(longitude));
        routePath.setTime(time);
        routePath.setTripId(tripId);
        routePath.setAccuracy(accuracy);

        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                RDatabase.getDatabase(AppController.getContext()).getRoutePathDao().saveRoutePath(routePath);
            }
        });
    }

    /**
     * Package-private callback used by saveOfflineData to report the insert's result.
     */
    interface SaveOfflineDataNotifier {
        public void onSuccess(long rowId);

        public void onError();
    }

    /**
     * With a null notifier the query still runs but its result is dropped.
     */
    public void fetchOfflineDataUsingTripId(final OfflineDataNotifier datanotifier, final String apiTripId) {

        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<OfflineData> offlineDataArrayList = (ArrayList<OfflineData>) RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao().getOfflineDataByTripId(apiTripId);

                if (datanotifier != null) {
                    Needle.onMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            datanotifier.onSuccess(offlineDataArrayList);
                        }
                    });
                }
            }
        });
    }

    public interface OfflineDataNotifier {
        void onSuccess(ArrayList<OfflineData> offLineData);

        void onError();
    }

    public interface getPendingLocationDataNotifier {
        void onSuccess(List<TripIdTuple> pendingTripIds);

        void onError();
    }

    /**
     * Passes the trip id and sync start time to the DAO's delete in the background; the method
     * returns before the delete runs.
     */
    public void deleteTripLocationUpdate(final String tripID, final String syncStartTime) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {

                RDatabase.getDatabase(AppController.getContext()).getOfflineDataDao().deleteTripLocationUpdate(tripID, syncStartTime);

            }
        });
    }

    public interface PendingTripPathSummaryNotifier {
        void onSuccess(ArrayList<TripIdTuple> pendingTripIds);

        void onError();
    }

    /**
     * Runs synchronously and converts each RoutePath row into a Location, copying latitude,
     * longitude, accuracy, and time into logTime. Order follows the DAO's list; no rows give an
     * empty list rather than null.
     */
    public ArrayList<Location> fetchRoutePathDataByTripId(String tripId) {
        ArrayList<RoutePath> routePathArrayList = (ArrayList<RoutePath>) RDatabase.getDatabase(AppController.getContext()).getRoutePathDao().getRoutePathByTripId(tripId);
        ArrayList<Location> locationArrayList = new ArrayList<>();
        for (int i = 0; i < routePathArrayList.size(); i++) {
            Location location = new Location();
            location.setLatitude(routePathArrayList.get(i).getLatitude());
            location.setLongitude(routePathArrayList.get(i).getLongitude());
            location.setAccuracy(routePathArrayList.get(i).getAccuracy());
            location.setLogTime(routePathArrayList.get(i).getTime());
            locationArrayList.add(location);
        }

        return locationArrayList;
    }

    /**
     * Like fetchRoutePathDataByTripId but for stops; accuracy is not copied, so it stays at the
     * Location default.
     */
    public ArrayList<Location> fetchRouteStopsByTripId(String tripId) {
        ArrayList<Location> locationArrayList = new ArrayList<>();
        ArrayList<RouteStops> routeStopsArrayList = (ArrayList<RouteStops>) RDatabase.getDatabase(AppController.getContext()).getRouteStopsDao().getTripStopsByTripId(tripId);
        for(int i=0;i<routeStopsArrayList.size();i++){
            Location location = new Location();
            location.setLatitude(routeStopsArrayList.get(i).getLatitude());
            location.setLongitude(routeStopsArrayList.get(i).getLongitude());
            location.setLogTime(routeStopsArrayList.get(i).getTime());
            locationArrayList.add(location);
        }
        return locationArrayList;
    }

    public ArrayList<Location> getTripPath(String tripId) {

        ArrayList<Location> locationArrayList = new ArrayList<>();

        return locationArrayList;
    }

    /**
     * The delete is queued in the background, so the path rows may still be readable right after
     * this returns.
     */
    public void deleteTripPath(final String tripID) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                RDatabase.getDatabase(AppController.getContext()).getRoutePathDao().deleteRoutePathByTripId(tripID);
            }
        });
    }

    /**
     * Queued in the background like deleteTripPath, with no completion signal.
     */
    public void deleteTripStoppages(final String tripID) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                RDatabase.getDatabase(AppController.getContext()).getRouteStopsDao().DeleteRouteStopsByTripId(tripID);
            }
        });
    }

    public ArrayList<Location> getTripStoppage(String tripId) {
        ArrayList<Location> locationArrayList = new ArrayList<>();
        return locationArrayList;
    }

    /**
     * Reads the stop id and name data from the attendance table and delivers it on the main
     * thread; the notifier must be non-null.
     */
    public void fetchStopIdStopName(final FetchStopIdStopNameNotifier fetchStopIdStopNameNotifier) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {

                final ArrayList<StudentAttendance> studentAttendanceList = (ArrayList<StudentAttendance>) RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().getStopIdStopName();

                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchStopIdStopNameNotifier.onSuccess(studentAttendanceList);
                    }
                });

            }
        });
    }

    /**
     * Same delivery as fetchStopIdStopName, limited to the stop data of one student.
     */
    public void fetchStopByStudentId(final FetchStopIdStopNameNotifier fetchStopIdStopNameNotifier, final String studentId) {
        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {

                final ArrayList<StudentAttendance> studentAttendanceList = (ArrayList<StudentAttendance>) RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().getStopIdByStudentId(studentId);

                Needle.onMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchStopIdStopNameNotifier.onSuccess(studentAttendanceList);
                    }
                });

            }
        });
    }

    public interface FetchStopIdStopNameNotifier {
        void onSuccess(ArrayList<StudentAttendance> studentAttendanceArrayList);

        void onError();
    }

    /**
     * Reads the attendance list in the background and posts it to the main thread; with a null
     * notifier the result is dropped.
     */
    public void fetchStudentAttendance(final DataNotifier datanotifier) {

        Needle.onBackgroundThread().withThreadPoolSize(1).execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<StudentTuple> studentAttendances = (ArrayList<StudentTuple>) RDatabase.getDatabase(AppController.getContext()).getStudentAttendanceDao().getStudentAttendance();

                if (datanotifier != null) {
                    Needle.onMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            datanotifier.onSuccess(studentAttendances);
                        }
                    });
                }
            }
        });
    }

    public interface DataNotifier {
        void onSuccess(ArrayList<StudentTuple> studentAttendances);

        void onError();
    }
}
