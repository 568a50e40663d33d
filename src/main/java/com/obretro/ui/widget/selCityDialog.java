/*
 * Bottom-anchored dialog for choosing a province, a city and optionally a town from the area lists
 * held by AreaHelper.Instance. Both constructors build the whole view at once through
 * showCityInfo. The wheels are chained: moving the province wheel reloads the city wheel and
 * resets it to the first city, then reloads towns. Moving the city wheel reloads towns for the
 * current province. OK reads the three current positions, sends the IDs and names to the listener
 * with state 1, and dismisses.
 */
package com.obretro.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obretro.R;
import com.obretro.core.helper.AreaHelper;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class selCityDialog extends Dialog {

	public static final int SELECTED_CANCEL = 0;
	public static final int SELECTED_OK = 1;

	/**
	 * The two arrays are parallel and ordered province, city, town. The ID array's first slot is
	 * left empty, while the name array's first slot holds the province name.
	 */
	public static interface SelResultListener {
		void SelComplate(int selectState, String RegionIDs[],
				String RegionNames[]);
	}

	WheelView provWheel, cityWheel, townWheel;
	ProvWheelAdapter provAdapter;
	CityWheelAdapter cityAdapter;
	TownWheelAdapter townAdapter;
	/**
	 * When false, the town wheel is hidden and updateTowns leaves its adapter unset.
	 */
	boolean bShowTown = false;
	Context _context;
	SelResultListener Listener;

	/**
	 * Sets no listener, so OK only dismisses. The context must be an Activity.
	 */
	public selCityDialog(Context context, int theme) {
		super(context, theme);
		this._context = context;
		this.setOwnerActivity((Activity)context);
		showCityInfo();
	}

	public selCityDialog(Context _context, boolean bOneCity,
			SelResultListener onSelListener, boolean bShowTown) {

		super(_context, R.style.MyDialogStyleBottom);
		Listener = onSelListener;
		this.bShowTown = bShowTown;
		this._context = _context;
		this.setOwnerActivity((Activity)_context);
		showCityInfo();
	}

	private void showCityInfo() {
        Window dlgWindow=this.getWindow();
        WindowManager.LayoutParams wlpLayoutParams=dlgWindow.getAttributes();
        wlpLayoutParams.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		View cityDlgView = LayoutInflater.from(getContext()).inflate(
				R.layout.selcitydlg, null);
		provWheel = (WheelView) cityDlgView.findViewById(R.id.prov);
		cityWheel = (WheelView) cityDlgView.findViewById(R.id.city);
		townWheel = (WheelView) cityDlgView.findViewById(R.id.town);
		Button btnOK = (Button) cityDlgView.findViewById(R.id.btnok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AreaHelper.ProvInfo curProv = AreaHelper.Instance(_context).AreaListInfo
						.get(provWheel.getCurrentItem());
				AreaHelper.CityInfo curCity = curProv.Citys.get(cityWheel
						.getCurrentItem());
				AreaHelper.TownInfo curTown = curCity.Towns.get(townWheel
						.getCurrentItem());
				// The 1 passed here equals SELECTED_OK.
				if (Listener != null)
					Listener.SelComplate(1, new String[] { "", curCity.CityID,
							curTown.TownID }, new String[] { curProv.ProvName,
							curCity.CityName, curTown.TownName });
				dismiss();
			}
		});
		// set listener
		provWheel.addChangingListener(new OnWheelChangedListener() {
			// Order matters. Cities are reloaded first, so the town list comes from the new
			// province's cities. City 0 is used because updateCities has just reset the city wheel
			// to 0.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities(newValue);
				updateTowns(newValue, 0);
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The province is read from the wheel itself, so towns come from city newValue
				// within the province on screen.
				updateTowns(provWheel.getCurrentItem(), newValue);
			}
		});
		provWheel.setViewAdapter(new ProvWheelAdapter());
		provWheel.setCurrentItem(0);
		if (!bShowTown)
			townWheel.setVisibility(View.GONE);
		// Fills the city and town wheels for province 0 directly instead of waiting for a change
		// event.
		updateCities(0);
		updateTowns(0, 0);
		setTitle("请选择城市");
		this.setContentView(cityDlgView);
	}

	/**
	 * Replaces the city adapter with one over the chosen province's cities and moves to the first
	 * city. index must be a valid province position.
	 */
	private void updateCities(int index) {
		cityWheel
				.setViewAdapter(new CityWheelAdapter(AreaHelper
						.Instance(_context).AreaListInfo.get(index).Citys));
		cityWheel.setCurrentItem(0);
	}

	/**
	 * The province comes from provWheel's current item, not from index; only index2, the city
	 * position, is used.
	 */
	private void updateTowns(int index, int index2) {
		if (bShowTown) {
			townWheel
					.setViewAdapter(new TownWheelAdapter(AreaHelper
							.Instance(_context).AreaListInfo.get(
							provWheel.getCurrentItem()).Citys.get(index2).Towns));
			townWheel.setCurrentItem(0);
		}
	}

	public class CityWheelAdapter extends AbstractWheelTextAdapter {
		List<AreaHelper.CityInfo> curCityInfo;

		public CityWheelAdapter(List<AreaHelper.CityInfo> _curCityInfo) {
			super(_context);
			curCityInfo = _curCityInfo;
		}

		@Override
		public CharSequence getItemText(int index) {
			// Out-of-range positions give null text instead of throwing.
			return index >= 0 && index < curCityInfo.size() ? curCityInfo
					.get(index).CityName : null;
		}

		@Override
		public int getItemsCount() {
			return curCityInfo.size();
		}

	}

	public class ProvWheelAdapter extends AbstractWheelTextAdapter {
		public ProvWheelAdapter() {
			super(_context);
		}

		@Override
		public CharSequence getItemText(int index) {
			// Queries AreaHelper on every call, so the wheel reflects whatever list the helper
			// holds at that moment.
			return index >= 0
					&& index < AreaHelper.Instance(_context).AreaListInfo
							.size() ? AreaHelper.Instance(_context).AreaListInfo
					.get(index).ProvName
					: null;
		}

		@Override
		public int getItemsCount() {
			return AreaHelper.Instance(_context).AreaListInfo.size();
		}
	}

	public class TownWheelAdapter extends AbstractWheelTextAdapter {
		List<AreaHelper.TownInfo> curTownInfo;

		public TownWheelAdapter(List<AreaHelper.TownInfo> _curTownInfo) {
			super(_context);
			curTownInfo = _curTownInfo;
		}

		@Override
		public CharSequence getItemText(int index) {
			return index >= 0 && index < curTownInfo.size() ? curTownInfo.get(
					index).TownName : null;
		}

		@Override
		public int getItemsCount() {
			return curTownInfo.size();
		}
	}

}
