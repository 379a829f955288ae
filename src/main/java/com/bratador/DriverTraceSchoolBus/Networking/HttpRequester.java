/*
 * Sends one HTTP request through Volley the moment an object is constructed and reports the
 * outcome to an AsyncTaskCompleteListener. Each constructor saves the listener and a service code,
 * maps the caller's method to GET or POST, and calls one of the request builders, which enqueue on
 * AppController's shared queue. On success the body goes to onTaskCompleted as a string, and on
 * failure the VolleyError goes to onError. Both are tagged with the service code so one listener
 * can tell concurrent requests apart. Where a builder carries extra arguments (db, bustype or a
 * context object), they are passed back unchanged.
 */
package com.bratador.DriverTraceSchoolBus.Networking;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequester {

    private Context activity;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    /**
     * Extra value passed in by the caller; the form POST path hands the same value back in its
     * callbacks.
     */
    Object contextObject;

    private Map<String, String> map;
    /**
     * Tag passed to every callback so the listener knows which request answered.
     */
    int servicecode;
    public HttpRequester(final Context activity, int method, Map<String, String> map,
                         int servicecode, AsyncTaskCompleteListener taskCompleteListener) {
        this(activity, method, map, servicecode, taskCompleteListener, null);
    }

        /**
         * The map must hold the target address under the key url. It is read and then removed, so
         * the caller's map is changed and only the remaining entries become the form body. Any
         * method value other than Const.GET is treated as POST.
         */
        public HttpRequester(final Context activity, int method, Map<String, String> map,
                         int servicecode, AsyncTaskCompleteListener taskCompleteListener, Object object) {
        this.activity = activity;
        this.asyncTaskCompleteListener = taskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;
            this.contextObject = object;

            int methodType = method == Const.GET ? Request.Method.GET : Request.Method.POST;

            String url = map.get("url");

        map.remove("url");
            // POST sends the map as a form body and passes object back; GET does not use the map
            // and issues a bodiless request that expects a JSON object.
            if (methodType == Request.Method.POST) {
                volley_requester(methodType, url, map, object);
            } else {
                volley_requester(url, object);
            }

    }
    /**
     * Sends jsonParms as the raw JSON body to the given url. The reply must parse as a JSON
     * object, or the error callback fires.
     */
    public HttpRequester(final Context activity, String url, int method,
                         int servicecode, String jsonParms, AsyncTaskCompleteListener taskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = taskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;

        int methodType = method == Const.GET? Request.Method.GET : Request.Method.POST;

        volley_jsonrequester(methodType, url, jsonParms);
    }

    /**
     * Follows the same url-in-map rule as above. On POST, the db and bustype strings travel with
     * the request and come back in onTaskCompleted. On GET they are not used, and the callbacks
     * receive null for them.
     */
    public HttpRequester(final Context activity, int method, Map<String, String> map,
                         int servicecode, String db,String bustype, AsyncTaskCompleteListener taskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = taskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;

        int methodType = method == Const.GET? Request.Method.GET : Request.Method.POST;

        String url = map.get("url");

        map.remove("url");
        if(methodType==Request.Method.POST)
        {
            volley_requester(methodType, url,map
                    ,db,bustype);
        }else {
            volley_requester(url, null);
        }

    }
    /**
     * Sends jsonObject to path through jsonobjectRequest. The listener gets empty strings for db
     * and bustype and null for the context object.
     */
    public HttpRequester(Context activity,
                         int method,
                         String path,
                         JSONObject jsonObject, int servicecode, AsyncTaskCompleteListener taskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = taskCompleteListener;
        this.servicecode = servicecode;

        jsonobjectRequest(path, jsonObject);
    }

    /**
     * Volley's JsonObjectRequest constructor without a method argument uses POST when the body is
     * non-null and GET when it is null.
     */
    private void jsonobjectRequest(String url, JSONObject jsonObject) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode,"","", null);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Response", error.toString());
                        asyncTaskCompleteListener.onError(servicecode, error, null);
                    }
                }) {

        };

        // Sets a 30000 ms timeout with 0 retries, so a slow or failed request is reported once,
        // after at most about 30 seconds, instead of being resent.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Form POST whose body is the map, URL-encoded by Volley from getParams. db and bustype are
     * returned to the listener on success only, while onError gets null as its context object.
     */
    public void volley_requester(int method, String url,
                                 final Map<String, String> map,String db,String bustype) {
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode,db,bustype, null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener is told first; the NoConnectionError check only adds a log line.
                asyncTaskCompleteListener.onError(servicecode, error, null);
                if (error instanceof NoConnectionError) {
                    Log.d("trace", "volley requester 1" + error.toString());
                }
            }
        }) {
            // Volley calls this when it builds the body, and the entries of map become key=value
            // pairs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params = map;
                return params;
            }

            // Declares the body as a URL-encoded form so the server parses the params as form
            // fields.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


            ;

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Same form POST as above, but the caller's object is passed back in both onTaskCompleted and
     * onError, which lets the listener relate the answer to its origin.
     */
    public void volley_requester(int method, String url,
                                 final Map<String, String> map, final Object object) {
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode, null, null, object);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode, error, object);
                if (error instanceof NoConnectionError) {
                    Log.d("trace", "volley requester 1" + error.toString());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params = map;
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }


            ;

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * GET request that expects a JSON object. The reply is reported in its string form, and both
     * callbacks pass null as the context object.
     */
    public void volley_requester(String url, final Object object) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode, null, null, null);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        asyncTaskCompleteListener.onError(servicecode, error, null);
                        if (error instanceof NoConnectionError) {
                            Log.d("trace", "volley requester 2" + error.toString());
                        }
                    }
                });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Sends requestmap as the JSON body with the chosen method. Volley parses the reply as a JSON
     * object before onTaskCompleted receives its string form.
     */
    public void volley_jsonrequester(int method, String url,
                                 final String requestmap) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url,
                requestmap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode, null, null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode, error, null);
                if (error instanceof NoConnectionError) {
                    Log.d("trace", "volley requester 2" + error.toString());
                }
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
