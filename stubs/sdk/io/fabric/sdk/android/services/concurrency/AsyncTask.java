// Stand-in for Fabric's io.fabric.sdk.android.services.concurrency.AsyncTask (Fabric is not served):
// only its shared thread-pool executor, which the app hands to android.os.AsyncTask.executeOnExecutor.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncTask<Params, Progress, Result> {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CPU_COUNT + 1, CPU_COUNT * 2 + 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
}
