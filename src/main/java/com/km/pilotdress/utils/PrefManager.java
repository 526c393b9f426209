/*
 * Stores and reads values in the app's default shared preferences: a camera flag written with a
 * synchronous commit, and preview-button strings that fall back to AppConstant.PREVIEWON when a
 * key has never been written.
 */
package com.km.pilotdress.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.km.pilotdress.beans.AppConstant;

public class PrefManager {
	public static void setCameraPref(Context context,boolean isCameraLock) {
		SharedPreferences mSharedpreferencesPanel = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor mEditor = mSharedpreferencesPanel.edit();
		mEditor.putBoolean(AppConstant.ISCAMERARUNNING, isCameraLock);
		mEditor.commit();
		}
	public static String getPreviewButtonPref(Context context,String key) {
				
				return PreferenceManager.getDefaultSharedPreferences(context)
	                    .getString(key, AppConstant.PREVIEWON);
			
	}
}
