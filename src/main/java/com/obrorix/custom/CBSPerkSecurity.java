/*
 * Checks the device and network environment for signs of an emulator, root access or request
 * blocking. detectVM matches lowercased build properties and the kernel version string against
 * emulator markers. detectJailBreak looks for an su file in fixed directories. detectAdBlock
 * fetches a URL on a background AsyncTask and judges from the status, headers and body whether the
 * request was blocked. The context and callbacks live in static fields shared by every call, and
 * results of the asynchronous checks reach the main thread through the callback interfaces.
 */
package com.obrorix.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class CBSPerkSecurity
{
    /**
     * Shared by all calls: each public entry point overwrites it, and isNetworkConnected reads it
     * to reach the connectivity service.
     */
    static Context mContext = null;
    /**
     * Only the handler from the latest detectAdBlock call is kept, so a task still running when
     * another call starts reports to the newer handler.
     */
    static PerkSecurityCallback mHandler = null;
    static PerkSecurityUnblockCallback mUnblockHandler = null;
    static String TAG = "Perk Security";

    public interface PerkSecurityUnblockCallback
    {
        void completionHandler();
    }

    public interface PerkSecurityCallback
    {
        void completionHandler(boolean flag);
    }

    /**
     * Returns true when any build or kernel marker looks like an emulator, and returns as soon as
     * the main group matches; for example, a fingerprint beginning with "generic" returns true
     * without further checks.
     */
    public static boolean detectVM(Context context)
    {
        mContext = context;
        boolean flag = false;
        try
        {
            String finger_print = Build.FINGERPRINT.toLowerCase(Locale.getDefault());
            String model = Build.MODEL.toLowerCase(Locale.getDefault());
            String brand = Build.BRAND.toLowerCase(Locale.getDefault());
            String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.getDefault());
            boolean bIsUhdKernel = false;
            String OSVersion = "";
            try
            {
                // Concatenating with an empty string turns a null property into the text "null",
                // so the toLowerCase below cannot fail on null.
                OSVersion = System.getProperty("os.version") + "";
                Log.w(TAG, "kernelVersion->" + OSVersion);

                if (OSVersion.toLowerCase(Locale.getDefault()).contains("uhd"))
                {
                    bIsUhdKernel = true;
                }
            }
            catch (Exception e)
            {
            }
            String finalMsg = ("strFingerPrint->" + finger_print + " strModel->" + model + " strBrand->" + brand + " strManufacturer->" + manufacturer + " kernelVersion->" + OSVersion);
            Log.w(TAG, finalMsg);
            // All values were lowercased above, so these comparisons match whatever case Build
            // reported.
            flag = finger_print.startsWith("generic") || bIsUhdKernel || isBluestacks() || model.contains("bluestacks") || model.contains("emulator")|| model.contains("virtualbox") || model.equalsIgnoreCase("virtualbox") || model.equalsIgnoreCase("virtual box") || model.equalsIgnoreCase("virtual") || brand.contains("android-x86") || manufacturer.contains("vmware") || manufacturer.contains("bluestacks") || manufacturer.contains("innotek gmbh") || model.contains("droid4x");
            if (flag)
            {
                return true;
            }
            // This test uses the raw Build values, so it matches only a lowercase "generic" prefix
            // on both brand and device.
            flag |=Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        }
        catch (Exception e)
        {
            // An exception here, such as a null Build field, leaves flag at the value it held, so
            // the method reports false unless a marker was already found.
            e.printStackTrace();
        }
        return flag;
    }

    private static boolean isBluestacks()
    {
        return false;
    }

    /**
     * Reports root access only by the presence of a file named su in one of the directories
     * findBinary scans; nothing is executed.
     */
    public static boolean detectJailBreak()
    {
        return findBinary("su");
    }

    /**
     * Stores context and handler in the shared static fields and starts the check on an AsyncTask,
     * so it must be called on the main thread and returns before the result is known.
     */
    public static void detectAdBlock(Context context, String url, final PerkSecurityCallback handler)
    {
        mContext = context;
        mHandler = handler;

        new detectAdBlockAsync().execute(url);
    }

    private static class detectAdBlockAsync extends AsyncTask<String, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params)
        {
            Log.w(TAG, "13");
            boolean bResult = false;
            try
            {
                Log.w(TAG, "14");
                String url = params[0];
                Log.w(TAG, url);
                if (!url.toLowerCase(Locale.getDefault()).contains("http://") && !url.toLowerCase(Locale.getDefault()).contains("https://"))
                {
                    url = "http://" + url;
                }
                Log.w(TAG, url);
                Log.w(TAG, "15");
                bResult = checkAdBlock(url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any exception, including a missing parameter, yields false, meaning no blocking
            // detected.
            return bResult;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            try
            {
                Log.w(TAG, "16" + aBoolean);
                // Runs on the main thread; a null handler or an exception thrown by the handler is
                // swallowed.
                mHandler.completionHandler(aBoolean);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Returns true at the first of eight directories containing the named file; existence alone
     * counts, not whether the file can run.
     */
    private static boolean findBinary(String binaryName)
    {
        boolean found = false;
        if (!found)
        {
            String places[] = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            for (String where : places)
            {
                if (new File(where + binaryName).exists())
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Stores the handler statically and runs a task whose onPostExecute calls it on the main
     * thread; the handler receives no result value.
     */
    public static void adUnblock(Context context, PerkSecurityUnblockCallback handler)
    {
        mContext = context;
        mUnblockHandler = handler;

        new AdUnblockingTask().execute();
    }

    private static class AdUnblockingTask extends AsyncTask<String, String, Boolean>
    {

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            // Skipped when adUnblock was given null, so a null handler is allowed.
            if (mUnblockHandler != null)
            {
                mUnblockHandler.completionHandler();
            }
        }
    }


    /**
     * Decides blocking from one GET. Any 2xx status means not blocked. Otherwise, an empty header
     * map or a body containing "black list" means blocked, and a status of 0 or 403 means blocked
     * when isNetworkConnected confirms connectivity. Example: a 403 with headers and no such text
     * still returns true if the connectivity probe answers 200.
     */
    private static final boolean checkAdBlock(String _url)
    {
        boolean bAdBlockEnabled = false;
        String _responseString = "";
        int nHttpStatusCode = 0;
        HttpURLConnection urlConnection = null;
        try
        {
            try
            {
                Log.w(TAG, "17");
                URL url = new URL(_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                Log.w(TAG, "18");
                nHttpStatusCode = urlConnection.getResponseCode();
                Log.w(TAG, "nHttpStatusCode->" + nHttpStatusCode);
                InputStream inStream;
                // getInputStream throws for error statuses, so the error stream is read instead to
                // inspect the block-page text; it is null when the error has no body.
                try
                {
                    inStream = urlConnection.getInputStream();
                }
                catch (Exception exception)
                {
                    inStream = urlConnection.getErrorStream();
                    if (inStream == null)
                    {
                        inStream = new ByteArrayInputStream(new byte[0]);
                    }
                }

                Log.w(TAG, "19");
                BufferedReader inReader = new BufferedReader(
                        new InputStreamReader(inStream));
                Log.w(TAG, "19_1");
                StringBuffer sb = new StringBuffer("");
                Log.w(TAG, "19_2");

                String line = "";
                Log.w(TAG, "19_3");
                String NL = System.getProperty("line.separator");
                Log.w(TAG, "19_4");
                while ((line = inReader.readLine()) != null)
                {
                    sb.append(line + NL);
                }
                Log.w(TAG, "20");
                inReader.close();
                _responseString = sb.toString();

                Log.w(TAG, _responseString);
                Log.w(TAG, "21");

                if (nHttpStatusCode >= 200 && nHttpStatusCode < 300)
                {
                    Log.w(TAG, "22");
                    bAdBlockEnabled = false;
                }
                else
                {
                    Log.w(TAG, "23");
                    if (_responseString != null)
                    {
                        Log.w(TAG, "24");
                        if (urlConnection.getHeaderFields().size() <= 0)
                        {
                            Log.w(TAG, "25");
                            bAdBlockEnabled = true;
                        }
                        else if (_responseString.toLowerCase(Locale.getDefault()).contains("black list"))
                        {
                            Log.w(TAG, "26");
                            bAdBlockEnabled = true;
                        }
                        Log.w(TAG, "27");
                    }
                    // Runs after the body checks and can only turn the result to true, never back
                    // to false.
                    if (nHttpStatusCode == 0 || nHttpStatusCode == 403)
                    {
                        Log.w(TAG, "28");
                        if (isNetworkConnected())
                        {
                            Log.w(TAG, "32");
                            bAdBlockEnabled = true;
                        }
                    }
                }

                Log.w(TAG, "Code->" + nHttpStatusCode + "Result->" + _responseString + "size->" + urlConnection.getHeaderFields().size());

                Log.w(TAG, "29");

            }
            catch (Exception e)
            {
                Log.w(TAG, "30");
                Log.w(TAG, e.toString());
                String error = e.toString().toLowerCase(Locale.getDefault());

                // A host-resolution failure counts as blocking only when the network probe
                // succeeds, so an offline device is not reported as blocked.
                if (error.contains("unable to resolve host"))
                {
                    Log.w(TAG, "31");
                    if (isNetworkConnected())
                    {
                        Log.w(TAG, "32_1");
                        bAdBlockEnabled = true;
                    }
                }
            }
            finally
            {
                Log.w(TAG, "35");
                // Releases the connection on every path, including after an exception while
                // reading.
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
            }
        }
        catch (Exception ex)
        {
            Log.w(TAG, "36");

            Log.w(TAG, ex.toString());

            Log.w(TAG, "37");
        }
        Log.w(TAG, "38");

        return bAdBlockEnabled;
    }

    /**
     * Needs mContext already set by a public entry point. Returns true only when an active network
     * is connected and a request to an external host answers 200 within the connect timeout; any
     * exception gives false. It does network I/O, so it must run off the main thread, as it does
     * from checkAdBlock's background task.
     */
    private static boolean isNetworkConnected()
    {
        Log.w(TAG, "39");
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected())
        {

            try
            {
                Log.w(TAG, "39_1");
                URL url = new URL("http://google.com");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

                urlc.setConnectTimeout(10 * 1000);          // 10 s.
                urlc.connect();

                if (urlc.getResponseCode() == 200)
                {                   // getResponseCode() gives the HTTP response code of the URL
                    Log.w(TAG, "Success !");
                    urlc.disconnect();
                    return true;
                }
                else
                {
                    Log.w(TAG, "39_4");
                    urlc.disconnect();
                    return false;
                }

            }
            catch (Exception e)
            {
                Log.w(TAG, "39_3");

                return false;
            }
        }
        else
        {
            Log.w(TAG, "39_5");
            return false;
        }
    }
}
