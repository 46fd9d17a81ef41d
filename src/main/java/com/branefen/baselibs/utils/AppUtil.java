/*
 * Two ways to get a process name. One matches Process.myPid() against ActivityManager's list of
 * running processes; the other reads the kernel's /proc cmdline for any pid. Both return null
 * instead of throwing when no name is found.
 */
package com.branefen.baselibs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AppUtil {

    /** Name of this process as ActivityManager lists it, or null when it is not listed. */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, hence the check before the loop.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** Process name read from /proc/<pid>/cmdline, or null when it cannot be read. */
    public static String getProcessName(int pid) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"))) {
            // cmdline holds the arguments separated by NUL bytes and has no newline, so readLine
            // returns all of them at once.
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            // The text before the first NUL is the process name. For example, "pkg:push" followed
            // by NUL and further arguments gives "pkg:push".
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
