/*
 * Lets the user set frame-rate, graphics and resolution levels with three seek bars and stores
 * each through PrefUtils. On every change it rewrites entries in a configuration file on external
 * storage. Each listener stores its own bar's value and then calls all three apply methods, so
 * moving any bar reapplies all three saved settings. The apply methods map discrete bar positions
 * to fixed values: getFile replaces a single "+CVars=" entry, and fileBackUp replaces everything
 * before the "[BackUp DeviceProfile]" marker. The next button launches a fixed package if it is
 * installed and otherwise shows a toast.
 */
package com.rendatra.cleaner.module.speedgame.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;
import com.rendatra.cleaner.utils.PrefUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class QualityActivity extends BaseLinearLayoutActivity implements View.OnClickListener {
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Button btNext;
    IndicatorSeekBar indicatorSeekBar;
    private IndicatorSeekBar fpsSeekbar, graphicSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_quality);
        setBackgroundResourceView(R.drawable.bg_gradient_blue);
        setImageResourceView(R.drawable.title_back_selector);
        setTextVIew(getResources().getString(R.string.tool_gfx));
        getSupportActionBar().hide();
        btNext = findViewById(R.id.nextBtn);
        preferences = getSharedPreferences("PREFS", MODE_PRIVATE);
        editor = preferences.edit();
        getResources().getString(R.string.file_path);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getPackageManager();
                // The package is checked first, so the toast is shown instead of starting a launch
                // for an app that is absent.
                if (isPackageInstalled("com.vng.pubgmobile", pm)) {
                    Intent i = getPackageManager()
                            .getLaunchIntentForPackage("com.vng.pubgmobile");
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.install_pubg), Toast.LENGTH_LONG).show();
                }

            }
        });
        fpsSeekbar = findViewById(R.id.fpsSeekBar);
        graphicSeekBar = findViewById(R.id.renderingQualitySeekBar);
        // Each bar starts from its stored value, so reopening the screen shows the last choice.
        fpsSeekbar.setProgress(PrefUtils.getInstance(this).getValueFps());
        fpsSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // onSeeking fires repeatedly while the user drags, so the file is read and
                // rewritten on every step.
                PrefUtils.getInstance(getApplicationContext()).putFps(seekParams.progress);
                getValuteGraphic();
                getValuteResolution();
                getValueFps();

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

        });
        graphicSeekBar.setProgress(PrefUtils.getInstance(this).getValuegraphic());
        graphicSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                PrefUtils.getInstance(getApplicationContext()).putGraphic(seekParams.progress);
                getValuteGraphic();
                getValuteResolution();
                getValueFps();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        indicatorSeekBar = findViewById(R.id.seekBar);
        indicatorSeekBar.setProgress(PrefUtils.getInstance(this).getValueProcess());
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                PrefUtils.getInstance(getApplicationContext()).putProcess(seekParams.progress);
                getValuteGraphic();
                getValuteResolution();
                getValueFps();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is
     * turned into false.
     */
    boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
        super.onClick(v);
    }

    /**
     * Only exact positions 0, 25, 50, 75 and 100 write anything; any other progress leaves the
     * file unchanged. Each position picks one whole profile string resource, which is handed to
     * fileBackUp.
     */
    private void getValuteGraphic() {
        int ValueGraphic = PrefUtils.getInstance(getApplicationContext()).getValuegraphic();
        if (ValueGraphic == 0) {
            fileBackUp(getResources().getString(R.string.xkcms));
        } else if (ValueGraphic == 25) {
            fileBackUp(getResources().getString(R.string.xkcmh));
        } else if (ValueGraphic == 50) {
            fileBackUp(getResources().getString(R.string.xgbhd));
        } else if (ValueGraphic == 75) {
            fileBackUp(getResources().getString(R.string.ngbhdr));
        } else if (ValueGraphic == 100) {
            fileBackUp(getResources().getString(R.string.xgbhdr));
        }

    }

    /**
     * Positions step by 20 from 0 to 100. Each step writes the key from R.string.key_resolution
     * with its own fixed value, and any other position writes nothing.
     */
    private void getValuteResolution() {
        int Value = PrefUtils.getInstance(getApplicationContext()).getValueProcess();
        if (Value == 0) {
            getFile(getResources().getString(R.string.key_resolution), "49574C49");
        } else if (Value == 20) {
            getFile(getResources().getString(R.string.key_resolution), "49574E49");
        } else if (Value == 40) {
            getFile(getResources().getString(R.string.key_resolution), "485749");
        } else if (Value == 60) {
            getFile(getResources().getString(R.string.key_resolution), "48574A4C");
        } else if (Value == 80) {
            getFile(getResources().getString(R.string.key_resolution), "48574C");
        } else if (Value == 100) {
            getFile(getResources().getString(R.string.key_resolution), "4B5749");
        }
    }

    /**
     * Positions step by 25 from 0 to 100, and each maps to one value passed to setFps.
     */
    private void getValueFps() {
        int valueFPS = PrefUtils.getInstance(getApplicationContext()).getValueFps();
        if (valueFPS == 0) {
            setFps("4B49");
        } else if (valueFPS == 25) {
            setFps("4B4C");
        } else if (valueFPS == 50) {
            setFps("4A49");
        } else if (valueFPS == 75) {
            setFps("4D49");
        } else if (valueFPS == 100) {
            setFps("4F49");
        }
    }

    /**
     * The same value is written under four fixed keys. Each call is a separate full read, replace
     * and write of the file.
     */
    private void setFps(String v) {
        getFile("0B57292C3B3E3D1C0F101A1C3F292A35160E44", v);
        getFile("0B57292C3B3E3D1C0F101A1C3F292A34101D44", v);
        getFile("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", v);
        getFile("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", v);
    }

    /**
     * The path is the external storage root followed by a suffix from resources, so reading and
     * writing depend on storage access.
     */
    private String filePath() {
        return Environment.getExternalStorageDirectory().getPath() + getResources().getString(R.string.vUsercust);
    }

    /**
     * Reads the whole file and finds "+CVars=" plus hq. It treats the text from there up to the
     * next "+CVars" within 80 characters as the old entry, replaces that entry with "+CVars=" + hq
     * + value + newline, and writes the file back. Example: for a long enough file starting
     * "+CVars=AB12\n+CVars=…" with hq "AB", the next marker sits at offset 12. The 12-character
     * entry is then replaced. If the key is absent, nothing is written.
     */
    public void getFile(String hq, String value) {
        try {
            FileInputStream fIn = new FileInputStream(filePath());
            // The buffer is sized by available(), and a single read is used to fill it.
            byte[] buffer = new byte[fIn.available()];
            fIn.read(buffer);
            fIn.close();

            String stringToReplace = new String(buffer);
            String CVars = "+CVars=";
            if (stringToReplace.contains(CVars.concat(hq))) {
                int startIndex = stringToReplace.indexOf(CVars.concat(hq));
                // This throws when fewer than 80 characters follow the key, or when no other
                // "+CVars" starts within them. The catch below then leaves the file untouched.
                String subStringHQ = stringToReplace.substring(startIndex, startIndex + 80);
                // Searching from offset 1 skips the "+CVars" that starts the matched entry itself.
                int lastIndex = subStringHQ.indexOf("+CVars", 1);
                int endIndex = startIndex + lastIndex;
                String firstSubString = stringToReplace.substring(startIndex, endIndex);
                String head = stringToReplace.substring(0, endIndex);
                String tail = stringToReplace.substring(endIndex);
                // The replace runs only on head, which ends where the old entry ends, and tail is
                // appended unchanged after it.
                String replacing = head.replace(firstSubString, CVars + hq + value + "\n");
                String dataReplaced = replacing + tail;
                FileOutputStream fOut = new FileOutputStream(filePath());
                fOut.write(dataReplaced.getBytes());
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the file contains any "+CVars", this keeps the text from "[BackUp DeviceProfile]" to
     * the end and writes updateValue, a newline, then that kept text. If the marker is missing,
     * indexOf gives -1 and substring throws before the output stream is opened, so the file stays
     * unchanged. A file without "+CVars" is not written.
     */
    public void fileBackUp(String updateValue) {
        try {
            FileInputStream fIn = new FileInputStream(filePath());
            byte[] buffer = new byte[fIn.available()];
            fIn.read(buffer);
            String stringToReplace = new String(buffer);
            if (stringToReplace.contains("+CVars")) {
                String backupString = "[BackUp DeviceProfile]";
                int index = stringToReplace.indexOf(backupString);
                String backupData = stringToReplace.substring(index);
                backupData.trim();
                FileOutputStream fOut = new FileOutputStream(filePath());
                String replaceData = updateValue + "\n" + backupData;
                fOut.write(replaceData.getBytes());
                fIn.close();
                fOut.close();
            } else {
                stringToReplace.trim();
            }

        } catch (Exception e) {
            // Failures are only logged, and the seek bar values stay stored either way.
            e.printStackTrace();
        }
    }


}
