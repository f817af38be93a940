/*
 * Finds duplicate document files on external storage in a background task and passes them to an
 * IScanFile callback. doInBackground walks the storage tree with scanFile, which appends to the
 * itemfiles field. It then removes repeated entries, sorts by size with the largest first, and
 * clears newItemfile so getFileDuplicate can reuse it as the output. getFileDuplicate pairs each
 * file with the later ones, collects the matches into newItemfile, and that list is returned. The
 * two list fields are shared between these steps, so scanFile must run first and newItemfile must
 * be empty when getFileDuplicate starts.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.rendatra.cleaner.module.deepclean.Callback.IScanFile;
import com.rendatra.cleaner.module.deepclean.Utils.FindFileUtils;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileDuplicateScan  extends AsyncTask <Void, Void, List<Itemfile>> {
    /**
     * Every document found by scanFile, later replaced by its de-duplicated, size-sorted copy.
     */
    private ArrayList<Itemfile> itemfiles;
    /**
     * Scratch list: first the de-duplication buffer, then, after clearing, the duplicate matches
     * returned to the caller.
     */
    private ArrayList<Itemfile> newItemfile;
    private int type;
    private IScanFile iScanFile;

    public FileDuplicateScan(IScanFile iScanFile) {
        itemfiles =new ArrayList<Itemfile>();
        newItemfile =new ArrayList<Itemfile>();
        this.iScanFile=iScanFile;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected List<Itemfile> doInBackground(Void... voids) {
        // The scan starts at the root of primary external storage and covers all its
        // subdirectories.
        File directory=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        scanFile(directory);
        // Keeps the first of any entries that List.contains reports as equal, which relies on
        // Itemfile's equals.
        for(int a=0;a<itemfiles.size();a++){
            if(!newItemfile.contains(itemfiles.get(a))){
                newItemfile.add(itemfiles.get(a));
            }
        }
        itemfiles.clear();
        itemfiles.addAll(newItemfile);
        // Sizes are parsed as longs; sorting and then reversing puts the largest files first.
        Collections.sort(itemfiles, new Comparator<Itemfile>() {
            @Override
            public int compare(Itemfile lhs, Itemfile rhs) {
                return Long.valueOf(lhs.size).compareTo(Long.valueOf(rhs.size));
            }
        });
        Collections.reverse(itemfiles);
        // Must be empty before getFileDuplicate, whose first branch treats an empty list as no
        // matches found yet.
        newItemfile.clear();
        getFileDuplicate();
        return newItemfile;
    }

    @Override
    protected void onPostExecute(List<Itemfile> itemfiles) {
        iScanFile.onFinish(itemfiles);
        super.onPostExecute(itemfiles);
    }

    // Collects every non-empty file whose contents match another file in the list.
    public void getFileDuplicate(){
        // Each file i is compared with every later file j. A compare result of 0, with a size on j
        // other than "0", adds i once and then j. A file already in newItemfile is not used as a
        // base again. Example after sorting [A 200, B 200, C 100], where only A and B compare as
        // 0: i=0 adds A and B, i=1 skips B as already collected, and i=2 has no later file, giving
        // [A, B].
        FindFileUtils findFileUtils=new FindFileUtils();
        for (int i=0;i<itemfiles.size();i++){
            File fileProtype=new File(itemfiles.get(i).pathFile);
            if(newItemfile.isEmpty()){
                for(int j=i+1;j<itemfiles.size();j++){
                    int compare=findFileUtils.setCompare(fileProtype,new File(itemfiles.get(j).pathFile));
                    // Only j's size is checked against the string "0". The contains check lets i
                    // be added at most once, even when several later files match it.
                    if(compare==0 && !itemfiles.get(j).size.equals("0")){
                        type=0;
                        if(!newItemfile.contains(itemfiles.get(i))) {
                            newItemfile.add(itemfiles.get(i));
                        }
                        newItemfile.add(itemfiles.get(j));
                    }
                    else {
                        type=1;
                        continue;
                    }
                }
            }
            else{
                // Skipping files that are already collected stops a known duplicate from being
                // compared against the rest again.
                if(!newItemfile.contains(itemfiles.get(i))){
                    for(int j=i+1;j<itemfiles.size();j++){
                        int compare=findFileUtils.setCompare(fileProtype,new File(itemfiles.get(j).pathFile));
                        if(compare==0&&!itemfiles.get(j).size.equals("0")){
                            if(!newItemfile.contains(itemfiles.get(i))) {
                                newItemfile.add(itemfiles.get(i));
                            }
                            newItemfile.add(itemfiles.get(j));
                        }
                        else {
                            type=1;
                            continue;
                        }
                    }
                }
            }

        }
        for(int i=0;i<newItemfile.size();i++){
        }
    }

    // Recursively collects document files below the given directory.
    public ArrayList<Itemfile> scanFile(File file) {
        // listFiles returns null for an unreadable path or a non-directory, and such a call adds
        // nothing. Matches from every level are appended to the same itemfiles field, which is
        // also the return value.
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    scanFile(files[i]);
                } else {
                    // Only these six suffixes pass, and the check is case-sensitive, so a file
                    // named REPORT.PDF is not collected.
                    if (files[i].getName().endsWith(".pdf")
                            || files[i].getName().endsWith(".txt")
                            || files[i].getName().endsWith(".doc")
                            || files[i].getName().endsWith(".docx")
                            || files[i].getName().endsWith(".xlsx")
                            || files[i].getName().endsWith(".pptx")
                    ) {
                        Itemfile itemfile = new Itemfile();
                        if (files[i].getName().endsWith(".pdf") || files[i].getName().endsWith(".pdf")) {
                            // replace removes every occurrence of the suffix text, so a.pdf.pdf
                            // becomes a.
                            itemfile.nameFile = files[i].getName().replace(".pdf", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "pdf";
                            itemfiles.add(itemfile);
                        }
                        if (files[i].getName().endsWith(".txt") || files[i].getName().endsWith(".txt")) {
                            itemfile.nameFile = files[i].getName().replace(".txt", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "txt";
                            itemfiles.add(itemfile);
                        }
                        if (files[i].getName().endsWith(".xps") || files[i].getName().endsWith(".xps")) {
                            itemfile.nameFile = files[i].getName().replace(".xps", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "xps";
                            itemfiles.add(itemfile);
                        }
                        if (files[i].getName().endsWith(".odt") || files[i].getName().endsWith(".odt")) {
                            itemfile.nameFile = files[i].getName().replace(".odt", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "odt";
                            itemfiles.add(itemfile);
                        }

                        if (files[i].getName().endsWith(".html") || files[i].getName().endsWith(".html")) {
                            itemfile.nameFile = files[i].getName().replace(".html", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "html";
                            itemfiles.add(itemfile);
                        }

                        if (files[i].getName().endsWith(".xml") || files[i].getName().endsWith(".xml")) {
                            itemfile.nameFile = files[i].getName().replace(".xml", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "xml";
                            itemfiles.add(itemfile);
                        }

                        if (files[i].getName().endsWith(".doc") || files[i].getName().endsWith(".docx")) {
                            // The regex strips one trailing .doc or .docx: report.docx gives
                            // report with type docx, and memo.doc gives memo with type doc.
                            itemfile.nameFile = files[i].getName().replaceAll("\\.docx?$", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = files[i].getName().endsWith(".doc") ? "doc" : "docx";
                            itemfiles.add(itemfile);
                        }

                        if (files[i].getName().endsWith(".xlsx") || files[i].getName().endsWith(".xlsx")) {
                            itemfile.nameFile = files[i].getName().replace(".xlsx", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "xlsx";
                            itemfiles.add(itemfile);
                        }

                        if (files[i].getName().endsWith(".pptx") || files[i].getName().endsWith(".pptx")) {
                            itemfile.nameFile = files[i].getName().replace(".pptx", "");
                            getInfoValue(itemfile, files, i);
                            itemfile.typeFile = "pptx";
                        }
                        itemfiles.add(itemfile);
                    }
                }
            }
        }
        return itemfiles;
    }

    /**
     * Fills in the path, the size as a decimal byte count and the modification date as yyyy-MM-dd;
     * DateFormat.format accepts the long millisecond value from lastModified directly.
     */
    private void getInfoValue(Itemfile itemfile, File[] files, int i) {
        itemfile.pathFile = files[i].getAbsolutePath();
        itemfile.size = String.valueOf(files[i].length());
        itemfile.timeDate = new SimpleDateFormat("yyyy-MM-dd").format(files[i].lastModified());
    }

}
