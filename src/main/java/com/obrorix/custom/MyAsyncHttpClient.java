/*
 * Runs POST, GET and DELETE requests through WebService on AsyncTasks and reports to a MyCallback.
 * onStart runs on the calling thread before the request, and onFinished runs on the main thread
 * with the response. Each method creates a fresh task and keeps it so the matching cancel method
 * can stop it.
 */
package com.obrorix.custom;

import android.os.AsyncTask;

public class MyAsyncHttpClient {

    /**
     * Each field holds only the most recent task of its kind, so a cancel method reaches only the
     * latest request; earlier ones keep running.
     */
    postAPICall mCurrentPostAPICall = null;
    getAPICall mCurrentGetAPICall = null;
    deleteAPICall mCurrentDeleteAPICall = null;

    /**
     * AsyncTask requires execute on the main thread; callback must be non-null because
     * onPreExecute calls onStart on it.
     */
    public void post(String url, String paramString, final MyCallback callback)
    {
        mCurrentPostAPICall = new postAPICall(url, paramString, callback);
        mCurrentPostAPICall.execute();
    }

    public void get(String url, String paramString, final MyCallback callback)
    {
        mCurrentGetAPICall = new getAPICall(url, paramString, callback);
        mCurrentGetAPICall.execute();
    }

    public void delete(String url, String paramString, final MyCallback callback)
    {
        mCurrentDeleteAPICall = new deleteAPICall(url, paramString, callback);
        mCurrentDeleteAPICall.execute();
    }

    /**
     * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips onPostExecute,
     * so onFinished is not called; before the first post this does nothing.
     */
    public void cancelPost()
    {
        if(mCurrentPostAPICall != null)
            mCurrentPostAPICall.cancel(true);
    }

    public void cancelGet()
    {
        if(mCurrentGetAPICall != null)
            mCurrentGetAPICall.cancel(true);
    }

    public void cancelDelete()
    {
        if(mCurrentDeleteAPICall != null)
            mCurrentDeleteAPICall.cancel(true);
    }

    private class postAPICall extends AsyncTask<String, Void, WebServiceResponse>
    {
        String mUrl = "";
        String mParams = "";
        MyCallback mCallback;

        public postAPICall(String url, String params, MyCallback callback)
        {
            this.mUrl = url;
            this.mParams = params;
            this.mCallback = callback;
        }
        @Override
        protected void onPreExecute() {
            mCallback.onStart();
            super.onPreExecute();
        }

        @Override
        protected WebServiceResponse doInBackground(String... params){
            try{
                return WebService.postAPIResponse(mUrl, mParams);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onPostExecute(WebServiceResponse result)
        {
            // Exceptions thrown by the callback are swallowed here.
            try{
                mCallback.onFinished(result);
            }
            catch (Exception e)
            { }
        }
    }

    /**
     * Same flow as postAPICall, calling WebService.getAPIResponse.
     */
    private class getAPICall extends AsyncTask<String, Void, WebServiceResponse>
    {
        String mUrl = "";
        String mParams = "";
        MyCallback mCallback;

        public getAPICall(String url, String params, MyCallback callback)
        {
            this.mUrl = url;
            this.mParams = params;
            this.mCallback = callback;
        }
        @Override
        protected void onPreExecute() {
            mCallback.onStart();
            super.onPreExecute();
        }

        @Override
        protected WebServiceResponse doInBackground(String... params){
            try{
                return WebService.getAPIResponse(mUrl, mParams);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onPostExecute(WebServiceResponse result)
        {
            try{
                mCallback.onFinished(result);
            }
            catch (Exception e)
            { }
        }
    }

    /**
     * Same flow as postAPICall, calling WebService.deleteAPIResponse.
     */
    private class deleteAPICall extends AsyncTask<String, Void, WebServiceResponse>
    {
        String mUrl = "";
        String mParams = "";
        MyCallback mCallback;

        public deleteAPICall(String url, String params, MyCallback callback)
        {
            this.mUrl = url;
            this.mParams = params;
            this.mCallback = callback;
        }
        @Override
        protected void onPreExecute() {
            mCallback.onStart();
            super.onPreExecute();
        }

        @Override
        protected WebServiceResponse doInBackground(String... params){
            try{
                return WebService.deleteAPIResponse(mUrl, mParams);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return  null;
        }

        @Override
        protected void onPostExecute(WebServiceResponse result)
        {
            try{
                mCallback.onFinished(result);
            }
            catch (Exception e)
            { }
        }
    }
}
