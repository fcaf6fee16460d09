/*
 * Fetches the player's leaderboard top data from a game server on a background thread and saves it
 * in the app's "default" shared preferences. doRequest cancels any earlier task and, when
 * appDelegate reports a connection, starts a RequestAsyncTask that POSTs with a device_id header
 * and reads the first line of the reply. onPostExecute passes that line to doReceiveData on the
 * main thread, which unwraps it, parses it and stores each of the four stages.
 * appDelegate.getLeaderboardTopReceived is called only when at least one stage was stored.
 * onDestroy cancels the task and drops appDelegate, after which doReceiveData returns at once.
 */
package com.calrora.onlinegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.custom.MyDraw;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboardTop {
	private final String GET_LEADERBOARD_TOP_REQUEST_URL = "http://gameserver.example/games/ckmv/getLeaderboardTopSelf";
	private final int GET_LEADERBOARD_TOP_TIMEOUT_INTERVAL = 30000;

	private MyDraw myDraw;

	private AppDelegate appDelegate = null;
	private RequestAsyncTask requestAsyncTask = null;

	public GetLeaderboardTop (AppDelegate _appDelegate) {
		appDelegate = _appDelegate;

		clearRequestAsyncTask();
	}

	public void doRequest() {
		// Keeps at most one request in flight; a cancelled AsyncTask does not reach onPostExecute,
		// so its reply is never stored.
		clearRequestAsyncTask();

		if (appDelegate != null && appDelegate.checkInterNet()) {
			requestAsyncTask = new RequestAsyncTask();
			requestAsyncTask.execute(GET_LEADERBOARD_TOP_REQUEST_URL);
		}
	}

	public void clearRequestAsyncTask() {
		if (requestAsyncTask != null) {
			if (!requestAsyncTask.isCancelled()) {
				requestAsyncTask.cancel(true);
			}
			requestAsyncTask = null;
		}
	}

	/**
	 * Toast.makeText needs a thread with a Looper, so call this from the main thread.
	 */
	public void makeNewText(String _newText) {
		Toast.makeText(appDelegate, "successString:" + _newText, Toast.LENGTH_SHORT).show();
	}

	public void doReceiveData(String _jsonString) {
		if (appDelegate == null) {
			return;
		}

		// Creates the preferences on first use and shares them through appDelegate.
		if (appDelegate.defaultSharedPreferences == null) {
			appDelegate.defaultSharedPreferences = appDelegate.getSharedPreferences("default", Context.MODE_PRIVATE);
		}
		if (appDelegate.defaultSharedPreferences == null) {
			return;
		}

		if (_jsonString == null || _jsonString.length() <= 0) {
			return;
		}

		JSONObject theObject = null;

		// the server may wrap the object in an array
		if (_jsonString.length() > 2) {
			if (_jsonString.substring(0, 1).equals("[")) {
				_jsonString = _jsonString.substring(1, _jsonString.length());
			}
			if (_jsonString.substring(_jsonString.length() - 1, _jsonString.length()).equals("]")) {
				_jsonString = _jsonString.substring(0, _jsonString.length() - 1);
			}
		}

		if (_jsonString.length() > 0) {
			try {
				theObject = new JSONObject(_jsonString);
			} catch (JSONException e) {
				theObject = null;
			}
		}

		if (theObject == null) {
			return;
		}

		Boolean okF = false;
		// four stages
		for (int i = 0; i < 4; i++) {

			String stage_top_leaderboard = "";
			try {
				// A missing key throws and leaves the empty string, which skips the stage.
				stage_top_leaderboard = theObject.getString("stage_" + i + "_top_leaderboard");
			} catch(JSONException e) {
				// stage missing from the reply
			}
			if (stage_top_leaderboard == null) {
				stage_top_leaderboard = "";
			}
			if (stage_top_leaderboard.length() > 0) {
				// Each stage gets its own editor and commit, so stages saved earlier stay saved.
				SharedPreferences.Editor editor = appDelegate.defaultSharedPreferences.edit();

				editor.putString("stage_" + i + "_top_leaderboard", stage_top_leaderboard);
				okF = true;

				int high_score = 0;
				try {
					high_score = theObject.getInt("stage_" + i + "_high_score");
				} catch(JSONException e) {
					// keeps the default
				}
				int stage_rank = -1;
				try {
					stage_rank = theObject.getInt("stage_" + i + "_rank");
				} catch(JSONException e) {
					// keeps the default
				}
				// Both values must be valid: rank 0 is accepted, while a zero score or the -1
				// default leaves the stored rank untouched.
				if (high_score > 0 && stage_rank >= 0) {
					editor.putInt("stage_" + i + "_top_rank_high_score", high_score);
					editor.putInt("stage_" + i + "_top_rank", stage_rank);
				}

				// commit writes synchronously on the main thread and returns only after the write.
				editor.commit();
			}
		}
		if (okF) {
			appDelegate.getLeaderboardTopReceived();
		}
	}

	public void onDestroy() {
		clearRequestAsyncTask();

		appDelegate = null;
	}

	private class RequestAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			// onDestroy may clear the field from the main thread while this runs
			AppDelegate appDelegate = GetLeaderboardTop.this.appDelegate;
			if (appDelegate == null) {
				return result;
			}

			try {
				URL url = new URL(GET_LEADERBOARD_TOP_REQUEST_URL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setReadTimeout(GET_LEADERBOARD_TOP_TIMEOUT_INTERVAL);
				conn.setConnectTimeout(GET_LEADERBOARD_TOP_TIMEOUT_INTERVAL);
				conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");

				String device_id_String = appDelegate.getDeviceID();
				if (device_id_String != null && device_id_String.length() > 0) {
					conn.setRequestProperty("device_id", device_id_String);
				}

				// The request has no body; the server reads everything from the headers.
				conn.setRequestMethod("POST");
				conn.connect();

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				// Only the first line is read; a null line or a failed read reaches doReceiveData
				// as null or partial text, which it ignores or fails to parse.
				result = reader.readLine();
				reader.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// returns whatever was read so far
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String _jsonString) {
			// Runs on the main thread, so the shared preferences and appDelegate are touched only
			// there.
			doReceiveData(_jsonString);

			super.onPostExecute(_jsonString);
		}
	}
}
