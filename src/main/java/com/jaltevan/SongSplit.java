/*
 * Stores a downloaded song as two reversed byte pieces, one in app-internal storage and one in an
 * external files directory, and rebuilds a playable temporary file from them. setSong or
 * setDestinationSongPath first picks the external directory by free space and records it in
 * sdcardpath, which readFile1 later uses to find the external piece, so one of them must run on
 * the same instance before reading. Splitting records both paths through MediaDB under the static
 * albumId and FileName; playSplitsong reverses the pieces back, and deleteSplitsong removes the
 * files and the record.
 */
package com.jaltevan;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SongSplit {

    /**
     * Name of the internal piece; readFile1 compares paths against it to decide which directory to
     * read from.
     */
    public static String str_song_name1;
    public static String str_song_name2;

    private String usbdiskpath;
    private String sdpath;
    private String sd0path;
    private String sd1path;
    private String LOG_TAG = "externaldir";
    private String sdcardpath = "";
    private String strFilePath;
    private File dir_internal, dir_external;
    private File[] storage;
    Button clearcache;
    /**
     * albumId and FileName are read by CopyRAWtoSDCard when it records the paths, so they must be
     * set before setSong.
     */
    public static String albumId;
    public static String FileName;
    Context context;
    private MediaDB mDb;

    public SongSplit(Context ctx) {
        context = ctx;
        mDb = new MediaDB(context);
    }

    /**
     * Returns a status string rather than throwing: "Song downloaded " on success, or a message
     * starting with "Error". After a successful split, the source file at songLoc is deleted.
     */
    public String setSong(String songLoc, String str_file_name1, String str_file_name2) {
        storage = ContextCompat.getExternalFilesDirs(context, null);
        // A second volume is preferred if it has more than 100 MB free; otherwise volume 0 needs
        // more than 200 MB. Example: with 80 MB on volume 1 and 250 MB on volume 0, volume 0 is
        // picked.
        if (storage[0] != null && storage.length > 1) {
            if (storage[1] != null) {
                StatFs stat1 = new StatFs(storage[1].toString());
                // Counts the free blocks. Example: 4096-byte blocks × 51200 = 209,715,200 bytes =
                // 200 MB.
                long bytesAvailable1 = stat1.getBlockSizeLong() * stat1.getAvailableBlocksLong();
                // Integer division rounds down, so 100.9 MB counts as 100 and fails the > 100
                // test.
                long megAvailable1 = bytesAvailable1 / (1024 * 1024);
                if (megAvailable1 > 100 && storage.length > 1) {
                    sdcardpath = storage[1].toString();
                } else {
                    StatFs stat0 = new StatFs(storage[0].toString());
                    long bytesAvailable0 = stat0.getBlockSizeLong() * stat0.getAvailableBlocksLong();
                    long megAvailable0 = bytesAvailable0 / (1024 * 1024);
                    if (megAvailable0 > 200) {
                        sdcardpath = storage[0].toString();
                    } else {
                        return "Error, No space available.";
                    }
                }
            } else {
                StatFs stat0 = new StatFs(storage[0].toString());
                long bytesAvailable0 = stat0.getBlockSizeLong() * stat0.getAvailableBlocksLong();
                long megAvailable0 = bytesAvailable0 / (1024 * 1024);
                if (megAvailable0 > 200) {
                    sdcardpath = storage[0].toString();
                } else {
                    return "Error, No space available.";
                }
            }
        } else if (storage[0] == null) {
            return "Error, No space available.";
        } else {
            StatFs stat0 = new StatFs(storage[0].toString());
            long bytesAvailable0 = stat0.getBlockSizeLong() * stat0.getAvailableBlocksLong();
            long megAvailable0 = bytesAvailable0 / (1024 * 1024);
            if (megAvailable0 > 200) {
                sdcardpath = storage[0].toString();
            } else {
                return "Error, No space available.";
            }
        }
        try {

            dir_external = new File(sdcardpath);
            dir_internal = new File(context.getFilesDir(), "");

            if (!dir_internal.exists()) {
                dir_internal.mkdirs();
            }
            if (!dir_external.exists()) {
                dir_external.mkdirs();
            }
            // mkdirs returns false for a directory that already exists, so isDirectory is the
            // check that passes on later calls; a path that exists as a file fails both.
            if (dir_external.mkdirs() || dir_external.isDirectory()) {

                // The internal piece goes under getFilesDir and the external piece under the
                // chosen volume, each with its own file name.
                CopyRAWtoSDCard(songLoc, dir_internal.toString() + File.separator + str_file_name1, sdcardpath + File.separator + str_file_name2);
            } else {
                return "Error! " + dir_external + " is not a folder.";
            }
            return "Song downloaded ";
        } catch (IOException e) {
            return "Error! " + e.getMessage();
        }
    }

    /**
     * Picks a volume the same way as setSong, creates the directory if needed, and returns the
     * full path str_file_name would have there; nothing is written. On low space it returns an
     * error string instead of a path, so callers must tell the two apart.
     */
    public String setDestinationSongPath(String str_file_name) {
        storage = ContextCompat.getExternalFilesDirs(context, null);
        if (storage[0] != null && storage.length > 1) {
            if (storage[1] != null) {
                StatFs stat1 = new StatFs(storage[1].toString());
                // Unlike setSong, both volumes need more than 100 MB here.
                long bytesAvailable1 = stat1.getBlockSizeLong() * stat1.getAvailableBlocksLong();
                long megAvailable1 = bytesAvailable1 / (1024 * 1024);
                if (megAvailable1 > 100 && storage.length > 1) {
                    sdcardpath = storage[1].toString();
                } else {
                    StatFs stat0 = new StatFs(storage[0].toString());
                    long bytesAvailable0 = stat0.getBlockSizeLong() * stat0.getAvailableBlocksLong();
                    long megAvailable0 = bytesAvailable0 / (1024 * 1024);
                    if (megAvailable0 > 100) {
                        sdcardpath = storage[0].toString();
                    } else {
                        return "Error, No space available.";
                    }
                }
            } else {
                StatFs stat0 = new StatFs(storage[0].toString());
                long bytesAvailable0 = stat0.getBlockSizeLong() * stat0.getAvailableBlocksLong();
                long megAvailable0 = bytesAvailable0 / (1024 * 1024);
                if (megAvailable0 > 100) {
                    sdcardpath = storage[0].toString();
                } else {
                    return "Error, No space available.";
                }
            }
        } else if (storage[0] == null) {
            return "Error, No space available.";
        } else {
            StatFs stat0 = new StatFs(storage[0].toString());
            long bytesAvailable0 = stat0.getBlockSizeLong() * stat0.getAvailableBlocksLong();
            long megAvailable0 = bytesAvailable0 / (1024 * 1024);
            if (megAvailable0 > 100) {
                sdcardpath = storage[0].toString();
            } else {
                return "Error, No space available.";
            }
        }
        String strFilePath = "";
        try {

            if (sdcardpath.equals("")) {
                dir_internal = new File(context.getFilesDir(), "");
                if (!dir_internal.exists()) {
                    dir_internal.mkdirs();
                }
                strFilePath = dir_internal.toString() + File.separator + str_file_name;
            } else {

                dir_external = new File(sdcardpath);

                if (!dir_external.exists()) {
                    dir_external.mkdirs();
                }
                strFilePath = dir_external.toString() + File.separator + str_file_name;
            }
            return strFilePath;

        } catch (Exception e) {
            return "Error! " + e.getMessage();
        }
    }

    // Splits the song: the first fifth is stored reversed in internal storage,
    // the rest is stored reversed on the chosen external path.
    private void CopyRAWtoSDCard(String songPath, String internalPartPath, String externalPartPath) throws IOException {

        try (InputStream songLoc = new FileInputStream(songPath);
             FileOutputStream internalPartOut = new FileOutputStream(internalPartPath);
             FileOutputStream externalPartOut = new FileOutputStream(externalPartPath)) {

            // available() only sizes the read chunk; the loop adds every chunk to baos until read
            // returns -1 at the end of the file, or 0.
            int available = songLoc.available();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] fc = new byte[available];
            int bytesRead = 0;

            while ((bytesRead = songLoc.read(fc, 0, fc.length)) > 0) {
                baos.write(fc, 0, bytesRead);
            }
            byte[] wholedata = baos.toByteArray();
            // Integer division: a 1,000-byte song gives a 200-byte first piece and an 800-byte
            // second piece, and a 1,003-byte song gives 200 and 803.
            byte[] data1 = new byte[wholedata.length / 5];
            byte[] data2 = new byte[wholedata.length - (data1.length)];

            int j = 0;
            // In the 1,000-byte example, this copies bytes 199 down to 0 into data1[0..199], which
            // is the first piece reversed.
            for (int i = (data1.length - 1); i >= 0; i--, j++) {
                data1[j] = wholedata[i];
            }

            int k = 0;
            // Copies bytes 999 down to 200 into data2[0..799], the remainder reversed;
            // playSplitsong undoes both reversals.
            for (int i = (wholedata.length - 1); i >= (data1).length; i--, k++) {
                data2[k] = wholedata[i];
            }

            Log.i("printlog", "data1 " + wholedata.length);
            Log.i("printlog", "data2 " + data1.length);
            Log.i("printlog", "data3 " + data2.length);
            Log.i("printlog", "data2+data3 " + (data1.length + data2.length));
            Log.i("printlog", "j " + j);
            Log.i("printlog", "k " + k);
            internalPartOut.write(data1);
            externalPartOut.write(data2);
            // Recorded only after both pieces are written, so a failed write leaves no database
            // entry.
            mDb.setSongPath(albumId, FileName, internalPartPath, externalPartPath, 1);

            // Removes the unsplit source, so only the two pieces remain.
            new File(songPath).delete();

        } catch (Exception e) {
            // The streams are closed by now; setSong reports the failure to its caller.
            throw new IOException(e);
        }

    }

    /**
     * Removes the database record first and then both piece files; the return value reflects only
     * the MediaDB call. The albumId parameter shadows the static field of the same name.
     */
    public boolean deleteSplitsong(String albumId, String song, String strIPath, String strSDPath) throws IOException {

        File internalPart = null, externalPart = null;
        boolean result = false;
        try {
            internalPart = new File(strIPath);
            externalPart = new File(strSDPath);

            result = mDb.deleteSongPath(albumId, song);
            internalPart.delete();
            externalPart.delete();
            Toast.makeText(context, "Deleted for offline listening.", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(context, "Exceptionex " + e, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    // Reassembles both reversed parts into a temporary file in the cache directory.
    public String playSplitsong(String strIPath, String strSDPath, String[] message) throws IOException {
        // Returns the temp file path, or an empty string with message[0] set, so message needs at
        // least one slot.
        byte[] externalPart = null, internalPart = null;
        File tempMp3 = null;
        try {

            internalPart = readFile1(strIPath);
            externalPart = readFile1(strSDPath);

            // readFile1 returns a zero-length array for a missing or empty file, so a missing
            // piece ends up here rather than throwing.
            if (internalPart.length == 0 || externalPart.length == 0) {
                message[0] = "File may be corrupt. Please Re-download the song, Playing online.";
                return "";
            }

            byte[] result = new byte[internalPart.length + externalPart.length];
            int j = 0;
            // Reversing each piece again restores the order: with pieces of 200 and 800 bytes,
            // result[0..199] is the original start and result[200..999] is the rest.
            for (int i = internalPart.length - 1; i >= 0; i--, j++) {
                result[j] = internalPart[i];
            }

            int k = internalPart.length;
            for (int i = externalPart.length - 1; i >= 0; i--, k++) {
                result[k] = externalPart[i];
            }
            internalPart = null;
            externalPart = null;
            // The current time in milliseconds is only a prefix; createTempFile adds its own
            // unique part, so two calls in the same millisecond still get different files.
            tempMp3 = File.createTempFile(System.currentTimeMillis() + "", "", context.getCacheDir());
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(result);
            fos.close();
            FileInputStream fis = new FileInputStream(tempMp3);
            fis.close();

        } catch (IOException e) {
            Toast.makeText(context, "Exceptionex " + e, Toast.LENGTH_SHORT).show();
            // No rebuilt file: the caller plays the song online, as for a corrupt copy.
            message[0] = "File may be corrupt. Please Re-download the song, Playing online.";
            return "";
        }
        return tempMp3.getPath();
    }


    /**
     * Reads a whole piece into memory, with the buffer sized from File.length(). A path equal to
     * str_song_name1 is looked up in internal storage, and any other path is resolved against
     * sdcardpath. Read errors are only logged, and the array is returned as it stands.
     */
    public byte[] readFile1(String filePath) {
        File f = null;
        if (filePath.equals(str_song_name1)) {
            f = new File(context.getFilesDir(), filePath);
        } else {
            f = new File(sdcardpath, filePath);
        }
        byte[] buffer = new byte[(int) f.length()];
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(f));
            try {
                inputStream.read(buffer);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        return buffer;
    }

    /**
     * Deletes a file, or a directory tree depth-first, and returns false as soon as any child
     * cannot be deleted; null, or a path that is neither a file nor a directory, also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
}
