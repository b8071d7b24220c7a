/*
 * Renders each favorite station as a row showing its name, its address and one inflated line per
 * fuel price, and makes the whole row open StationActivity for that station. getView fills or
 * refills the row, createPriceView builds each price line, and copyStation converts the API
 * station into the pl.dalbevia StationVo that goes into the "station" extra, with the client in
 * "user".
 */
package pl.dalbevia.android.paliwo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.paliwo.vo.StationVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.paliwo.vo.ClientVo;
import pl.dalbevia.paliwo.vo.PaliwoVo;

class FavoriteStationAdapter extends ArrayAdapter<StationVo> {

	private final ClientVo client;
	private final int layoutResId;

	FavoriteStationAdapter(FavoriteActivity context, int layoutId, List<StationVo> favorites, ClientVo client) {
		super(context, layoutId, favorites);

		this.layoutResId = layoutId;
		this.client = client;
	}

	private View createPriceView(LayoutInflater inflater, PaliwoVo paliwo) {
		// Inflated without a parent; getView adds the returned view to the row's priceList.
		View box = inflater.inflate(R.layout.price_fav_list, null);
		TextView gCena = (TextView) box.findViewById(R.id.plCena);
		gCena.setText(paliwo.getCena());

		TextView gTitle = (TextView) box.findViewById(R.id.plTitle);
		gTitle.setText(paliwo.getNazwa());

		// The date is set only when a timestamp exists; a null one leaves the layout's own text in
		// place.
		if (paliwo.getData() != null) {
			TextView gData = (TextView) box.findViewById(R.id.plData);
			gData.setText(SimpleDateFormat.getDateInstance().format(new Date(paliwo.getData())));
		}

		return box;
	}

	/**
	 * Copies only the fuel list, location, id and name into the StationVo type that
	 * StationActivity reads from the intent.
	 */
	private pl.dalbevia.paliwo.vo.StationVo copyStation(final StationVo station) {
		pl.dalbevia.paliwo.vo.StationVo s = new pl.dalbevia.paliwo.vo.StationVo();
		s.setPaliwo(station.getPaliwo());
		s.setLatitude(station.getLatitude());
		s.setId(station.getId());
		s.setName(station.getName());
		return s;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StationVo station = getItem(position);

		RelativeLayout box = null;
		if (convertView == null) {
			box = new RelativeLayout(getContext());

			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(layoutResId, box, true);
		} else {
			box = (RelativeLayout) convertView;
		}

		TextView sTitle = (TextView) box.findViewById(R.id.slTitle);
		sTitle.setText(station.getName());

		TextView sAdres = (TextView) box.findViewById(R.id.slAdres);
		sAdres.setText(station.getAdres());

		// The listener is set again on every bind, so a recycled row opens the station it now
		// shows, not the one it held before.
		box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is requested through FavoriteActivity with request code 1, so the
				// adapter's context must be that activity for the cast to succeed.
				Intent i = new Intent(getContext(), StationActivity.class);
				i.putExtra("station", copyStation(station));
				i.putExtra("user", client);
				((FavoriteActivity) getContext()).startActivityForResult(i, 1);
			}
		});

		LinearLayout priceList = (LinearLayout) box.findViewById(R.id.priceList);
		// Clearing first matters because a recycled row still holds the price lines of its
		// previous station.
		priceList.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (PaliwoVo paliwo : station.getPaliwo()) {
			priceList.addView(createPriceView(inflater, paliwo));
		}

		return box;
	}
}
