/*
 * Sends the player's name, device id and per-stage high scores to a game server as headers of a
 * POST made on a background thread. doUpload cancels any earlier task and, when appDelegate
 * reports a connection, starts a RequestAsyncTask. doInBackground reads the values from
 * appDelegate, connects, takes the first reply line, strips one surrounding bracket pair and
 * parses it as a JSON object, which it returns to onPostExecute. onDestroy cancels the task and
 * drops appDelegate, so a later doUpload starts nothing.
 */
package com.calrora.onlinegame;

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
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadScore {
	private final String POST_SCORE_REQUEST_URL = "http://gameserver.example/games/ckmv/uploadScore";
	private final int POST_SCORE_TIMEOUT_INTERVAL = 30000;

	private MyDraw myDraw;

	private AppDelegate appDelegate = null;
	private RequestAsyncTask requestAsyncTask = null;

	public UploadScore (AppDelegate _appDelegate) {
		appDelegate = _appDelegate;

		clearRequestAsyncTask();
	}

	public void doUpload() {
		// Cancelling first keeps at most one upload in flight.
		clearRequestAsyncTask();

		if (appDelegate != null && appDelegate.checkInterNet()) {
			requestAsyncTask = new RequestAsyncTask();
			requestAsyncTask.execute(POST_SCORE_REQUEST_URL);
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

	public void makeNewText(String _newText) {
		Toast.makeText(appDelegate, "successString:" + _newText, Toast.LENGTH_SHORT).show();
	}

	public void onDestroy() {
		clearRequestAsyncTask();

		appDelegate = null;
	}

	private class RequestAsyncTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONObject json = null;

			// onDestroy may clear the field from the main thread while this runs
			AppDelegate appDelegate = UploadScore.this.appDelegate;
			if (appDelegate == null) {
				return json;
			}

			try {
				URL url = new URL(POST_SCORE_REQUEST_URL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setReadTimeout(POST_SCORE_TIMEOUT_INTERVAL);
				conn.setConnectTimeout(POST_SCORE_TIMEOUT_INTERVAL);
				conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");

				String playerName = appDelegate.getPlayerName();
				if (playerName.length() > 0) {
					// URLEncoder turns non-ASCII characters into %XX escapes and spaces into +,
					// keeping the header value ASCII.
					conn.setRequestProperty("name", URLEncoder.encode(playerName, "UTF-8"));
				}

				String device_id_String = appDelegate.getDeviceID();
				if (device_id_String != null && device_id_String.length() > 0) {
					conn.setRequestProperty("device_id", device_id_String);
				}

				// four stages
				for (int i = 0; i < 4; i++) {
					// Stages 0 to 3 are sent only with a positive score and a non-empty date; the
					// cast drops any fraction of the score.
					int high_score = (int) appDelegate.getStageHighScore((short) i);
					String high_score_date_string = appDelegate.getStageHighScoreDate((short) i);

					if (high_score > 0 && high_score_date_string.length() > 0) {
						// The score travels as its decimal string, so 1200 becomes "1200".
						conn.setRequestProperty("stage_" + i + "_high_score", "" + high_score);
						conn.setRequestProperty("stage_" + i + "_high_score_date", high_score_date_string);
					}
				}

				conn.setRequestMethod("POST");
				conn.connect();

				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String jsonString = reader.readLine();
				if (jsonString != null) {

					// the server may wrap the object in an array
					if (jsonString.length() > 2) {
						if (jsonString.substring(0, 1).equals("[")) {
							jsonString = jsonString.substring(1, jsonString.length());
						}
						if (jsonString.substring(jsonString.length() - 1, jsonString.length()).equals("]")) {
							jsonString = jsonString.substring(0, jsonString.length() - 1);
						}
					}

					try {
						// A parse failure leaves json null.
						json = new JSONObject(jsonString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				reader.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// returns whatever was parsed so far
			}

			// null when appDelegate was cleared, no line arrived or the reply did not parse.
			return json;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}


		@Override
		protected void onPostExecute(JSONObject _json) {
			super.onPostExecute(_json);
		}
	}
}
