/*
 * Downloads a URL into a file under the app's data directory, on an AsyncTask worker thread. The
 * caller passes four strings to execute: the URL, a folder name, a file name and a suffix appended
 * to that name. The task opens a GET connection, builds the target path from the package that
 * BrandConfig resolves, and streams the response body into the file. Every path, failures
 * included, returns an empty string, and onPostExecute does nothing with it.
 */
package app.brand;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import app.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Void, Object> {
    private Context context;
    final static String TAG = FileDownloader.class.getSimpleName();
    public FileDownloader(){}
    /**
     * doInBackground reaches the PackageManager through this context.
     */
    public FileDownloader(Activity context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(String... params) {

        try {
            URL url = new URL(params[0]);
            String folder = params[1];
            String name = params[2];
            String contentType = params[3];

            // A folder that StringUtils.isNotEmpty rejects falls back to "download". For example,
            // folder "", name "logo" and suffix ".png" give dataDir/download/logo.png.
            if(!StringUtils.isNotEmpty(folder))
                folder = "download";

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.connect();
            // Files are stored under the app's data directory
			PackageManager pm = context.getPackageManager();
			String packageName = BrandConfig.resolvePackageName(context);
			String PATH = pm.getPackageInfo(packageName, 0).applicationInfo.dataDir+"/"+folder+"/";
            File file = new File(PATH);
            file.mkdirs();
            // With an empty suffix the connection is still opened, but nothing is read or written.
            if(contentType.length()>0) {
                File outputFile = new File(file, name+contentType);
                // Any existing file of the same name is removed first, so the download replaces
                // it.
                if(outputFile.exists()){
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }

                fos.close();
                is.close();
                return "";
            }
            return "";

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "FileDownloader-->>" + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(Object o) {
    }
}
