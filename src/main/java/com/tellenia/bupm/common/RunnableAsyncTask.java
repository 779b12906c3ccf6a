/*
 * Runs a supplied Runnable on an AsyncTask background thread and produces no result; a null
 * Runnable makes the task do nothing.
 */
package com.tellenia.bupm.common;

import android.os.AsyncTask;

public class RunnableAsyncTask extends AsyncTask<Void, Void, Void> {
    private Runnable runnable;

    public RunnableAsyncTask(Runnable r) {
        runnable = r;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (runnable != null)
            runnable.run();
        return null;
    }
}
