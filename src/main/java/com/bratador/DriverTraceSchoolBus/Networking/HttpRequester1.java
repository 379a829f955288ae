/*
 * Sends one HTTP request through Volley as soon as it is constructed and reports to an
 * AsyncTaskCompleteListener under the given service code. The constructor takes the target address
 * from the map's url key and removes it from the caller's map. It then chooses either POST, with
 * the rest of the map as a form body, or a GET that expects a JSON object. Every callback passes
 * null for the three trailing listener arguments. volley_requester1 is a public GET for JSON array
 * replies that the constructor never calls.
 */
package com.bratador.DriverTraceSchoolBus.Networking;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Interfaces.AsyncTaskCompleteListener;
import com.bratador.DriverTraceSchoolBus.Utils.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequester1{

    private Context activity;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;

    private Map<String, String> map;
	/**
	 * Tag returned with each callback so one listener can tell requests apart.
	 */
	int servicecode;

	public HttpRequester1(final Context activity, int method,  Map<String, String> map,
			int servicecode, AsyncTaskCompleteListener taskCompleteListener) {

		this.activity = activity;
		this.asyncTaskCompleteListener = taskCompleteListener;
		this.map = map;
		this.servicecode = servicecode;

		// Any method value other than Const.GET becomes POST.
		int methodType = method == Const.GET? Request.Method.GET : Request.Method.POST;

        String url = map.get("url");

        // Removing url keeps it out of the form body, but the caller's map is altered by this.
        map.remove("url");
        if(methodType==Request.Method.POST)
        {
            volley_requester(methodType, url,map);

        }else {
            volley_requester(url);
        }

	}

    /**
     * Form POST whose body comes from map through getParams and is sent URL-encoded; the reply is
     * handed over as plain text.
     */
    public void volley_requester(int method, String url,
                                 final Map<String, String> map) {
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(),servicecode,
                                null,null,null);




                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode, error,null);
                if (error instanceof NoConnectionError) {
                    if (activity instanceof Activity) {


                    }
                }
            }
        }) {
            // Volley reads this when it builds the request body, so the map's entries become the
            // form fields.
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
        // Sets a 30-second timeout with no retries, so a failed request reaches onError once
        // instead of being resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * GET that requires a JSON object reply; a body that does not parse as one arrives at onError
     * as a Volley parse error.
     */
    public void volley_requester(String url) {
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
                            if (activity instanceof Activity) {

                            }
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
     * GET for replies that are a JSON array; the array is passed on in its string form. Since the
     * constructor already fires a request, calling this sends a second one from the same object.
     */
    public void volley_requester1(String url) {
        JsonArrayRequest jsObjRequest = new JsonArrayRequest
                (url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode, null, null, null);

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        asyncTaskCompleteListener.onError(servicecode, error, null);
                        if (error instanceof NoConnectionError) {
                            if (activity instanceof Activity) {

                            }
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
