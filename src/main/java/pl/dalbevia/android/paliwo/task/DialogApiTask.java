/*
 * Wraps an ApiTask in an indeterminate progress dialog and makes the task its own callback, so
 * subclasses supply doRequest and onSuccess. The dialog appears in onPreExecute and is dismissed
 * before any callback runs, and connection and server errors are shown as toasts.
 */
package pl.dalbevia.android.paliwo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import pl.dalbevia.paliwo.vo.res.AbstResVo;

public abstract class DialogApiTask<Params, Result extends AbstResVo, Kontekst extends Context>
	extends
		ApiTask<Params, Void, Result>
	implements
		ApiCallback<Result> {

	protected final Kontekst context;
	private ProgressDialog progressDialog;

	protected DialogApiTask(final Kontekst context) {
		super(context.getClassLoader());

		this.context = context;
		this.callback = this;
	}

	/**
	 * Subclasses can override this to change the dialog text.
	 */
	protected String getProgressMessage() {
		return "Zapisywanie danych...";
	}

	@Override
	public void onError(final Exception error) {
		Toast.makeText(context, "Wystąpił błąd z połączeniem, spróbuj ponownie.", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void deliverResult(final Result result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		super.deliverResult(result);
	}

	@Override
	public void onServerError(final Result notOkResponse) {
		Toast.makeText(context, "Błąd serwera [" + notOkResponse.getCode() + "]", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPostExecute(final Result result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "", getProgressMessage(), true);
	}

}
