/*
 * Tells whether the current process is the app's main one. It looks up this pid among the running
 * app processes and compares that entry's name with the application's package name.
 */
package com.veltevio.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class ProcessUtils {

	public static boolean isMainProcess() {
		return TextUtils.equals(ApplicationUtils.getApplication().getPackageName(), getProcessName());
	}

	private static String getProcessName() {
		// Stays null when the service, the process list or a matching named entry is missing;
		// isMainProcess then compares the package name with null and returns false.
		String processName = null;

		ActivityManager am = ((ActivityManager) ApplicationUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE));
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
			if (l != null) {
				Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
				while (i.hasNext()) {
					ActivityManager.RunningAppProcessInfo info = i.next();
					if (info.pid == android.os.Process.myPid() && info.processName != null) {
						processName = info.processName;
						break;
					}
				}
			}
		}
		return processName;
	}

}
