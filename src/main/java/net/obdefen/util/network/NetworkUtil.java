package net.obdefen.util.network;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;

/**
 * Runs one GET on its own thread. doGetHttp starts the request and getData blocks until run has
 * finished and returns the body.
 */
public class NetworkUtil implements Runnable {

	String url;
	ArrayList<NameValuePair> params;
	String result;
	// set when run has finished, so that getData called after it does not wait for a lost notify
	boolean done;

	public void doGetHttp(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
		new Thread(this).start();
	}

	/**
	 * Synchronized because notify below must be called while holding this object's monitor.
	 * Without it, notify throws IllegalMonitorStateException.
	 */
	public synchronized void run() {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			// URL-encode the query parameters
			String paramStr = URLEncodedUtils.format(this.params, "UTF-8");

			HttpGet requestGet = new HttpGet(this.url + paramStr);
			requestGet.setHeader("ClientName", "myojiAndroid");

			HttpResponse response = client.execute(requestGet);
			// On a non-200 status, result keeps its previous value, which is null if no request
			// has succeeded yet.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			} else {
				throw new Exception("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// wake up the thread waiting in getData()
			done = true;
			notify();
		}
	}

	// blocks until the request thread has finished, then returns the response body
	public synchronized String getData() {
		try {
			while (!done) {
				wait();
			}
		} catch (InterruptedException e) {
		}
		return result;
	}
}
