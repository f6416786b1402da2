/*
 * Three linked wheels pick a province, a city within it and a district within that city. Changing
 * the province wheel rebuilds the city wheel, and rebuilding the city wheel always rebuilds the
 * district wheel, so the lower wheels always match the current selection above them. On confirm
 * the three names are sent through the caller's Handler, and then the listener is called. State
 * lives in instance fields filled by showSheet, so the update methods only work after showSheet
 * has run.
 */
package com.calvetra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.entity.CityEntity;
import com.calvetra.entity.DistrictEntity;
import com.calvetra.entity.ProvinceEntity;
import com.calvetra.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级联动滚轮：换省重建市、换市重建区；确认时向 Handler 发送 what=3，
 * obj 为 "省\t市\t区"（名称），再回调 onAddressSheetClick(1)。每次显示用新实例。
 */
public class AddressSheet implements OnWheelChangedListener {

	private Context context;
	private List<ProvinceEntity> provinces;
	/**
	 * Holds the current province's cities so updateDistricts can index into them; updateCities
	 * must refresh it before districts are rebuilt.
	 */
	private List<CityEntity> cities = new ArrayList<CityEntity>();
	/**
	 * Each array is parallel to its wheel: the wheel's current item indexes straight into the
	 * matching array.
	 */
	private String[] mProvinceDatas, mCityDatas, mDistrictDatas;
	private WheelView id_province, id_city, id_district;

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the two upper wheels trigger rebuilds; a district change needs no work because
		// names are read on confirm.
		if (wheel == id_province) {
			updateCities();
		} else if (wheel == id_city) {
			updateDistricts();
		}
	}

	@SuppressLint("InflateParams")
	public Dialog showSheet(final Context context,
			final OnAddressSheetSelected onAddressSheetSelected,
			List<ProvinceEntity> list, final Handler mHandler) {
		this.context = context;
		// A null list becomes empty, so all three wheels end up with no items instead of failing.
		this.provinces = list != null ? list : new ArrayList<ProvinceEntity>();

		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.province_layout, null);
		final Activity activity = (Activity) context;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		layout.setMinimumWidth((int) (metric.widthPixels - 20 * metric.density));

		id_province = (WheelView) layout.findViewById(R.id.id_province);
		id_city = (WheelView) layout.findViewById(R.id.id_city);
		id_district = (WheelView) layout.findViewById(R.id.id_district);

		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			mProvinceDatas[i] = provinces.get(i).getRegion_name();
		}
		id_province.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		// The same listener is added to all three wheels, and onChanged tells them apart by
		// identity.
		for (WheelView wheel : new WheelView[] { id_province, id_city, id_district }) {
			wheel.setVisibleItems(7);
			wheel.addChangingListener(this);
		}
		// Fills the city and district wheels for the first province before the dialog is shown.
		updateCities();

		TextView txtcancel = (TextView) layout.findViewById(R.id.txtcancel);
		TextView txtok = (TextView) layout.findViewById(R.id.txtok);
		txtcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		txtok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The message carries what=3 and the names joined by tabs; with no districts the
				// text ends in a tab, such as "P\tC\t".
				mHandler.sendMessage(mHandler.obtainMessage(3,
						current(mProvinceDatas, id_province) + "\t"
								+ current(mCityDatas, id_city) + "\t"
								+ current(mDistrictDatas, id_district)));
				onAddressSheetSelected.onAddressSheetClick(1);
			}
		});

		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	public interface OnAddressSheetSelected {
		void onAddressSheetClick(int whichButton);
	}

	private static String current(String[] datas, WheelView wheel) {
		// An empty array yields "" instead of indexing into it, which covers provinces without
		// cities and cities without districts.
		return datas.length > 0 ? datas[wheel.getCurrentItem()] : "";
	}

	/** 按当前省重建市滚轮（回到第一项），并联动区 */
	private void updateCities() {
		cities = new ArrayList<CityEntity>();
		if (!provinces.isEmpty()
				&& provinces.get(id_province.getCurrentItem()).getChildren() != null) {
			cities = provinces.get(id_province.getCurrentItem()).getChildren();
		}
		mCityDatas = new String[cities.size()];
		for (int i = 0; i < cities.size(); i++) {
			mCityDatas[i] = cities.get(i).getRegion_name();
		}
		id_city.setViewAdapter(new ArrayWheelAdapter<String>(context, mCityDatas));
		// Resetting to the first city keeps the index valid for the new, possibly shorter, list.
		id_city.setCurrentItem(0);
		updateDistricts();
	}

	/** 按当前市重建区滚轮（回到第一项） */
	private void updateDistricts() {
		List<DistrictEntity> districts = new ArrayList<DistrictEntity>();
		// Reads cities, so it relies on updateCities having just replaced that list for the
		// current province.
		if (!cities.isEmpty() && cities.get(id_city.getCurrentItem()).getChildren() != null) {
			districts = cities.get(id_city.getCurrentItem()).getChildren();
		}
		mDistrictDatas = new String[districts.size()];
		for (int i = 0; i < districts.size(); i++) {
			mDistrictDatas[i] = districts.get(i).getRegion_name();
		}
		id_district.setViewAdapter(new ArrayWheelAdapter<String>(context, mDistrictDatas));
		id_district.setCurrentItem(0);
	}
}
