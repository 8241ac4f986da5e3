package org.renvaren.app.android.common.tasks.download;

import android.os.AsyncTask;

import java.io.File;

/**
 * Waits in the background for a downloaded file to appear. It is executed with the download URL
 * and the destination folder, checks for the file every getDelay() milliseconds until
 * getTimeout() seconds have passed, and calls onDownloadComplete() once the file is there.
 */
public abstract class DownloadMonitorTask extends AsyncTask<String, Void, Boolean> {
    private String fileReference;

    protected abstract long getDelay();

    protected abstract long getTimeout();

    protected abstract void onDownloadComplete();

    /**
     * The name of the downloaded file: the last segment of the URL.
     */
    protected String getFileReference() {
        return fileReference;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String url = params[0];
        // Example: "files/dict.zip" gives "dict.zip"; a URL without '/' is used whole.
        this.fileReference = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(params[1], this.fileReference);
        // getTimeout is in seconds and getDelay in milliseconds.
        long end = System.currentTimeMillis() + getTimeout() * 1000;
        // Checked before the first sleep, so a file that is already there completes at once.
        boolean found = file.isFile();
        while (!found && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(getDelay());
            } catch (InterruptedException e) {
                // An interrupt, such as cancel(true), stops the wait and returns the last result
                // seen.
                break;
            }
            found = file.isFile();
        }
        return found;
    }

    @Override
    protected void onPostExecute(Boolean found) {
        // Runs on the UI thread. Nothing is called when the file did not appear in time.
        if (found) {
            onDownloadComplete();
        }
    }
}
