/*
 * Runs one remote call off the main thread and reports its outcome on the main thread through an
 * ApiCallback. doInBackground calls fetchResult, which builds a Hessian proxy for PaliwoApi on
 * first use and passes only the first parameter to the subclass's doRequest. onPostExecute then
 * routes the outcome to onError, onServerError or onSuccess. When retry is set, which reset()
 * does, a failed call is tried once more after a short pause.
 */
package pl.dalbevia.android.paliwo.task;

import android.os.AsyncTask;
import android.util.Log;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.res.AbstResVo;

public abstract class ApiTask<Params, Progress, Result extends AbstResVo> extends AsyncTask<Params, Progress, Result> {
	/**
	 * Shared by all tasks, only as the monitor for the timed pause before a retry.
	 */
	protected static final Object retryLock = new Object();
	protected ApiCallback<Result> callback;
	protected boolean retry;

	private final ClassLoader classLoader;
	private PaliwoApi api;
	private Exception error;

	protected ApiTask(final ClassLoader classLoader) {
		this.classLoader = classLoader;
		reset();
	}

	/**
	 * Creates the proxy once per task; the URL comes from a system property, with a built-in
	 * default.
	 */
	private PaliwoApi getApi() throws MalformedURLException {
		if (api == null) {
			HessianProxyFactory factory = new HessianProxyFactory();
			factory.setChunkedPost(false);

			final String url = System.getProperty("paliwo.api.url", "http://api.fuelprices.example/FuelApi/api/FuelApi");

			api = (PaliwoApi) factory.create(PaliwoApi.class, url, classLoader);
		}

		return api;
	}

	protected abstract Result doRequest(PaliwoApi api, Params params);

	@SafeVarargs
	protected final Result fetchResult(Params... items) {
		Result result = null;
		final Params param = items != null && items.length > 0 ? items[0] : null;
		try {
			result = doRequest(getApi(), param);
		} catch (final Exception e) {
			Log.e(getClass().getName(), e.toString());

			// retry is true after reset(); with it cleared, the first failure is final and the
			// result stays null.
			if (!retry) {
				error = e;
				return result;
			}

			// one more attempt after a short pause; on failure the first error is kept
			Log.i(getClass().getName(), "second try: " + e.toString());
			try {
				synchronized(retryLock) {
					retryLock.wait(75L);
				}
				result = doRequest(getApi(), param);
			} catch (final Exception e1) {
				Log.e(getClass().getName(), e1.toString());
				error = e;
			}
		}
		return result;
	}

	public void reset() {
		this.error = null;
		this.retry = true;
	}

	/**
	 * A stored exception takes precedence over any result; otherwise a negative code goes to
	 * onServerError and any other code to onSuccess.
	 */
	protected void deliverResult(final Result result) {
		if (error != null) {
			callback.onError(error);
		} else if (result.getCode() < 0) {
			callback.onServerError(result);

			Log.e(getClass().getName(), "Error code: " + result.getCode());
		} else {
			callback.onSuccess(result);
		}
	}

	@Override
	protected Result doInBackground(final Params... params) {
		return fetchResult(params);
	}

	@Override
	protected void onPostExecute(final Result result) {
		deliverResult(result);
	}

}
