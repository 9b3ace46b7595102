/*
 * Wraps one shared Apache DefaultHttpClient, created with 60-second connect and read timeouts, to
 * fetch a URL by GET or POST and return the response body as a string. Only a 200 status counts as
 * success; any other status, and any exception thrown along the way, reaches callers as
 * InternetConnectionError, so callers deal with a single checked error type.
 */
package com.aa.playcricket.util;

import android.util.Log;

import com.aa.playcricket.error.InternetConnectionError;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class MyHttpClient {

	private static final String LOG_TAG = "PlayCricket.HttpUtil";

	private static MyHttpClient myHttpClient;
	
	private HttpClient httpClient = null;
	
	private MyHttpClient() {
		httpClient = new DefaultHttpClient();
		// Timeouts are in milliseconds, so 60000 allows 60 seconds for connecting and 60 seconds
		// of waiting on socket data.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
	}
	
	public static MyHttpClient getInstance(){
		synchronized (MyHttpClient.class) {
			if (myHttpClient == null) {
				myHttpClient = new MyHttpClient();
			}
		}
		return myHttpClient;
	}

	public String postPage(String location, String postData)
			throws InternetConnectionError {
		try {
			Log.i(LOG_TAG, "HTTP POST REQ: " + location);
			HttpPost req = new HttpPost(location);
			// Encodes postData as UTF-8 bytes for the request body.
			StringEntity entity = new StringEntity(postData, "UTF-8");
			req.setEntity(entity);
			HttpResponse response = httpClient.execute(req);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				// toString decodes the collected bytes with the platform default charset.
				String responseString = out.toString();
				out.close();
				Log.i(LOG_TAG, "HTTP POST RESP received");
				return responseString;
			} else {
				// Closing the content stream on a non-200 reply releases the connection so the
				// shared client can reuse it for the next request.
				response.getEntity().getContent().close();
				throw new InternetConnectionError(
						"Received status code " + statusLine.getStatusCode());
			}
		} catch (InternetConnectionError e) {
			// Rethrows the status error unchanged so the generic handler below does not log and
			// rewrap it.
			throw e;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error getting page " + location, e);
			throw new InternetConnectionError(e.getMessage());
		}
	}

	public String getPage(String location) throws InternetConnectionError {
		try {
			Log.i(LOG_TAG, "HTTP GET: " + location);
			HttpUriRequest req = new HttpGet(location);
			HttpResponse response = httpClient.execute(req);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				String responseString = out.toString();
				out.close();
				Log.i(LOG_TAG, "HTTP POST RESP received");
				return responseString;
			} else {
				response.getEntity().getContent().close();
				throw new InternetConnectionError(
						"Received status code " + statusLine.getStatusCode());
			}
		} catch (Exception e) {
			// Here the status-code error thrown above is also caught, logged and rewrapped with
			// its own message.
			Log.e(LOG_TAG, "Error getting page " + location, e);
			throw new InternetConnectionError(e.getMessage());
		}
	}
}
