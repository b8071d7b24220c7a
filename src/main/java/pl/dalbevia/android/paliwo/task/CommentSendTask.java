package pl.dalbevia.android.paliwo.task;

import android.widget.Toast;

import pl.dalbevia.android.paliwo.activity.StationActivity;
import pl.dalbevia.paliwo.PaliwoApi;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.response.CommentResponseVo;

public class CommentSendTask extends DialogApiTask<String, CommentResponseVo, StationActivity> {

	private final ClientVo client;
	private final Integer stationId;

	public CommentSendTask(final StationActivity context, final ClientVo client, final Integer stationId) {
		super(context);
		this.client = client;
		this.stationId = stationId;
	}

	@Override
	protected CommentResponseVo doRequest(final PaliwoApi api, final String text) {
		return api.sendComment(client, stationId, text);
	}

	@Override
	public void onSuccess(final CommentResponseVo result) {
		Toast.makeText(context, "Wysłano zgłoszenie błędu", Toast.LENGTH_SHORT).show();
	}
}
