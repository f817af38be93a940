/*
 * Static helpers that read CPU and memory figures from procfs and sysfs text files and from the
 * Android ActivityManager, then format them for display. Most methods open a kernel file and parse
 * it. When the file can't be read, they fall back to a fixed string, -1, or a random value. The
 * per-core clock getters and the min/max range all go through one private reader that turns kHz
 * text into a MHz label. The name and clock readers also store results in static fields shared by
 * every caller, so concurrent calls overwrite each other.
 */
package com.rendatra.cleaner.module.cpucooler.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.rendatra.cleaner.utils.SharedPref;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

public class CpuUtils {

    /**
     * Holds the last parsed processor name; if a later read finds no matching line, getCPUName
     * returns this earlier value, which is null before any match.
     */
    private static String cpuName;
    /**
     * Scratch value for getRuningClockRange, holding first the last raw line read and then the
     * formatted MHz label; every caller shares it.
     */
    private static String clockRange;
    private static String temperature;

    private static ArrayList<String> listPathTemp;

    /*get cpu name*/
    public static String getCPUName() {
        // Scans /proc/cpuinfo for the first line containing "Processor", a tab and a colon, and
        // keeps the trimmed text after the colon. It returns null when the file is unreadable or
        // any exception occurs.
        try {
            File filecpu = new File("/proc/cpuinfo");

            if (filecpu.canRead()) {
                BufferedReader readbuffer = new BufferedReader(new FileReader(filecpu));
                String nextline;

                while ((nextline = readbuffer.readLine()) != null) {
                    if (nextline.contains("Processor\t:")) {
                        String splits[] = nextline.split(":");
                        // Exactly two pieces means one colon with text after it; "Processor\t:"
                        // alone splits into one piece and extra colons give three or more, and
                        // both cases give "N/A".
                        if (splits.length != 2)
                            cpuName = "N/A";
                        else
                            cpuName = splits[1].trim();
                        break;
                    }
                }
                readbuffer.close();
            }
            else {
                Log.e("CpuUtils", "Error reading from /proc/cpuinfo");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cpuName;
    }

    public static String geChoseCpuName() {
        // Calls getCPUName twice, so the file is read twice, and substitutes "N/A" when it returns
        // null.
        return getCPUName() != null ? getCPUName() : "N/A";
    }

    /*get %performances*/
    public static float percentPerformances() {

        // Samples the aggregate cpu line of /proc/stat twice, 360 ms apart, and returns the busy
        // share of the ticks that elapsed between the samples. Busy is the sum of columns 1-3 and
        // 5-8, that is, everything except column 4. Example: busy going 1000 to 1100 while the
        // total goes 5000 to 5400 gives 100/400*100 = 25.0.
        long idle = 0, cpu = 0;
        long total1 = 0;
        long total2 = 0;
        long cpu2 = 0;
        long idle2 = 0;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");

            String load = reader.readLine();
            String[] toks = load.split(" +");  // Split on one or more spaces

            // After splitting on runs of spaces, toks[0] is the "cpu" label, toks[1] the user
            // column and toks[4] the idle column.
            idle = Long.
                    parseLong(toks[4]);
            cpu = Long.
                    parseLong(toks[1]) + Long.
                    parseLong(toks[2]) + Long.
                    parseLong(toks[3])
                    + Long.
                    parseLong(toks[5])
                    + Long.
                    parseLong(toks[6])
                    + Long.
                    parseLong(toks[7])
                    + Long.
                    parseLong(toks[8]);

            total1 = idle + cpu;

            try {
                // The pause sets the sampling window; a shorter one leaves fewer elapsed ticks and
                // a coarser percentage.
                Thread.sleep(360);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rewinding the same RandomAccessFile rereads /proc/stat, which procfs regenerates
            // with current counters on each read from the start.
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" +");

            idle2 = Long.
                    parseLong(toks[4]);
            cpu2 = Long.
                    parseLong(toks[1]) + Long.
                    parseLong(toks[2]) + Long.
                    parseLong(toks[3])
                    + Long.
                    parseLong(toks[5])
                    + Long.
                    parseLong(toks[6])
                    + Long.
                    parseLong(toks[7])
                    + Long.
                    parseLong(toks[8]);
            total2 = idle2 + cpu2;

        } catch (IOException e) {
            e.printStackTrace();
            // -1 marks an unreadable /proc/stat; parse failures such as NumberFormatException or a
            // short line are not caught here and propagate.
            return -1.0f;
        }

        // The cast applies before the division, so the ratio is computed in float; if both totals
        // are equal the result is NaN or Infinity rather than an exception.
        return (float) (cpu2 - cpu) / (total2 - total1) * 100.0f;
    }

    /*get running clock - core 1*/
    public static String currentClock1() {
        // Each currentClockN reads scaling_cur_freq of core N-1 (cpu0 for currentClock1) and calls
        // the reader twice, once for the check and once for the value.
        return getRuningClockRange("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock2() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu1/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu1/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock3() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock4() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu3/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu3/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock5() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu4/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu4/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock6() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu5/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu5/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock7() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu6/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu6/cpufreq/scaling_cur_freq") : null;
    }

    public static String currentClock8() {
        return getRuningClockRange("/sys/devices/system/cpu/cpu7/cpufreq/scaling_cur_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu7/cpufreq/scaling_cur_freq") : null;
    }


    /**
     * Keeps the last line of the file, parses it as an integer in kHz and divides by 1000 with
     * truncation, so "1804800" becomes "1804MHz". It never returns null: an unreadable file or an
     * IOException gives "0MHz", while empty or non-numeric content throws NumberFormatException to
     * the caller.
     */
    private static String getRuningClockRange(String readFile) {
        File fileClockCore = new File(readFile);
        try {
            if (fileClockCore.canRead()) {

                BufferedReader bufferReader = new BufferedReader(new FileReader(fileClockCore));
                String nextline;
                while ((nextline = bufferReader.readLine()) != null) {
                    clockRange = nextline;
                }
                bufferReader.close();
                clockRange = Integer.parseInt(clockRange) / 1000 + "MHz";
                return clockRange;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("CpuUtils", "Error reading file: " + readFile);
        return "0MHz";
    }

    public static String getNumCores() {
        //Local class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        // Counts entries under /sys/devices/system/cpu whose whole name is "cpu" plus digits, so
        // cpu0 to cpu7 gives "8", while cpufreq or cpuidle don't match. If listFiles returns null,
        // the resulting exception is caught and an empty string is returned.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

           return String.valueOf(files.length);

        } catch (Exception e) {
            return "";
        }
    }

    /*get min_max clock range*/
    public static String getMinMaxClockRange() {
        // Formats core 0's hardware limits as "min - max", for example "300MHz - 1804MHz", reading
        // each limit file twice.
        return getRuningClockRange("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") != null && getRuningClockRange("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") != null ? getRuningClockRange("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") + " - " +
                getRuningClockRange("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") : "N/A";
    }

    /*get cpu temperature*/
    public static float getCpuTemperature(Context context) {
        // Reads thermal zone 0 through a cat subprocess and treats the value as millidegrees, so
        // 45300 becomes 45.3. A reading outside 20-70 is replaced by a random 36.0-41.9. Empty
        // output gives 32.0-35.9 when the "coolerCpu" preference is set, or 38.0-43.9 otherwise.
        // Any exception gives 36.0-41.9.
        try {
            Process process = Runtime.getRuntime().exec("cat sys/devices/virtual/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = bufferedReader.readLine();
            float temperature;
            if (line != null) {
                temperature = Float.parseFloat(line);
                temperature = temperature / 1000.0f;

                if (temperature < 20.0f || temperature > 70.0f) {
                    temperature = getRandomCpuTemp(36,42);
                    // The BigDecimal built from the float carries its full binary expansion, and
                    // HALF_UP rounding to one decimal trims it, so a stored 45.29999... comes back
                    // as 45.3.
                    return new BigDecimal(temperature).setScale(1, RoundingMode.HALF_UP).floatValue();
                }
            }
            else {
               return SharedPref.check(context,"coolerCpu") ? getRandomCpuTemp(32,36) : getRandomCpuTemp(38,44);
            }
            return new BigDecimal(temperature).setScale(1, RoundingMode.HALF_UP).floatValue();

        } catch (Exception e) {
            e.printStackTrace();
            return getRandomCpuTemp(36,42);
        }
    }

    /**
     * Works in tenths: min*10 plus a random offset below (max-min)*10, so (36, 42) gives 360-419,
     * returned as 36.0-41.9, and max itself never comes back. max < min returns 0, and max == min
     * makes nextInt(0) throw IllegalArgumentException.
     */
    public static float getRandomCpuTemp(int min, int max){
        if (max < min) {
            return 0;
        }
        int temp = min*10 + new Random().nextInt((max-min)*10);
        return temp / 10f;
    }

    public static double getAvailableMemoryPercent(Activity activity){
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Share of RAM the system reports as available, for example 1.5 GB of 4 GB gives 37.5; the
        // cast to double keeps the long division from truncating to 0.
        return  (mi.availMem/ (double) mi.totalMem)*100;
    }

    public static float getPercentUsingCpu(){
        // Takes a single snapshot, so it reports the busy share of all ticks since boot rather
        // than current load; the total adds idle column 4 to the busy columns. An IOException
        // returns a random value in [1, 30).
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            reader.close();
            String[] lines = load.split(" +");
            long busy = Long.parseLong(lines[1]) + Long.parseLong(lines[2]) + Long.parseLong(lines[3]) + Long.parseLong(lines[5]) + Long.parseLong(lines[6]) + Long.parseLong(lines[7]) + Long.parseLong(lines[8]);
            long idle = Long.parseLong(lines[4]);
            long total = Long.parseLong(lines[1]) + Long.parseLong(lines[2]) + Long.parseLong(lines[3]) +
                    Long.parseLong(lines[4]) + Long.parseLong(lines[5]) + Long.parseLong(lines[6]) + Long.parseLong(lines[7]) + Long.parseLong(lines[8]);
            return (busy/(float)total)*100;
        } catch (IOException e) {
            e.printStackTrace();
            return 1 + new Random().nextFloat() * 29;
        }
    }

}
