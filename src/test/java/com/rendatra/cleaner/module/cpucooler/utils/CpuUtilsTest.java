/*
 * Checks CpuUtils against the files of the machine that runs the tests, not against fixed numbers.
 * Each test reads the same /proc or /sys file itself, works out the expected value, and compares
 * it with what CpuUtils returns, so the expectations follow whatever x86 or Arm host runs them.
 * The private clock-file reader is reached by reflection and is fed temporary files, so its
 * parsing can be checked with known content.
 */
package com.rendatra.cleaner.module.cpucooler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

/** CpuUtils' reading of the machine's /proc and /sys files (x86 or Arm) and of clock files. */
@RunWith(RobolectricTestRunner.class)
public class CpuUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The reader is private and static, so reflection opens it and invokes it with a null target,
     * passing the path as a plain string.
     */
    private static String clock(File file) throws Exception {
        Method read = CpuUtils.class.getDeclaredMethod("getRuningClockRange", String.class);
        read.setAccessible(true);
        return (String) read.invoke(null, file.getPath());
    }

    /** What the machine's cpufreq file holds in whole MHz, 0 where it has none. */
    private static String megahertz(String file) throws IOException {
        // Integer division turns kHz into whole MHz and drops the remainder. A file that cannot be
        // read counts as 0, so the expected text is then "0MHz".
        File kiloHertz = new File("/sys/devices/system/cpu/cpu0/cpufreq/" + file);
        return (kiloHertz.canRead() ? Integer.parseInt(Files.readAllLines(kiloHertz.toPath()).get(0).trim()) / 1000 : 0) + "MHz";
    }

    @Test
    public void clockFileGivesWholeMegahertzOfItsLastLineAndZeroWhenUnreadable() throws Exception {
        File freq = temp.newFile("scaling_cur_freq");
        // The file's last line is 1804800 kHz, and 1804800 / 1000 = 1804.8 is truncated to 1804.
        // The first line, 300000, must be ignored.
        Files.write(freq.toPath(), "300000\n1804800\n".getBytes());
        assertEquals("1804MHz", clock(freq));
        // This path under the temp root is never created, so the read fails and must give 0MHz
        // instead of throwing.
        assertEquals("0MHz", clock(new File(temp.getRoot(), "cpu9/cpufreq/scaling_cur_freq")));

        // The expected range is built from the same two cpufreq files, joined by " - ".
        assertEquals(megahertz("cpuinfo_min_freq") + " - " + megahertz("cpuinfo_max_freq"), CpuUtils.getMinMaxClockRange());
        // The running clock changes between reads, so only its form is checked.
        assertTrue(CpuUtils.currentClock1().matches("\\d+MHz"));
    }

    @Test
    public void procStatGivesTheBusyShareOfTicks() throws IOException {
        // The first line of /proc/stat is "cpu" followed by the tick counters. Splitting on " +"
        // keeps the double space after "cpu" from making an empty field, so fields 1 to 8 are user
        // through steal and field 4 is idle.
        String[] ticks = Files.readAllLines(new File("/proc/stat").toPath()).get(0).split(" +");
        long total = 0;
        for (int i = 1; i <= 8; i++) {
            total += Long.parseLong(ticks[i]);
        }
        long idle = Long.parseLong(ticks[4]);
        // The busy share is (total - idle) / total. For example, 1000 ticks with 750 idle give
        // 25%. The tolerance of 1 covers ticks that pass between the two reads.
        assertEquals(100f * (total - idle) / total, CpuUtils.getPercentUsingCpu(), 1f);

        float sampled = CpuUtils.percentPerformances();
        // NaN is accepted, for a sample with no ticks between reads; any other value must lie in
        // 0..100.
        assertTrue(String.valueOf(sampled), Float.isNaN(sampled) || sampled >= 0 && sampled <= 100);
    }

    @Test
    public void nameIsTheProcessorLineElseNaAndCoresCountTheCpuEntries() throws IOException {
        // x86 and arm64 list "processor\t: 0" per core and no "Processor\t:" line
        String name = "N/A";
        List<String> lines = Files.readAllLines(new File("/proc/cpuinfo").toPath());
        for (String line : lines) {
            // The match is case-sensitive, so only a capital "Processor" line sets the name, and
            // only its first occurrence.
            if (line.contains("Processor\t:")) {
                // The name is whatever follows the first colon, trimmed.
                name = line.split(":")[1].trim();
                break;
            }
        }
        assertEquals(name, CpuUtils.geChoseCpuName());

        // The pattern keeps cpu0, cpu1 and so on, and leaves out sibling entries such as cpufreq
        // or cpuidle.
        String[] cpus = new File("/sys/devices/system/cpu/").list((dir, entry) -> entry.matches("cpu[0-9]+"));
        assertTrue(cpus.length > 0);
        assertEquals(String.valueOf(cpus.length), CpuUtils.getNumCores());
    }
}
