/*
 * Receives an API task's outcome: a thrown exception, a successful result, or a result with a
 * negative code.
 */
package pl.dalbevia.android.paliwo.task;

import pl.dalbevia.paliwo.vo.res.AbstResVo;

public interface ApiCallback<Result extends AbstResVo> {

	void onError(Exception error);

	void onSuccess(Result result);

	void onServerError(Result notOkResponse);

}
