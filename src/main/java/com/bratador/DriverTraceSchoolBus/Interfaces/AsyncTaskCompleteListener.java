package com.bratador.DriverTraceSchoolBus.Interfaces;

import com.android.volley.VolleyError;

/**
 * interface for completing the service call.
 * which will be used at the time of called the async task.
 */
public interface AsyncTaskCompleteListener{
        /**
         * serviceCode echoes the code passed with the request. ChooseRoute uses 1.
         */
        public void onTaskCompleted(String result, int serviceCode, String requesttype, String url, Object data);

        /**
         * Called instead of onTaskCompleted, so implementers must also hide progress here.
         */
        public void onError(int serviceCode, VolleyError error, Object volleyErrordata);
    }
