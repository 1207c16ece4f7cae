/*
 * Runs the push long poll for one fixed pid, store selection and position, and turns each answer
 * into a database change. getHost, getPath and getParams describe the request, and onContent
 * receives each body. A push message becomes a new PushStore row, and a geonote message rewrites
 * the matching notes as reminded. Nothing here changes after construction, so PushService replaces
 * the client when the selection or the position moves, and uses sends to compare.
 */
package com.pririria.app.Barcode.push;

import android.content.Context;
import android.database.Cursor;

import com.pririria.app.Barcode.common.NoteData;
import com.pririria.app.Barcode.common.PushData;
import com.pririria.app.Barcode.database.NoteStore;
import com.pririria.app.Barcode.database.PushStore;
import com.pririria.comet.CometClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push long poll: posts the pid, the chosen push stores and the position to the server and
 * takes one message per round, {"type":"push"|"geonote","msg":{...}}.
 */
final class PushCometClient extends CometClient {
	private final Context context;
	/**
	 * These values are posted on every round and are also recorded as the place where a message
	 * arrived.
	 */
	private final String pid;
	private final String pushStoreId;
	private final double lat;
	private final double lon;

	PushCometClient(Context context, String pid, String pushStoreId, double lat, double lon) {
		super(context);
		this.context = context;
		this.pid = pid;
		this.pushStoreId = pushStoreId;
		this.lat = lat;
		this.lon = lon;
	}

	// whether this client's rounds post these push stores and this position
	boolean sends(String pushStoreId, double lat, double lon) {
		// The doubles are compared exactly, so any change of position, however small, counts as
		// different and leads the poster to build a new client.
		return this.pushStoreId.equals(pushStoreId) && this.lat == lat && this.lon == lon;
	}

	@Override
	protected String getHost() {
		return "api.example";
	}

	@Override
	protected String getPath() {
		return "/CardAPI/pushmgr/comet/";
	}

	@Override
	protected List getParams() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("pid", pid));
		params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		params.add(new BasicNameValuePair("lon", String.valueOf(lon)));
		params.add(new BasicNameValuePair("pushStoreId", pushStoreId));
		return params;
	}

	@Override
	protected void onContent(String content) {
		// an empty round carries no message
		if (content == null || content.trim().equals("")) {
			return;
		}
		try {
			// getJSONObject throws when msg is missing or is not an object, so such a message is
			// dropped whole, whatever its type.
			JSONObject json = new JSONObject(content);
			JSONObject msg = json.getJSONObject("msg");
			// optString gives "" for a missing type, so an absent or unknown type falls through
			// both branches and changes nothing.
			if (json.optString("type").equals("push")) {
				savePush(msg);
			} else if (json.optString("type").equals("geonote")) {
				markReminded(msg);
			}
		} catch (JSONException e) {
			// A malformed body, or a geonote without geonote_id, is only printed, and the
			// exception goes no further than this method.
			e.printStackTrace();
		}
	}

	// stores a pushed offer with the time and the position it was received at
	private void savePush(JSONObject msg) {
		PushData pushData = new PushData();
		Date now = new Date();
		pushData.date = new SimpleDateFormat("yyyy/MM/dd").format(now);
		pushData.time = new SimpleDateFormat("HH:mm").format(now);
		pushData.myLat = String.valueOf(lat);
		pushData.myLon = String.valueOf(lon);
		// A missing key stays null rather than "", so readers of PushData must expect null here. A
		// missing distance becomes 0.
		pushData.shopLat = msg.optString("shop_lat", null);
		pushData.shopLon = msg.optString("shop_lon", null);
		pushData.text = msg.optString("text", null);
		pushData.beginTs = msg.optString("begin_ts_str", null);
		pushData.endTs = msg.optString("end_ts_str", null);
		pushData.subject = msg.optString("subject", null);
		pushData.content = msg.optString("content", null);
		pushData.contentType = msg.optString("content_type", null);
		pushData.shopId = msg.optString("shop_id", null);
		pushData.branchName = msg.optString("branch_name", null);
		pushData.distance = msg.optDouble("distance", 0);
		pushData.shopAddress = msg.optString("shop_address", null);
		pushData.url = msg.optString("url", null);
		pushData.shopName = msg.optString("shop_name", null);
		pushData.cancelId = msg.optString("cancel_id", null);
		pushData.shopPicture = msg.optString("store_picture", null);

		// pushId is never set here. The store is opened for this one insert and closed again.
		PushStore pushStore = new PushStore(context);
		pushStore.open();
		pushStore.insertPush(pushData);
		pushStore.close();
	}

	// the note of a fired geonote becomes "reminded", with the position it fired at and the place
	// that held it (a shop reminder's branch)
	private void markReminded(JSONObject msg) throws JSONException {
		String geonoteId = msg.getString("geonote_id");
		NoteStore noteStore = new NoteStore(context);
		noteStore.open();
		// Every note is scanned and compared here in Java. Each note that shares the pushNoteId is
		// rewritten, and an unknown id changes nothing.
		Cursor cursor = noteStore.queryAllNotes();
		while (cursor.moveToNext()) {
			if (geonoteId.equals(cursor.getString(cursor.getColumnIndex("pushNoteId")))) {
				NoteData note = new NoteData();
				note.setPush = "reminded";
				note.content = cursor.getString(cursor.getColumnIndex("noteContent"));
				note.startDate = cursor.getString(cursor.getColumnIndex("startDate"));
				note.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
				note.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
				note.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				note.storeId = cursor.getString(cursor.getColumnIndex("storeId"));
				note.storeName = cursor.getString(cursor.getColumnIndex("storeName"));
				// The place that fired comes from the message's lat and lon. When either one is
				// missing, the row's storeLat or storeLon is kept in its place.
				note.customLat = msg.optDouble("lat", cursor.getDouble(cursor.getColumnIndex("storeLat")));
				note.customLon = msg.optDouble("lon", cursor.getDouble(cursor.getColumnIndex("storeLon")));
				note.myLat = lat;
				note.myLon = lon;
				note.radius = cursor.getInt(cursor.getColumnIndex("radius"));
				note.pushId = geonoteId;
				noteStore.updateNoteByPushId(note);
			}
		}
		cursor.close();
		noteStore.close();
	}
}
