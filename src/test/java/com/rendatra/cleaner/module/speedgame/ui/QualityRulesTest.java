package com.rendatra.cleaner.module.speedgame.ui;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.rendatra.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** How the GFX tool rewrites the game's settings file: one entry at a time, and a preset block. */
@RunWith(RobolectricTestRunner.class)
public class QualityRulesTest {
    private static final String KEY = "0B57292C3B3E3D1C0F101A1C3F292A35160E44";
    private static final String OTHER = "0B57292C3B3E3D1C0F101A1C3F292A34101D44";
    private static final String BACKUP = "[BackUp DeviceProfile]\n+CVars=" + KEY + "4B49\n";

    private QualityActivity tool;
    private File settings;

    @Before
    public void startTool() {
        tool = Robolectric.buildActivity(QualityActivity.class).setup().get();
        settings = new File(Environment.getExternalStorageDirectory().getPath() + tool.getString(R.string.vUsercust));
        settings.getParentFile().mkdirs();
    }

    private void write(String text) throws IOException {
        Files.write(settings.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read() throws IOException {
        return new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void getFileReplacesAnEntryUpToTheNextWithinEightyCharacters() throws IOException {
        write("+CVars=" + KEY + "4B49\n+CVars=" + OTHER + "4B49\n" + BACKUP);
        tool.getFile(KEY, "4D49");
        assertEquals("+CVars=" + KEY + "4D49\n+CVars=" + OTHER + "4B49\n" + BACKUP, read());

        // Fewer than 80 characters after the key: nothing is written.
        write("+CVars=" + OTHER + "4B49\n+CVars=" + KEY + "4B49\n");
        tool.getFile(KEY, "4F49");
        assertEquals("+CVars=" + OTHER + "4B49\n+CVars=" + KEY + "4B49\n", read());

        // No other entry starts within 80 characters of the key: nothing is written.
        String sections = "+CVars=" + KEY + "4B49\n\n[UserCustom DeviceProfile]\n\n" + BACKUP;
        write(sections);
        tool.getFile(KEY, "4D49");
        assertEquals(sections, read());

        // A key the file lacks: nothing is written.
        write("+CVars=" + OTHER + "4B49\n" + BACKUP);
        tool.getFile("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4D49");
        assertEquals("+CVars=" + OTHER + "4B49\n" + BACKUP, read());
    }

    @Test
    public void fileBackUpPutsThePresetBeforeTheMarkerOnlyInAFileWithEntriesAndTheMarker() throws IOException {
        String preset = tool.getString(R.string.xgbhdr);
        write("+CVars=" + OTHER + "4B49\n+CVars=" + KEY + "4B49\n" + BACKUP);
        tool.fileBackUp(preset);
        assertEquals(preset + "\n" + BACKUP, read());

        // No marker: the file stays as it is.
        write("+CVars=" + KEY + "4B49\n");
        tool.fileBackUp(preset);
        assertEquals("+CVars=" + KEY + "4B49\n", read());

        // No entries: the file stays as it is.
        write("[BackUp DeviceProfile]\n");
        tool.fileBackUp(preset);
        assertEquals("[BackUp DeviceProfile]\n", read());
    }
}
