/*
 * Keeps five boolean user settings in one private SharedPreferences file. Each setting has a
 * setter that writes it with a synchronous commit and a getter that reads it back. When nothing is
 * stored, sound, focus, clipboard copy and history default to true, and opening URLs defaults to
 * false. Getters return false when the context is null, but setters call it unchecked, so callers
 * need a non-null context before writing.
 */
package com.meltevel.barScanner.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class MySessionManager {

		/**
		 * This is the file name every accessor shares, so renaming it makes all previously saved
		 * settings unreadable.
		 */
		private final String BARCODE_SESSION = "Barcode_Session";
		private final String HISTORY = "history";
		private final String COPY = "copy";
		private final String FOCUS = "focus";
		private final String SOUND = "sound";
		private final String URL = "url";
	
		/**
		 * This is public and mutable, so reassigning it redirects every later read and write.
		 */
		public Context context;
		
		public MySessionManager(Context context){
			this.context = context;
		}
		
		public void setIsPlaySound(boolean playSound) {
			SharedPreferences pref = context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(SOUND,playSound);
			// commit blocks until the value is written, so a getter called right after sees the
			// new value.
			editor.commit();
		}


		/**
		 * The default is true, so sound plays until the user turns it off.
		 */
		public boolean isPlaySound() {
			if(context!=null)
			return context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE).getBoolean(SOUND, true);
			else
				return false;
		}

		public void setFocus(boolean focus) {
			SharedPreferences pref = context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(FOCUS,focus);
			editor.commit();
		}


		public boolean isFocus() {
			if(context!=null)
			return context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE).getBoolean(FOCUS, true);
			else
				return false;
		}
		
		public void setCopyToClipboard(boolean copyToClipboard) {
			SharedPreferences pref = context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(COPY,copyToClipboard);
			editor.commit();
		}


		public boolean isCopyToClipboard() {
			if(context!=null)
			return context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE).getBoolean(COPY, true);
			else
				return false;
		}
		
		public void setHistory(boolean history) {
			SharedPreferences pref = context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(HISTORY,history);
			editor.commit();
		}


		/**
		 * This reads the key written by setHistory, despite the different method name.
		 */
		public boolean isSaveHistory() {
			if(context!=null)
			return context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE).getBoolean(HISTORY, true);
			else
				return false;
		}
		
		
		public void setOpenUrl(boolean openUrl) {
			SharedPreferences pref = context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(URL,openUrl);
			editor.commit();
		}


		/**
		 * Unlike the other settings, this one defaults to false, so URLs are not opened
		 * automatically until enabled.
		 */
		public boolean isOpenUrl() {
			if(context!=null)
			return context.getSharedPreferences(BARCODE_SESSION, Context.MODE_PRIVATE).getBoolean(URL, false);
			else
				return false;
		}
}
