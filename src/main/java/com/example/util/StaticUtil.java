/*
 * Sorts a JSON array of objects, or a list of string maps, in place. The order is ascending by the
 * integer value of one named field, and the method returns the same container it was given.
 */
package com.example.util;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticUtil {
	/**
	 * Each outer pass i swaps in any later element with a smaller value, so position i ends with
	 * the minimum of the rest. For example, values 3,1,2 become 1,3,2, then 1,2,3 when i=1. Every
	 * element must hold an integer string under the key, or the parse throws.
	 */
	public static JSONArray IntegerBubbleSort(JSONArray jsonArray,String value) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		for(int i = 0;i < jsonArray.length()-1;i++){
			for(int j = i+1;j<jsonArray.length();j++){
				if(Integer.valueOf(jsonArray.getJSONObject(i).getString(value)) > Integer.valueOf(jsonArray.getJSONObject(j).getString(value))){//大于
					 jsonObject = jsonArray.getJSONObject(i);  
					 jsonArray.put(i,jsonArray.getJSONObject(j));  
		             jsonArray.put(j, jsonObject);  
				}
			}
		}
		return jsonArray;
		
	}
	/**
	 * Uses the same swap-based ordering as the JSONArray version and logs the size first. A
	 * missing or non-numeric value throws.
	 */
	public static List<Map<String,String>> IntegerBubbleSort(List<Map<String,String>> listData,String value){
		Log.i("info",listData.size()+"");
		Map<String,String> mapObject = new HashMap<String,String>();
		for(int i = 0; i<listData.size()-1; i++){
			for(int j = i+1 ; j<listData.size(); j++){
				if( Integer.valueOf(listData.get(i).get(value)) > Integer.valueOf(listData.get(j).get(value))){
					mapObject = listData.get(i);
					listData.set(i, listData.get(j));
					listData.set(j, mapObject);
				}
			}
		}
		return listData;
	}
}
