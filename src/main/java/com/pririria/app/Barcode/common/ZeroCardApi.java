/*
 * Static client for a remote card-service API in which each method builds form parameters, posts
 * them through HttpHelper and parses the JSON reply, with no state shared between calls. Most
 * calls put the login token into the URL via buildUrl and treat a reply as successful when its ret
 * field is 0. JSON parse errors are caught and logged, so callers see an empty string, an empty
 * list, false or null, depending on the method, rather than a JSONException.
 */
package com.pririria.app.Barcode.common;

import java.util.ArrayList;
import java.util.List;

import com.pririria.http.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ZeroCardApi {

	/**
	 * Reads the version field from a GET reply; any exception, whether from the request, the parse
	 * or a missing field, is swallowed and yields an empty string.
	 */
	public static String fetchVersion() {

		String apiURL = "http://api.example/CardAPI/" + "/cardmgr/vcheck/zerocard";
        String revision = "";
        
        String response = "";
    	try {
			response = HttpHelper.get(apiURL);

			// JSON
			JSONObject json = new JSONObject(response);
			revision = json.getString("version");
			
		} catch (Exception e) {
		}
    	
    	return revision;
	}
	
	/**
	 * Registers the IMEI and returns the pid from the reply when ret is 0, or an empty string when
	 * the reply is empty, unparseable or has a nonzero ret. No token goes into the URL for this
	 * call.
	 */
	public static String subscribe(String imei) {
		
		String apiUrl, response;
		apiUrl = "http://api.example/CardAPI/" + "/cardmgr/subscribe";
		
		List params = new ArrayList();
		params.add(new BasicNameValuePair("imei", imei));
		
		response = HttpHelper.post(apiUrl, params);
		
		JSONObject jsonObj;
		int ret = 0;
		String partnerId = "";
		
		if (response != null && response != "") {
			
			try {
				jsonObj = new JSONObject(response);
				// optInt gives 0 when ret is missing or not numeric, so a reply that lacks ret
				// passes this check, as it does in every other ret == 0 check below.
				ret = jsonObj.optInt("ret");
				
				if (ret == 0) {
					partnerId = jsonObj.optString("pid");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return partnerId;
	}
	
	/**
	 * Adds a geonote and returns its id, or an empty string on failure.
	 */
	public static String addGeoNote(String ssoToken, NoteData note) {

		String apiUrl;
		String notes, response, from, btime, etime;
		JSONObject jsonOut, jsonMsg;
		apiUrl = "/geonote/add";

		// Time Format
		btime = note.startDate + " " + note.startTime + ":00";
		etime = note.endDate + " " + note.endTime + ":00";

		List params = new ArrayList();
		// The token is used twice: as the note's from field and as the URL parameter further down.
		from = ssoToken;

		// JSON
		jsonOut = new JSONObject();
		jsonMsg = new JSONObject();

		// "C" or "c" binds the note to a coordinate region instead of a shop
		if (note.storeId.equals("C") || note.storeId.equals("c")) {
			try {
				// msg part
				jsonOut.put("from", from);
				// Type 1 carries lat, lon and radius; the type 2 branch sends the database shop_id
				// instead and no coordinates or radius.
				jsonOut.put("note_type", "1");
				jsonOut.put("lat", note.customLat);
				jsonOut.put("lon", note.customLon);
				jsonOut.put("shop_name", note.storeName);
				jsonOut.put("radius", note.radius);
				jsonOut.put("text", note.content);
				jsonOut.put("begin_ts_str", btime);
				jsonOut.put("end_ts_str", etime);

				// out
				jsonMsg.put("type", "geonote");
				// Both branches wrap the fields as the msg of an object whose type is geonote, so
				// the sent text has the shape {type: geonote, msg: {...}}.
				jsonMsg.put("msg", jsonOut);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			try {
				// msg part
				jsonOut.put("from", from);
				jsonOut.put("note_type", "2");
				jsonOut.put("shop_id", note.storeId); // database shop_id
				jsonOut.put("shop_name", note.storeName);
				jsonOut.put("text", note.content);
				jsonOut.put("begin_ts_str", btime);
				jsonOut.put("end_ts_str", etime);

				// out
				jsonMsg.put("type", "geonote");
				jsonMsg.put("msg", jsonOut);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The whole wrapper object becomes the single form value note_json.
		notes = jsonMsg.toString();

		// params
		params.add(new BasicNameValuePair("note_json", notes));
		List uriParam = new ArrayList();
		uriParam.add(from); // id / token

		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);

		int ret = 0;
		String geoNoteId = "";
		
		if (response != null && response != "") {
			try {

				jsonOut = new JSONObject(response);
				ret = jsonOut.optInt("ret");
				// geonote_id is read only when ret is 0; every other outcome keeps the empty
				// string.
				if (ret == 0) {
					geoNoteId = jsonOut.optString("geonote_id");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return geoNoteId;
	}
	
	/**
	 * Posts lat and lon exactly as given and returns one StoreInfo per card_json entry, in reply
	 * order. The list is empty but never null when the request fails, ret is nonzero or card_json
	 * is absent.
	 */
	public static List fetchNearbyShops(String ssoToken, String lat, String lon) {

		String apiUrl, response;
		apiUrl = "/cardmgr/smart";
		
		List shops = new ArrayList();
		
		List uriParam = new ArrayList();
		uriParam.add(ssoToken);
		
		List params = new ArrayList();
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lon", lon));
		
		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/", apiUrl, uriParam), params);
		
		if (response != null && response != "")
		{
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(response);
				int ret = jsonObj.optInt("ret");
				
				if (ret == 0) 
				{
					JSONArray shopJSON = jsonObj.optJSONArray("card_json");
					if (shopJSON != null) 
					{
						int len = shopJSON.length();
						for (int i = 0; i < len; ++i) 
						{	// read one response
							// optString without a default turns missing text fields into empty
							// strings, while phones may be null; no dist field is read here,
							// unlike searchShopPoi.
							JSONObject obj = shopJSON.optJSONObject(i);
							StoreInfo s = new StoreInfo();
							s.shopId = obj.optString("shop_id");
							s.branchId = obj.optString("shop_branch_id");
							s.lat = obj.optString("lat");
							s.lon = obj.optString("lon");
							s.address = obj.optString("addr");				// address
							s.phones = obj.optJSONArray("phone");	// phone
							s.shopName = obj.optString("shop_name");
							
							shops.add(s);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shops;
	}
	
	/**
	 * Get shop data from POI search
	 * @return the shops found, or null if the request failed
	 */
	public static List searchShopPoi(String ssoToken, String lat, String lon, String keyword, int limit, int offset) {

		// The list is created only once ret is 0, so null means the request or parse failed, while
		// an empty list means the service found no matches.
		String apiUrl, response;
		apiUrl = "/cardmgr/smart_poi";
		
		List shops = null;
		
		List uriParam = new ArrayList();
		uriParam.add(ssoToken);
		
		List params = new ArrayList();
		StoreInfo s;
		JSONObject obj, jsonObj;
		int ret;
		JSONArray shopJSON;
		
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lon", lon));
		// The search keyword travels in the shop_id field; limit and offset are sent as decimal
		// strings.
		params.add(new BasicNameValuePair("shop_id", keyword));
		params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		
		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/", apiUrl, uriParam), params);
		
		if (response != null && response != "")
		{
			try {
				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");
				
				if (ret == 0) {
					shops = new ArrayList();
					shopJSON = jsonObj.optJSONArray("card_json");
					int len = (shopJSON != null) ? shopJSON.length() : 0;
					for (int i = 0; i < len; ++i) {	// read one response
						obj = shopJSON.optJSONObject(i);
						s = new StoreInfo();
						s.shopId = obj.optString("shop_id", "");
						s.branchId = obj.optString("shop_branch_id", "");
						s.lat = obj.optString("lat", "");
						s.lon = obj.optString("lon", "");
						s.address = obj.optString("addr", "");				// address
						s.phones = obj.optJSONArray("phone");				// phone
						s.shopName = obj.optString("shop_name", "");
						// dist falls back to -1 when it is missing or not numeric, so -1 stands
						// for no distance given.
						s.distance = obj.optDouble("dist", -1);					
						shops.add(s);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return shops;
	}
	
	/**
	 * Posts with comment_type 1 and returns true only when the reply parses and ret is 0;
	 * addShopReview uses the same endpoint with type 2.
	 */
	public static boolean addShopComment(String ssoToken, String shopId, String anonyname, String comment) {
		
		String apiUrl, response;
		apiUrl = "/cardmgr/comment";

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("shop_id", shopId));
		params.add(new BasicNameValuePair("anony_name", anonyname));
		params.add(new BasicNameValuePair("comment_type", "1"));
		params.add(new BasicNameValuePair("body", comment));

		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);

		JSONObject jsonObj;
		int ret = 0;
		
		boolean success = false;
		if (response != null && response != "") {
			try {
				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");
				if (ret == 0) {
					success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * The ids go into a JSON array under shop_id_json, and that whole object is sent again as the
	 * shop_id_json form field; string ids 12 and 34 give {"shop_id_json":["12","34"]}. An empty
	 * list still posts an empty array.
	 */
	public static boolean submitShopIds(String ssoToken, List shopIds) {

		String apiUrl, response;
		
		boolean success = false;

		apiUrl = "/cardmgr/submit";

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		List params = new ArrayList();
		JSONObject jsonObj;
		int ret;

		// Add msg json
		JSONObject jsonOut = null;
		JSONArray shopIdArray = null;
		shopIdArray = new JSONArray();
		// shopIds must not be null; its elements are put into the array as they are.
		int len = shopIds.size();
		for (int i = 0; i < len; ++i)
			shopIdArray.put(shopIds.get(i));

		jsonOut = new JSONObject();
		try {
			jsonOut.put("shop_id_json", shopIdArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// msg is the text of the outer object, not just the array.
		String msg = jsonOut.toString();
		params.add(new BasicNameValuePair("shop_id_json", msg));

		response = HttpHelper.post(HttpHelper.buildUrl(
				"http://api.example/CardAPI/", apiUrl, uriParam), params);

		if (response != null && response != "") {
			try {
				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");
				if (ret == 0) {
					success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return success;
	}
	
	/**
	 * Get comment and rate of the shop
	 * 
	 * @return 回傳 Object array, 第一個 element 表示 CommentItem 的 list, 第二個 element 表示 shop rating
	 */
	public static Object[] fetchShopComments(String ssoToken, String shopId) {

		// The comment list and the summary are always returned; both keep their initial contents
		// when the request fails or ret is nonzero, since summary fields are filled only on ret 0.
		String apiUrl, response;
		apiUrl = "/cardmgr/comment_list";

		// init container
		List comments = new ArrayList();
		CommentSummary summary = new CommentSummary();

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("shop_id", shopId));

		// http send
		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);
		JSONObject jsonResObj, jsonAryObj;
		JSONArray commentJSON;
		CommentItem comment;
		int ret;
		if (response != null && response != "") {
			try {

				jsonResObj = new JSONObject(response);
				ret = jsonResObj.optInt("ret");
				if (ret == 0) {

					// Both ratings stay strings, empty when the reply lacks them.
					summary.averageScore = jsonResObj.optString("overall_rating"); // overall rating
					summary.myScore = jsonResObj.optString("my_rating"); // my rate to this shop

					commentJSON = jsonResObj.optJSONArray("shop_comment_json");
					int len = (commentJSON != null) ? commentJSON.length() : 0;
					for (int i = 0; i < len; ++i) {

						jsonAryObj = commentJSON.optJSONObject(i);

						comment = new CommentItem();
						comment.name = jsonAryObj.optString("name"); // from (name)
						comment.content = jsonAryObj.optString("body");	// comment
						comment.time = jsonAryObj.optString("addts"); // add time
						comments.add(comment);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Callers must cast the elements: index 0 is the List of CommentItem and index 1 the
		// CommentSummary.
		return new Object[] { comments, summary };
	}

	/**
	 * Check if version is updated
	 * @return list of version, url, sha1 and note
	 */
	public static List fetchUpgradeInfo() {
		
		// Always returns exactly four strings in the order version, url, sha1, note; each is empty
		// when the request fails or the field is absent, so callers can index the list without
		// checking its size.
		String apiUrl, version, url, sha1, note, response;
		apiUrl = "/upgrade/dbcheck";

		version = url = sha1 = note = "";
		List info = new ArrayList();

		// No form parameters and no token are sent; the path is simply appended to the base URL.
		response = HttpHelper.post("http://api.example/CardAPI/" + apiUrl, null);

		if (response != null && !response.equals(""))
		{
			try 
			{
				JSONObject jsonObj = new JSONObject(response);
				version = jsonObj.optString("version");
				url = jsonObj.optString("url");
				sha1 = jsonObj.optString("sha1");
				note = jsonObj.optString("note");
				
			} catch (JSONException e){
				e.printStackTrace();
			}
		}
		
		info.add(version);
		info.add(url);
		info.add(sha1);
		info.add(note);
		
		return info;
	}

	/**
	 * 取得目前店家的優惠
	 */
	public static List fetchPromoList(String ssoToken, String shopId, String offset) {

		// Returns one DiscountItem per promo_json entry, with shopId and offset passed through as
		// given; the list is empty on any failure.
		String apiUrl, response;
		apiUrl = "/cardmgr/promo_list";

		List ret = new ArrayList();

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("shop_id", shopId));
		params.add(new BasicNameValuePair("offset", offset));

		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);

		JSONObject jsonObj, json;
		JSONArray json_arr;
		int ret_code;
		DiscountItem discountItem;

		if (response != null && response != "") {
			try {
				jsonObj = new JSONObject(response);
				ret_code = jsonObj.optInt("ret");
				if (ret_code == 0) {
					json_arr = jsonObj.optJSONArray("promo_json");
					int len = (json_arr != null) ? json_arr.length() : 0;

					for (int i = 0; i < len; i++) {
						// Each entry is read as a string and parsed into its own JSONObject; an
						// entry that fails to parse throws, which ends the loop but keeps the
						// items already added.
						json = new JSONObject(json_arr.getString(i));
						discountItem = new DiscountItem();
						discountItem.type = json.optString("type");
						discountItem.subject = json.optString("subject");
						discountItem.url = json.optString("url");
						discountItem.content = json.optString("content");
						discountItem.refText = json.optString("reftext");
						discountItem.refTime = json.optString("refts");
						discountItem.promoId = json.optString("promo_id");
						ret.add(discountItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	/**
	 * 刪除 geonote
	 * 
	 * @param ssoToken
	 *            token
	 * @param geoNoteId
	 *            geonote id
	 */
	public static boolean removeGeoNote(String ssoToken, String geoNoteId) {

		String apiUrl, response;
		apiUrl = "/geonote/remove";

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);
		List params = new ArrayList();
		boolean success = false;

		params.add(new BasicNameValuePair("geonote_id", geoNoteId));

		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);

		JSONObject jsonObj;
		int ret = 0;

		if (response != null && response != "") {
			try {
				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");
				// This call counts only ret 1 as success, so a reply with ret 0 or without ret
				// returns false.
				if (ret == 1) {
					success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * 新增店家評論
	 */
	public static boolean addShopReview(String ssoToken, String shopId, String anonyname, String review) {

		String apiUrl, response;
		apiUrl = "/cardmgr/comment";

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		List params = new ArrayList();
		params.add(new BasicNameValuePair("shop_id", shopId));
		params.add(new BasicNameValuePair("anony_name", anonyname));
		// Type 2 marks this as a review, whereas addShopComment posts type 1 to the same endpoint.
		params.add(new BasicNameValuePair("comment_type", "2"));
		params.add(new BasicNameValuePair("body", review));

		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);

		JSONObject jsonObj;
		int ret = 0;
		boolean success = false;

		if (response != null && response != "") {
			try {
				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");
				if (ret == 0) {
					success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}

	/**
	 * 上傳使用者新增的 shops
	 * 
	 * @param shops
	 *            此 list 中包含的是 CardRecord
	 */
	public static boolean uploadCustomShops(String ssoToken, List shops) {
		// Every element of shops is cast to CardRecord, so any other element type raises a
		// ClassCastException, which is not caught.
		JSONArray cardsJson = null;
		JSONArray phoneAry = null;
		JSONObject cardobj = null;

		cardsJson = new JSONArray();
		// shops must not be null; an empty list still uploads an empty array.
		int shopCnt = shops.size();

		for (int i = 0; i < shopCnt; ++i) {

			cardobj = new JSONObject();
			try {
				cardobj.put("custom_shop_id", ((CardRecord) shops.get(i)).cardId );					// shop id
				cardobj.put("custom_shop_name", ((CardRecord) shops.get(i)).storeName); 			// shop name
				cardobj.put("custom_shop_address", ((CardRecord) shops.get(i)).storeAddress); 	// shop address
				cardobj.put("custom_shop_type", ((CardRecord) shops.get(i)).storeType);    	    // shop type
				
				// to JSONArray
				phoneAry = new JSONArray();
				phoneAry.put(((CardRecord) shops.get(i)).storePhone);
				cardobj.put("custom_shop_phone", phoneAry);			// phone
				
				cardsJson.put(cardobj);
			} catch (JSONException e) {
				// A failed put drops only that shop from the array, and the loop moves on to the
				// next shop.
				e.printStackTrace();
			}
		}

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("custom_shop_json", cardsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List params;
		
		params = new ArrayList();
		// The form field and the wrapping key share the name custom_shop_json, the same pattern
		// submitShopIds uses.
		params.add(new BasicNameValuePair("custom_shop_json", jsonObj.toString()));

		String apiUrl;
		apiUrl = "/cardmgr/custom_shop";

		//  uri parameter
		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		String response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/", apiUrl, uriParam), params);

		JSONObject jsonResObj;
		int ret = 0;
		if (response != null && response != "") {
			try {
				jsonResObj = new JSONObject(response);
				ret = jsonResObj.optInt("ret");

				// true is returned only for a parsed reply whose ret is 0; every other path falls
				// through to false.
				if (ret == 0) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Resets the push of the given type.
	 * 
	 * @param cancelId
	 *            id sent as cancel_id
	 */
	public static boolean resetPush(String ssoToken, String cancelId) {

		// Posts cancelId as cancel_id; as in removeGeoNote, only ret 1 counts as success.
		String apiUrl, response;
		apiUrl = "/pushmgr/push_reset";

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);
		List params = new ArrayList();
		boolean success = false;

		params.add(new BasicNameValuePair("cancel_id", cancelId));

		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/",
				apiUrl, uriParam), params);

		JSONObject jsonObj;
		int ret = 0;

		if (response != null && response != "") {
			try {
				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");

				if (ret == 1) {
					success = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * 送出問卷
	 */
	public static boolean submitSurvey(String ssoToken, String age, String gender, String interestStr) {

		String apiUrl, response;
		boolean success = false;

		apiUrl = "/cardmgr/survey";

		List uriParam = new ArrayList();
		uriParam.add(ssoToken);

		List params = new ArrayList();

		params.add(new BasicNameValuePair("age", age));
		// gender is sent under the field name sex, and interestStr is passed through unchanged as
		// one string; success requires ret 0.
		params.add(new BasicNameValuePair("sex", gender));
		params.add(new BasicNameValuePair("interests", interestStr));
		response = HttpHelper.post(HttpHelper.buildUrl("http://api.example/CardAPI/", apiUrl, uriParam), params);

		// parse response
		JSONObject jsonObj;
		int ret = 0;
		if (response != null && response != "") {
			try {

				jsonObj = new JSONObject(response);
				ret = jsonObj.optInt("ret");
				if (ret == 0) {
					success = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
}
