/*
 * Shared constants for the driver app. It holds the request-method selectors, the preference file
 * names, the web-service endpoints, an integer code for each request type, and the JSON and
 * preference keys used to build requests and read responses. Each group is a nested class, so
 * callers reference entries as Const.ServiceType.LOGIN, Const.ServiceCode.LOGIN and so on.
 */
package com.bratador.DriverTraceSchoolBus.Utils;

public class Const {
    public static int GET = 0;
    public static int POST = 1;
    /**
     * The name of the app's own preference file. It is separate from the default preferences that
     * SyncUtils uses for its setup flag.
     */
    public static String PREF_NAME = "DRIVER_APP";
    public static final String URL = "url";


    /**
     * The preference file that GeoFenceProcessor reads. Each key in it holds one CustomGeofence
     * serialized as a JSON string.
     */
    public static String GEO_FENCE_PREFS = "SHARED_PREFS_GEOFENCES";
    /**
     * Most endpoints are built at compile time from HOST_URL through BASE_URL, so editing HOST_URL
     * moves them. SOS_SEND and GET_STUDENTS_BY_SCHEDULE spell out the host in full and must be
     * changed separately.
     */
    public class ServiceType {
        private static final String HOST_URL = "https://transport-api.example/";
        private static final String BASE_URL = HOST_URL+"api/";
        public static final String GETROUTEDATA = BASE_URL + "GetAllSchedule2";
        /**
         * ADDMULTILOCATIONS and SENDMULTIPLELOCATIONS resolve to the same endpoint string.
         */
        public static final String ADDMULTILOCATIONS = BASE_URL + "AddMultiLocations";
        public static final String GETTRIPID = BASE_URL + "StartRide";
        public static final String LOGIN = BASE_URL + "Userlogin";
        public static final String BOARDEDSTUDENTLIST = BASE_URL + "tripattendance";
        public static final String SENDCURRENTLOCATION = BASE_URL + "AddCurrentLocation";
        public static final String SENDMULTIPLELOCATIONS = BASE_URL + "AddMultiLocations";
        public static final String ENDRIDE = BASE_URL + "EndRide";
        public static final String RIDESUMMARY = BASE_URL + "trippath";
        public static final String ADHOCENDRIDE = BASE_URL + "endridev2";
        public static final String ENCODED_RIDESUMMARY = BASE_URL + "trippathpolyline";
        public static final String GETSTUDENTDATA = BASE_URL +"GetStopDetails";
        public static final String NFCATTENDANCE = BASE_URL+"NFCAttendance";
        /**
         * This entry ends with a slash, as do GET_STUDENTS_BY_SCHEDULE, PUSH_DEVICE_DETAILS and
         * TOGGLE_TRIP_STATUS. A path segment appended by the caller therefore lands after it.
         */
        public static final String RIDE_CONFIRMATION = BASE_URL+"RideConfirmation/";
        public static final String SOS_SEND = "https://transport-api.example/api/SOSInitiate/LogSosEvent";
        public static final String GET_STUDENTS_BY_SCHEDULE="https://transport-api.example/api/tripattendance/";
        public static final String PUSH_DEVICE_DETAILS=HOST_URL+"api/DriverLogin/";
        public static final String TOGGLE_TRIP_STATUS=HOST_URL+"api/ToggleTripStatus/";
    }

    /**
     * Values are not unique: SENDCURRENTLOCATION and BOARDEDEMPLOYEELIST are both 4. Code that
     * switches on these values can't use the two as separate case labels, because duplicate labels
     * don't compile. Every value from 1 to 16 is taken, so a new code with its own value needs 17
     * or higher.
     */
    public class ServiceCode {
        public static final int LOGIN = 1;
        public static final int NFCATTENDANCE = 16;
        public static final int ROUTEDATA = 2;
        public static final int GETSTUDENTDATA = 15;
        public static final int SENDCURRENTLOCATION = 4;
        public static final int GETTRIPID = 3;
        public static final int BOARDEDEMPLOYEELIST = 4;
        public static final int ADDMULTILOCATIONS = 6;
        public static final int ENDRIDE = 5;
        public static final int RIDESUMMARY = 7;
        public static final int ADHOCENDRIDE = 8;
        public static final int ENCODED_RIDESUMMARY = 9;
        public static final int GET_STUDENT_BY_SCHEDULE = 10;
        public static final int PUSH_DEVICE_DETAILS = 11;
        public static final int TOGGLE_TRIP_STATUS = 12;
        public static final int RIDE_CONFIRMATION = 13;
        public static final int SOS_SEND =14 ;
    }

    /**
     * Keys for JSON fields and stored values. Each string must match its field name exactly,
     * casing included, which is why routeId, Route_Id and RouteId are separate entries. TRIPID and
     * TripId hold the same string, so either name reads the same field.
     */
    public class CONSTANT {


        public  static final String ToSchoolJSONArray = "ToSchoolJSONArray" ;
        public static final String USERNAME = "username" ;
        public static final String CurrentLatitude = "CurrentLatitude";
        public static final String CurrentLongitude = "CurrentLongitude";
        public static final String CurrentSpeed = "currentSpeed";
        public static final String PHONENO = "PhoneNumber";
        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";
        public static final String TIMESTAMP = "LogTime";
        public static final String LOGDATE = "LogDate";
        public static final String PASSWORD = "password" ;
        public static final String LANGUAGE = "language" ;
        public static final String LOGIN_CODE = "code" ;
        /**
         * This is the String "1", unlike the int SUCCESS_RESULT_CODE below. Integer 1 never equals
         * "1" under equals, so compare it with a value read as a string.
         */
        public static final String LOGIN_SUCCESS_CODE = "1" ;
        public static final String DOWNWARDTRIP = "downwardTrips";
        public static final String UPWARDTRIP = "upwardTrips";
        public static final String TRIPID = "TripId" ;
        public static final String ROUTEDATAROUTEID = "Route_Id" ;
        public static final String ROUTEDATAPHONENUMBER = "Phonenumber" ;
        public static final String ROUTEID = "routeId" ;
        public static final String TripId = "TripId" ;
        public static final String STOP_ID = "StopId" ;
        public static final String BUSUPDOWN = "BusUpDown" ;
        /**
         * ROUTEDATABUSUPDOWN and BUSUPDOWN are different key names. UPWARD and DOWNWARD hold the
         * matching direction value strings.
         */
        public static final String ROUTEDATABUSUPDOWN = "UpwardOrDownward" ;
        public static final String UPWARD = "Upward" ;
        public static final String ROUTEDATAARRAY = "Allschedule" ;
        public static final String ROUTEPOINTSARRAY = "RouteCoordinates" ;
        public static final String SCHEDULED_ROUTE_ID  = "RouteId";
        public static final String ROUTENAME = "routeName" ;
        public static final String RESPONSE_ERROR = "Error" ;
        public static final String RESPONSE_SUCCESS = "Success" ;
        public static final String RESPONSE_OK = "Ok" ;
        public static final String RESPONSE_MESSAGE = "Message" ;
        public static final String DOWNWARD = "Downward" ;
        public static final String FromSchoolJSONArray  = "FromSchoolJSONArray";
        public static final String IMEI  = "IMEI";
        public static final int SUCCESS_RESULT_CODE = 1;
        public static final int FAILURE_RESULT_CODE = 0;
        public static final String BOARDED_STUDENT_IDS = "StudentIds";
        public static final String RFID = "RFID";
        public static final String ISINDUS = "isIndus";
        public static final String GCM_TOKEN = "gcmToken";

    }
}
