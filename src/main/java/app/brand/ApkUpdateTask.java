/*
 * Downloads an APK from a URL on a background thread into the app's data directory, then opens the
 * system package installer on it through a FileProvider URI. The task returns a localized message
 * string, which onPostExecute shows as a toast after hiding the AboutUs progress indicator when
 * the host activity is one. setContext must be called before execute, since both doInBackground
 * and onPostExecute use that context.
 */
package app.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welmevan.quickPay.R;
import com.welmevan.ubsService.common.AboutUs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdateTask extends AsyncTask<String, Void, Object> {
    Activity activity;
    private Context context;

    public ApkUpdateTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * downloading file in background thread
     */
    @Override
    protected Object doInBackground(String... f_url) {
        try {
            URL url = new URL(f_url[0]);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            String dataDir = null;
            try {
                // Any failure in this lookup is ignored and leaves dataDir null.
                ApplicationInfo applicationInfo = activity.getPackageManager().getPackageInfo(BrandConfig.resolvePackageName(activity.getApplication()), 0).applicationInfo;
                dataDir = applicationInfo.dataDir;
            } catch (Exception e) {

            }
            String PATH = dataDir + "/.download/";
            File file1 = new File(PATH);
            file1.mkdirs();
            File outputFile = new File(file1, BrandConfig.getApkFileName(activity.getApplication()));
            // Removes an APK left by an earlier download before the new one is written.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            // read returns -1 at end of stream; only len1 bytes of each chunk are written, so a
            // short final read of, say, 300 bytes writes no stale buffer bytes.
            while ((len1 = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
            is.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider"; the read grant lets the installer open this private file, and
            // NEW_TASK allows starting from a non-activity context.
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", outputFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
            // A failure anywhere in the download or the installer launch returns the failure
            // message instead of the success one.
            return context.getString(R.string.failed_update_version);
        }
        return context.getString(R.string.please_save);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Object message) {
        try {
            // Only an AboutUs host has its progress indicator hidden; any other activity just gets
            // the toast.
            if (activity instanceof AboutUs) {
                ((AboutUs) activity).hideProgress();
            }
            // Concatenating with an empty string turns the Object result into text for the toast.
            Toast.makeText(context, message + "", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
