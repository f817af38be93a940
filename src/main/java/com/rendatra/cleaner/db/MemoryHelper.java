/*
 * Reads and writes the two tables set up by DbMemory: memory holds package names with a size and
 * the insert time, and boostgame holds package names with a checked flag kept as "true" or "false"
 * text. Each method first calls openDatabase to refresh the shared sqLiteDatabase handle, then
 * runs one insert, query, update or delete. Rows read back become MemoryBean or AcclerateGameItem
 * objects, with app names and icons looked up by package name through StaticTools.
 */
package com.rendatra.cleaner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.rendatra.cleaner.module.memory.model.MemoryBean;
import com.rendatra.cleaner.module.speedgame.AcclerateGameItem;
import com.rendatra.cleaner.module.speedgame.Utils;
import com.rendatra.cleaner.module.virus.utils.StaticTools;

import java.util.ArrayList;
import java.util.List;

public class MemoryHelper extends DbMemory {

	private Context mContext;

	public MemoryHelper(Context context) {
		super(context);
		mContext = context;
	}


	/**
	 * Returns false for a null or empty list and true only when every row was inserted; rows added
	 * before a failed insert or exception stay in the table. lasttime holds the current time in
	 * milliseconds.
	 */
	public boolean insertMemoryToFile(List<MemoryBean> collectData) {
		openDatabase();
		long row = 0;
		if (collectData == null)
			return false;
		if (collectData != null && collectData.size() == 0)
			return false;
		try {
			for (int i = 0; i < collectData.size(); i++) {
				ContentValues values = new ContentValues();

				values.put("pkg_name", collectData.get(i).packageName);
				values.put("lasttime", System.currentTimeMillis());
				values.put("size", String.valueOf(collectData.get(i).size));
				if (sqLiteDatabase.insert("memory", null, values) != -1)
					row++;

			}

			if (row == collectData.size()) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}


	/**
	 * Columns are read by position: 0 is pkg_name and 2 is size, matching the CREATE TABLE order.
	 * If a lookup throws, the bean is still added with a null icon or empty name.
	 */
	public List<MemoryBean> getAllAppRunBackground(Context mcontext) {

		openDatabase();
		List<MemoryBean> list = new ArrayList<>();
		String sql = "SELECT * FROM memory ";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

		while (cursor.moveToNext()) {

			String packageName = cursor.getString(0);
			String size = cursor.getString(2);
			Drawable icon = null;
			String name = "";
			try {
				icon = StaticTools.getIconFromPackage(packageName, mcontext);
				name = StaticTools.getAppNameFromPackage(mcontext, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			list.add(new MemoryBean(mcontext, packageName, size, icon, name));
		}
		return list;
	}

	/**
	 * True when the memory table has at least one row; any exception gives false.
	 */
	public boolean checkAppExitData() {
		openDatabase();
		try {
			List<MemoryBean> list = new ArrayList<>();
			String sql = "SELECT * FROM memory";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
			Log.d("countData", String.valueOf(cursor.getCount()));
			if (cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}


	/**
	 * Removes every memory row whose pkg_name equals the bean's package name; true when at least
	 * one row was deleted.
	 */
	public boolean deleteAllAppRunningBG(MemoryBean removeBean) {
		String name = removeBean.name;
		Log.d("deleteApp", name);
		openDatabase();
		String whereClause = "pkg_name = ?";
		long delete = sqLiteDatabase.delete("memory", whereClause, new String[]{removeBean.packageName});
		return delete > 0;
	}


	/**
	 * Reads pkg_name from column 0 and ischeck from column 1; Boolean.valueOf makes only the text
	 * "true", in any case, a checked item. Apps whose icon lookup returns null are left out of the
	 * list.
	 */
	public List<AcclerateGameItem> getListAppGame(Context mcontext) {

		openDatabase();
		List<AcclerateGameItem> list = new ArrayList<>();
		String sql = "SELECT * FROM boostgame ";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);

		while (cursor.moveToNext()) {

			AcclerateGameItem item = new AcclerateGameItem();

			String packageName = cursor.getString(0);
			String ischeck = cursor.getString(1);
			String name = "";
			try {
				StaticTools.getIconFromPackage(packageName, mcontext);
				name = StaticTools.getAppNameFromPackage(mcontext, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			item.packageName = packageName;
			item.setName(name);

			item.isChecked = Boolean.valueOf(ischeck);
			item.icon = Utils.drawableToBitmap(mcontext, StaticTools.getIconFromPackage(packageName,mcontext));

			if(StaticTools.getIconFromPackage(packageName,mcontext) != null)
				list.add(item);


		}
		return list;
	}

	/**
	 * Same contract as insertMemoryToFile; String.valueOf stores isChecked as "true" or "false",
	 * the text getListAppGame reads back.
	 */
	public boolean insertAddGame(List<AcclerateGameItem> addSelectedPak) {
		openDatabase();
		long row = 0;
		if (addSelectedPak == null)
			return false;
		if (addSelectedPak != null && addSelectedPak.size() == 0)
			return false;
		try {
			for (int i = 0; i < addSelectedPak.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("pkg_name", addSelectedPak.get(i).packageName);
				values.put("ischeck", String.valueOf(addSelectedPak.get(i).isChecked));
				if (sqLiteDatabase.insert("boostgame", null, values) != -1)
					row++;
			}

			if (row == addSelectedPak.size()) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	//update details
	public boolean updatedetails(AcclerateGameItem item, String check) {

		// Sets ischeck to the given text on rows matching the item's package; getListAppGame
		// treats only "true" as checked. Returns true when any row changed.
		openDatabase();
		ContentValues values = new ContentValues();

		values.put("ischeck", check);
		String args[] = new String[]{
				item.packageName
		};
		long ret = sqLiteDatabase.update("boostgame", values,
				"pkg_name = ?",
				args );
		return ret > 0;
	}


	/**
	 * True when boostgame has at least one row.
	 */
	public boolean checkData(){
		openDatabase();
		String sql = "SELECT * FROM boostgame";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		Log.d("countData", String.valueOf(cursor.getCount()));

		if(cursor.getCount() > 0){
			return true;
		}
		return false;
	}
	/**
	 * Clears every row of boostgame; the memory table is untouched.
	 */
	public void deleteApp() {
		openDatabase();
		sqLiteDatabase.delete("boostgame",null,null);
	}
}
