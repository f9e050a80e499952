/*
 * Loads one album image into an ImageView off the UI thread, backed by a disk copy whose path
 * MediaDB keeps under the image's file name. doInBackground first asks the database for a saved
 * path. With none, it downloads the URL, decodes it, writes a JPEG into the app data directory and
 * records the path; otherwise it decodes the saved file. onPostExecute then shows the bitmap or a
 * fallback drawable. Each instance is executed with two arguments, the ImageView and the URL
 * string.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jaltevan.MediaDB;
import com.jaltevan.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DynamicList extends AsyncTask<Object,String,Bitmap> {

    private Context mContext;

    /**
     * imageView and strUrl are set from the task arguments in doInBackground and read again in
     * onPostExecute, so the two phases share them through these fields.
     */
    ImageView imageView=null;
    Bitmap bitmap=null;
    String strUrl;
    MediaDB db;

    public DynamicList(Context context){

        mContext=context;
        this.db=new MediaDB(mContext);
    }


    protected Bitmap doInBackground(Object... params){

        try {
            imageView = (ImageView) params[0];
            strUrl = (String) params[1];
            // An empty URL skips all loading, so bitmap stays null and onPostExecute shows the
            // fallback image.
            if(!strUrl.equals("")) {
                String sfilename = getFileName(strUrl);
                // The database key is the file name taken from the URL, so two URLs ending in the
                // same name share one cached file.
                String sPath = db.getImagePath(sfilename);
                // An empty path means nothing has been saved yet for this name.
                if (sPath.equals("")) {
                    URL url = new URL(strUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Any status other than 200 leaves bitmap null and saves nothing.
                    if (urlConnection.getResponseCode() == 200) {
                        BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which
                        // halves each thumbnail's memory.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        in.close();
                        // An undecodable body is not cached, so the next load fetches it again.
                        if (bitmap != null) {
                            // saveFile returns the path it wrote, and that path becomes the value
                            // stored for this file name.
                            saveImagePathDB(sfilename, saveFile(sfilename, bitmap));
                        }
                    }
                    urlConnection.disconnect();
                } else {
                    bitmap = readFile(sPath);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }
    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    protected void onPostExecute(Bitmap bitmap){

        // A missing URL and a failed load both show R.drawable.download.
        if(strUrl.equals("") || bitmap==null) {
            imageView.setImageResource(R.drawable.download);
        }
        else {
            imageView.setImageBitmap(bitmap);
        }

    }
    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request;
     * options must already hold outWidth and outHeight. Example: for a 2000x1000 image and a
     * 500x250 request, the halves are 1000 and 500. The loop doubles 1 to 2 (1000≥500, 500≥250),
     * then 2 to 4 (500≥500, 250≥250). It stops at 4 (250<500) and returns 4, which decodes to
     * 500x250.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the request in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight) / inSampleSize >= reqHeight
                    && (halfWidth) / inSampleSize >= reqWidth) {

                inSampleSize *= 2;

            }

        }

        return inSampleSize;

    }
    /**
     * Takes the text from the last '/' up to the last '?', after turning encoded '%2F' separators
     * into '/'. The leading slash is kept. A URL ending in images%2Fcover.jpg?alt=media gives
     * /cover.jpg. A URL with no '?' makes substring throw.
     */
    private String getFileName(String sUrl){
        String decodedUrl=sUrl.replace("%2F","/");
        return decodedUrl.substring(decodedUrl.lastIndexOf("/", decodedUrl.length()),decodedUrl.lastIndexOf("?", decodedUrl.length()));

    }
    /**
     * Decodes a saved image file. A missing or unreadable file is logged and returns null, which
     * onPostExecute turns into the fallback image.
     */
    private Bitmap readFile(String sPath){
        Bitmap b = null;
        try {
            File f = new File(sPath);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }
    /**
     * Writes the bitmap as a quality-100 JPEG and returns its full path. Because the file name
     * keeps its leading '/', the data directory plus /cover.jpg forms a path inside that
     * directory.
     */
    private String saveFile(String sfilename, Bitmap bitmap){
        PackageManager m = mContext.getPackageManager();
        String s = mContext.getPackageName();
        PackageInfo p = null;
        try {
            p = m.getPackageInfo(s, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, the package name itself becomes the path prefix.
        s = p != null?p.applicationInfo.dataDir:s;

        FileOutputStream fos = null;
        try {
            s = s+sfilename;
            fos = new FileOutputStream(s);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The stream is closed whenever it was opened, even if compress threw.
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
    /**
     * Both methods are thin wrappers over MediaDB's image-path entries, keyed by file name.
     */
    private String getImagePathFromDB(String skey) {
        return db.getImagePath(skey);
    }
    private boolean saveImagePathDB(String skey, String sval) {
        return db.setImagePath(skey,sval);
    }

}
