/*
 * Runs one HTTP request on a background thread and passes the reply to a ResponseHandler as a
 * JSONObject. onPreExecute reads the device serial. doInBackground then builds an OkHttp client
 * and sends either a POST with JSON text or a bodiless request to the URL in params[0].
 * onPostExecute turns the returned text into JSON, or into an error object, on the main thread.
 * The background step returns null on failure, and onPostExecute maps null to an error with code
 * 101, except for getServiceProtocol requests, which get an empty object.
 */
package tv.lanlalio.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.ResponseHandler;
import tv.lanlalio.android.R;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.presenter.IpTvPlayer;

public class HttpRequestTask extends AsyncTask<String, Void, String> {

    private static final MediaType MARKDOWN_TYPE
            = MediaType.parse("text/x-markdown; charset=utf-8");

    private static final MediaType JSON_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    private RequestBody requestBody;
    /**
     * The app context is read when the task object is created. It is used for the network check
     * and for the localized error text.
     */
    Context context = IpTvPlayer.getAppContext();
    private OkHttpClient client = null;
    private RequestType requestType;
    private ResponseHandler listener;
    private String requestBodyText = null;
    /**
     * The initial value lasts only until onPreExecute replaces it with Build.SERIAL, before any
     * request is sent.
     */
    private String serial = "000";
    private String notice = "";
    private String message = "";
    private Bundle extras;
    /**
     * The default of 10000 ms, which is 10 seconds, applies to connect, read and write alike. Only
     * the five-argument constructor changes it.
     */
    private int timeoutMillis = 10000;

    /**
     * Any active network info counts, whether or not it is connected. When there is none,
     * doInBackground returns null without sending a request.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        serial = Build.SERIAL;
    }

    @Override
    protected String doInBackground(String... params) {
        // A new cache of 10 * 1024 * 1024 bytes (10 MiB) in the app cache directory, and a new
        // client, are built on every run.
        Cache cache = new Cache(IpTvPlayer.getAppContext().getCacheDir(), 10 * 1024 * 1024);
        String responseData = null;

        ChannelPresenter.logDebug("+++++++++Request Code : " + params[0]);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        builder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        this.client = builder.build();

        Request request;
        if (isNetworkAvailable()) {
            try {
                // With body text, the request carries it as plain JSON. Otherwise it has no body.
                // Both forms send STB_SERIAL.
                if (this.requestBodyText != null) {
                    requestBody = RequestBody.create(JSON_TYPE, requestBodyText);
                    request = new Request.Builder()
                            .url(params[0])
                            .header("STB_SERIAL", serial)
                            .post(requestBody)
                            .build();
                }
                else {
                    // With no post() call, OkHttp's builder sends a GET.
                    request = new Request.Builder()
                            .url(params[0])
                            .header("Content-Encoding", "gzip")
                            .header("STB_SERIAL", serial)
                            .build();
                }
                // execute() blocks this background thread until the reply arrives or a timeout
                // throws.
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    // When code() is 400, the "error" string from the body becomes
                    // {"error":{"code":108,"message":...}}. Other unsuccessful results throw
                    // IOException and return null.
                    if (response.code()==400) {

                        JSONObject responseError = new JSONObject();
                        try {
                            response.body();
                            JSONObject bodyError = new JSONObject(response.body().string());
                            // A 400 body that is not JSON, or that has no error key, throws
                            // JSONException here, and responseData stays null.
                            responseError.put("code",108).put("message", bodyError.getString("error"));
                            JSONObject error = new JSONObject().put("error",responseError);
                            responseData = error.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseData = null;
                        }
                    }
                    else {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                }
                else {

                    responseData = response.body().string();

                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return null;
            }
            catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            ChannelPresenter.logDebug("+++++++++Response Code : " + responseData);
            return responseData;
        } else {
            return null;
        }
    }



    /**
     * With no body text and no extras, this sends a GET, and the handler receives null extras.
     */
    public HttpRequestTask(ResponseHandler handler, RequestType requestType){
        super();
        this.requestType = requestType;
        this.listener = handler;
    }

    public HttpRequestTask(ResponseHandler handler, RequestType requestType,
                           Bundle paramsBundle){
        super();
        this.requestType = requestType;
        this.listener = handler;
        this.extras= paramsBundle;
    }

    /**
     * This is the only constructor that sets a timeout or body text; a null requestBodyText still
     * gives a GET.
     */
    public HttpRequestTask(ResponseHandler handler, int timeout,
                           RequestType requestType, String requestBodyText,
                           Bundle paramsBundle){
        super();
        this.requestType = requestType;
        this.timeoutMillis = timeout;
        this.listener = handler;
        this.requestBodyText = requestBodyText;
        this.extras = paramsBundle;
   }

    @Override
    protected void onPostExecute(String responseData) {
        super.onPostExecute(responseData);
        JSONObject responseJsonObject = null;
        JSONObject responseError;
        try {

            // For getServiceProtocol, null or empty text becomes an empty object. Text that is not
            // JSON throws, the outer catch logs it, and the listener is not called.
            if (requestType == RequestType.getServiceProtocol) {
                if (responseData == null) responseJsonObject = new JSONObject();
                else if (responseData.isEmpty()) responseJsonObject = new JSONObject();
                else responseJsonObject = new JSONObject(responseData);
            } else {
                // Text that is not JSON is logged and reported as no reply, code 101, as a 400
                // reply without JSON is.
                if (responseData!= null) {
                    try {
                        responseJsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseData = null;
                    }
                }
                if (responseData == null || responseData.equals("not act")) {
                    responseError = new JSONObject();
                    responseError.put("code", 101).put("message", context.getResources().getString(R.string.message_network_error));
                    responseJsonObject = new JSONObject().put("error", responseError);
                }
            }

            // The listener receives the request type and the extras bundle with the object, so one
            // handler can tell replies apart. Like onPostExecute, it runs on the main thread.
            this.listener.handleResponse(responseJsonObject,requestType, extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
