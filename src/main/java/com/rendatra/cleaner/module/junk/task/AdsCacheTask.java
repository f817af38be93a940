/*
 * Walks external storage two directory levels down and records the absolute path of every entry
 * found at the third level in listFileWebCache, logging as it goes. All the work happens in
 * doInBackground, which returns null, and the collected paths stay in the task instance.
 */
package com.rendatra.cleaner.module.junk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.rendatra.cleaner.module.junk.callback.IScanCallback;

import java.io.File;
import java.util.ArrayList;

public class AdsCacheTask extends AsyncTask<Void, Void, Void>{
    private IScanCallback callback;
    private Context context;
    private ArrayList<String> listFileWebCache = new ArrayList<>();
    private ArrayList<String> listFileFace = new ArrayList<>();


    public AdsCacheTask(Context context, final IScanCallback callback){
        this.callback=callback;
        this.context=context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The primary external storage root is the starting point of the walk.
        String pathFB = Environment.getExternalStorageDirectory().toString();
        if (pathFB != null) {
            File file = new File(pathFB);
            File[] listfiles = file.listFiles();
            if (listfiles!= null) {
                // Counts i down from the length to 1, so length - i visits indexes from 0 upward;
                // with 3 entries it reads indexes 0, 1 and 2 in that order.
                for (int i=listfiles.length; i!=0;i--){
                    File f=listfiles[listfiles.length - i];
                    if (f != null) {
                        if (f.isDirectory()) {
                            // Lists each top-level directory again; a null listing, such as for an
                            // unreadable directory, skips that directory.
                            File[] files = new File((f.toString())).listFiles();
                            if (files == null) {
                                continue;
                            }
                            for (File entry : files) {
                                if (f != null) {
                                    // entry may be a plain file, in which case listFiles gives
                                    // null and the loop moves on to the next entry.
                                    File[] filesChild = new File((entry.toString())).listFiles();
                                    if (filesChild == null) {
                                        continue;
                                    }
                                    for (int j = 0; j < filesChild.length; j++) {
                                        File child = filesChild[j];
                                        // Paths accumulate across every directory scanned, so the
                                        // list grows over the whole walk rather than per
                                        // directory.
                                        listFileWebCache.add(child.getAbsolutePath());

                                        Log.d("listFileWebCache", listFileWebCache.get(j));
                                        Double size=Double.longBitsToDouble(1);
                                        double size2=child.length();
                                    }

                                }
                            }

                        }
                    }
                }
            }

        }

        return null;
    }

}
