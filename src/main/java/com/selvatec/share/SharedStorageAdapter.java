/*
 * Loads the three JSON strings that the React side stores in the "DATA" preferences. When all
 * three are present, it builds the TimeTable the widgets draw; otherwise timeTable stays null.
 */
package com.selvatec.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selvatec.model.TimeTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedStorageAdapter {
  Context context;
  private JSONArray subjectsJson;
  private JSONObject tableSettingJson;
  private JSONObject tableThemeJson;
  public TimeTable timeTable;


  public SharedStorageAdapter(Context ctx) throws JSONException {
    this.context = ctx;
    // Malformed JSON throws JSONException out of this constructor rather than leaving timeTable
    // null.
    int result = updateTimeTableJson();

    if(result == 1) {
      timeTable = new TimeTable(subjectsJson, tableSettingJson, tableThemeJson);
    }else {
      Log.i("Bridge Data", "time Table Not initialized");
      this.timeTable = null;
    }
  }

  // 1: success 초기화 성공, -1: error, 초기화 실패
  public int updateTimeTableJson() throws JSONException {
    SharedPreferences pref = context.getSharedPreferences("DATA",  Context.MODE_PRIVATE);
    String subjectsStr = pref.getString("SUBJECTS", "");
    String tableSettingStr = pref.getString("SETTING", "");
    String tableThemeStr = pref.getString("THEME", "");

    // check json valid
    if(subjectsStr.equals("") || tableSettingStr.equals("") || tableThemeStr.equals("")) {
      // A key that was never stored reads as "", so any missing part ends here, and the JSON
      // fields keep whatever values they held before.
      return -1;
    }else {
      subjectsJson = new JSONArray(subjectsStr);
      tableSettingJson = new JSONObject(tableSettingStr);
      tableThemeJson = new JSONObject(tableThemeStr);
      return 1;
    }
  }
}
