/*
 * Collects extras, an action and a target class on one reused Android Intent, then starts an
 * activity with it from an Activity, a Context or a Cordova plugin host. Builder makes its
 * ActivityOption in its constructor, and each Builder setter forwards to the matching
 * ActivityOption setter and returns the Builder for chaining. Because the same Intent is kept for
 * the object's lifetime, extras and class set for one launch stay on it for later launches.
 */
package com.tellenia.bupm.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class ActivityOption {
	/**
	 * Created in the constructor and never replaced, so every setter and launch method works on
	 * this same Intent.
	 */
	Intent intent = null;

	public ActivityOption() {
		intent = new Intent();
	}

	public static class Builder {
		protected ActivityOption options;

		public Builder() {
			createActivityOption();
		}

		/**
		 * Called from the Builder constructor; a subclass can override it to assign a different
		 * ActivityOption to options before any setter runs.
		 */
		protected void createActivityOption() {
			options = new ActivityOption();
		}

		/**
		 * Returns the instance the Builder has been filling, not a copy, so calling build twice
		 * gives the same object.
		 */
		public ActivityOption build() {
			return options;
		}

		public Builder setStringExtra(String key, String value) {
			options.setStringExtra(key, value);
			return this;
		}

		public Builder setIntExtra(String key, int value) {
			options.setIntExtra(key, value);
			return this;
		}

		public Builder setBooleanExtra(String key, boolean value) {
			options.setBooleanExtra(key, value);
			return this;
		}

		public Builder setLongExtra(String key, long value) {
			options.setLongExtra(key, value);
			return this;
		}

		public Builder setCharExtra(String key, char value) {
			options.setCharExtra(key, value);
			return this;
		}

		public Builder setBundleExtra(String key, Bundle value) {
			options.setBundleExtra(key, value);
			return this;
		}

		public Builder setBundleExtras(Bundle value) {
			options.setBundleExtras(value);
			return this;
		}

	}

	public void setStringExtra(String key, String value) {
		// Null or empty strings are skipped, so no key is added and any value already stored under
		// that key stays.
		if(!TextUtils.isEmpty(value)){
			intent.putExtra(key, value);
		}
	}

	public void setIntExtra(String key, int value) {
		intent.putExtra(key, value);
	}

	public void setBooleanExtra(String key, boolean value) {
		intent.putExtra(key, value);
	}

	public void setLongExtra(String key, long value) {
		intent.putExtra(key, value);
	}

	public void setCharExtra(String key, char value) {
		intent.putExtra(key, value);
	}

	public void setBundleExtra(String key, Bundle value) {
		intent.putExtra(key, value);
	}

	public void setBundleExtras(Bundle value) {
		// Merges every entry of the bundle into the Intent's extras, overwriting keys that already
		// exist.
		intent.putExtras(value);
	}

	public void setAction(String action) {
		intent.setAction(action);
	}

	public void startActivityForResult(Activity activity, Class<?> cls,
			int requestCode) {
		// Sets the explicit target component, replacing any class set for an earlier launch.
		intent.setClass(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

	public void startActivity(Context activity, Class<?> cls) {
		intent.setClass(activity, cls);
		activity.startActivity(intent);
	}

	/**
	 * Sends no class, so the Intent must already name a target through an earlier setClass call or
	 * setAction.
	 */
	public void startActivity(Context activity) {
		activity.startActivity(intent);
	}

	public void startActivityForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	public void startActivityForResultwithPlugin( Class<?> cls,CordovaInterface activity,CordovaPlugin pl ,
			int requestCode) {
		intent.setClass(activity.getActivity(), cls);
		// Cordova's startActivityForResult delivers the result to the given plugin's
		// onActivityResult instead of the host activity.
		activity.startActivityForResult(pl, intent, requestCode);
	}

}
