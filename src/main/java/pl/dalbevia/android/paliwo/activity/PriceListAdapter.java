/*
 * Shows one editable row per fuel: its name, last known price and date, and an input where a new
 * price is typed. Typed text lives in prices, indexed by list position and written by a
 * TextWatcher that finds the position through the input's tag, so text survives row recycling.
 * StationActivity reads that list and replaces it. focusedPosition and focusedView let the field
 * being edited take focus again after the list rebinds or the activity is recreated.
 */
package pl.dalbevia.android.paliwo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pl.dalbevia.android.paliwo.R;
import pl.dalbevia.paliwo.vo.PaliwoVo;

class PriceListAdapter extends ArrayAdapter<PaliwoVo> implements View.OnFocusChangeListener {

	private final int layoutResId;
	/**
	 * Position whose input should take focus on bind; StationActivity sets it from retained state,
	 * and it is null when no field had focus.
	 */
	private Integer focusedPosition;
	List<String> prices;
	private View focusedView;

	public PriceListAdapter(Context context, int layoutResId, List<PaliwoVo> paliwoList) {
		super(context, layoutResId, paliwoList);

		this.layoutResId = layoutResId;
		// Starts with one empty string per fuel, so every position has a slot before anything is
		// typed.
		this.prices = new ArrayList<String>(Collections.nCopies(paliwoList.size(), ""));
	}

	void setFocusedPosition(Integer pos) {
		this.focusedPosition = pos;
	}

	/**
	 * Replaces the list by reference; the watchers read the field on each change, so from then on
	 * they write into the new list.
	 */
	void setPrices(List<String> prices) {
		this.prices = prices;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaliwoVo paliwo = getItem(position);

		RelativeLayout box = null;

		if (convertView == null) {
			box = new RelativeLayout(getContext());

			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			li.inflate(layoutResId, box, true);
			convertView = box;
			// The watcher is attached once, when the row is created; it writes to whatever
			// position the tag holds at that moment, which the bind below updates.
			final EditText input = (EditText) box.findViewById(R.id.plPrice);
			input.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					prices.set((Integer) input.getTag(), s.toString());
				}
			});
		} else if (paliwo.getNazwa().equals(((TextView) convertView.findViewById(R.id.plTitle)).getText())) {
			if (focusedView != null) {
				View view = convertView.findViewById(R.id.plPrice);
				if (focusedView == view) {
					view.requestFocus();
				}
			}
			return convertView;
		} else {
			box = (RelativeLayout) convertView;
		}

		Button actBtn = (Button) box.findViewById(R.id.plAktualnaBtn);

		TextView pTitle = (TextView) box.findViewById(R.id.plTitle);
		pTitle.setText(paliwo.getNazwa());

		TextView pCena = (TextView) box.findViewById(R.id.plCena);
		if (paliwo.getCena() == null) {
			pCena.setText("");
			// With no known price there is nothing to copy, so the copy button is disabled.
			actBtn.setEnabled(false);
		} else {
			pCena.setText(paliwo.getCena());
			actBtn.setEnabled(true);
		}

		TextView gData = (TextView) box.findViewById(R.id.plData);
		Long timestamp = paliwo.getData();
		if (timestamp != null) {
			gData.setText(SimpleDateFormat.getDateInstance().format(new Date(timestamp)));
		} else {
			gData.setText("");
		}

		EditText input = (EditText) box.findViewById(R.id.plPrice);
		String s = null;
		// The size check covers a restored or replaced list shorter than this adapter; for
		// example, a 3-entry list bound at position 4 leaves the field empty.
		if (prices != null && prices.size() > position) {
			s = prices.get(position);
		}
		// The tag must be set before setText, because setText fires afterTextChanged, which stores
		// the text under the tag's position.
		input.setTag(position);
		input.setText(s == null ? "" : s);
		if (focusedPosition != null && position == focusedPosition) {
			input.requestFocus();
		}

		input.setOnFocusChangeListener(this);

		// The button copies the shown current price into the input, finding both through its
		// parent, so its direct parent must be a RelativeLayout holding both fields.
		actBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout box = (RelativeLayout) v.getParent();
				TextView pCena = (TextView) box.findViewById(R.id.plCena);
				EditText editBox = (EditText) box.findViewById(R.id.plPrice);
				editBox.setText(pCena.getText());
			}
		});

		return convertView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus gain is recorded, so focusedView is the price field being edited.
		if (hasFocus) {
			focusedView = v;
		}
	}
}
