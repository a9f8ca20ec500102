/*
 * Builds one JSON event record: the constructor fills a key-to-value map, addSample and addPoint
 * append timestamped points, and toJson walks FIELD_NAMES to serialize the map. The points list
 * sits in the map by reference, so points added later appear in the next toJson output. The count
 * value switches between Integer (after construction or addSample) and String (after toJson), and
 * both sides read it through String.valueOf, so either form works.
 */
package com.alipay.deviceid.module.collect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReport extends JsonSerializable {

	private static final String KEY_TYPE = "type";
	private static final String KEY_PACKAGE_NAME = "pn";
	private static final String KEY_COMPONENT_NAME = "cn";
	private static final String KEY_EVENT_TYPE = "et";
	private static final String KEY_AXIS_DATA = "ad";
	private static final String KEY_TIMESTAMP = "t";
	private static final String KEY_SEQ_IDENTITY = "seq";
	private static final String KEY_AXIS_COUNT = "num";

	/**
	 * Sets the output order and key set for buildJson; the timestamp key has no top-level value in
	 * params, so it is skipped there.
	 */
	public static final String[] FIELD_NAMES = { KEY_TYPE, KEY_PACKAGE_NAME, KEY_COMPONENT_NAME, KEY_EVENT_TYPE,
			                                      KEY_AXIS_DATA, KEY_TIMESTAMP, KEY_SEQ_IDENTITY, KEY_AXIS_COUNT };

	private Map<String, Object> params = new HashMap<String, Object>();

	private List<Map<String, String>> points = new ArrayList<Map<String, String>>();

	public EventReport(String pn, String cn, String type, int seq) {
		params.put(KEY_TYPE, type);
		params.put(KEY_PACKAGE_NAME, CommonUtil.isEmpty(pn) ? "-" : pn);
		params.put(KEY_COMPONENT_NAME, CommonUtil.isEmpty(cn) ? "-" : cn);
		params.put(KEY_EVENT_TYPE, "st");
		params.put(KEY_AXIS_DATA, points);
		params.put(KEY_SEQ_IDENTITY, String.valueOf(seq));
		// Starts at 1 with no points, and only addSample raises it, so after two addSample calls
		// it is 3 with 2 points.
		params.put(KEY_AXIS_COUNT, 1);
	}

	@Override
	public final Object toJson() {
		return buildJson();
	}

	private JSONObject buildJson() {
		JSONObject json = new JSONObject();
		// Converts the Integer count to its String form so the loop below serializes it; after
		// this runs, addSample parses the count back from that String form.
		params.put(KEY_AXIS_COUNT, String.valueOf(params.get(KEY_AXIS_COUNT)));
		// Values that are not a String, a JsonSerializable or a List are skipped, which is why the
		// count is turned into a String first.
		for (String fieldName : FIELD_NAMES) {
			Object v = params.get(fieldName);
			if (v != null && v instanceof String) {
				try {
					json.put(fieldName, v);
				} catch (JSONException e) {
				}
			} else if (v != null && v instanceof JsonSerializable) {
				try {
					json.put(fieldName, ((JsonSerializable) v).toJson());
				} catch (JSONException e) {
				}
			} else if (v != null && v instanceof List) {
				try {
					List<Map<String, String>> list = (List<Map<String, String>>) v;
					// keep only the latest 20 points
					if (list.size() > 20) {
						// subList is a view, so the stored list keeps every point; with 25 points
						// this emits indices 5 to 24.
						list = list.subList(list.size() - 20, list.size());
					}
					json.put(fieldName, CommonUtil.toJsonArray(list));
				} catch (JSONException e) {
				}
			}
		}
		return json;
	}

	public synchronized void addSample(double dh) {
		int num = Integer.parseInt(String.valueOf(params.get(KEY_AXIS_COUNT)));
		num++;
		params.put(KEY_AXIS_COUNT, num);
		addPoint(dh);
	}

	/**
	 * Leaves the count unchanged; addSample calls this after incrementing it.
	 */
	public synchronized void addPoint(double dh) {
		Map<String, String> point = new HashMap<String, String>();
		point.put("x", String.valueOf(dh));
		point.put("y", String.valueOf(dh));
		point.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		points.add(point);
	}

}
