/*
 * Keeps one process-wide city catalogue and the user's current city. On first use the singleton
 * loads the list from CityLocalData. If that is missing or empty, it parses the bundled
 * cityjson_new.txt asset instead. It then restores the current city by matching a name saved
 * through StoreManager, defaulting to Shanghai. switchCity changes the current city and persists
 * its name, while updateCityList and loadCitySync replace the catalogue and resolve the saved name
 * against it again. Top-level entries are either provinces holding child cities or childless
 * cities tagged with a shared 直辖市 province.
 */
package com.jalsaria.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lannodor.bxmodules.util.ContextHolder;
import com.lannodor.bxmodules.util.GsonProvider;
import com.lannodor.bxmodules.util.StoreManager;
import com.lannodor.bxmodules.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityManager {
	/**
	 * Built eagerly when the class loads, so the constructor's storage and asset reads go through
	 * whatever Context ContextHolder holds at that moment.
	 */
	private static final CityManager cityInstance = new CityManager();
	private City currentCity;
	public List<City> listCityDetails = new ArrayList<City>();

	private CityManager() {
		Context context = ContextHolder.getInstance().get();

		CityLocalData cityLocalData = new CityLocalData().load();

		if (cityLocalData == null || cityLocalData.getCities() == null
				|| cityLocalData.getCities().size() == 0) {
			cityLocalData = new CityLocalData();
			cityLocalData.setCities(parseCityListData(Utils
					.loadDataFromAssets(ContextHolder.getInstance().get(),
							"cityjson_new.txt")));
		}

		currentCity = new City();
		currentCity.setEnglishName("shanghai");
		currentCity.setId("m30");
		currentCity.setName("上海");

		if (!(cityLocalData.getCities() == null || cityLocalData.getCities()
				.size() == 0)) {
			listCityDetails = cityLocalData.getCities();
			byte[] data = (byte[]) StoreManager.loadData(context,
					StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME);

			String cityName = null;
			if (data == null) {
				cityName = null;
			} else {
				cityName = new String(data);
			}

			// Only top-level entries are compared here and the loop does not break, so the last
			// entry with the saved name wins; updateCityList instead searches the flattened list
			// and takes the first match.
			if (!TextUtils.isEmpty(cityName) && listCityDetails != null) {
				for (City city : listCityDetails) {
					if (null != city) {
						if (cityName.equals(city.getName())) {
							this.currentCity = city;
						}
					}
				}
			}
		}
	}

	public static CityManager getInstance() {
		return cityInstance;
	}

	/**
	 * Only the name is persisted, so a later restore matches by name; a null argument is ignored
	 * and storage is left untouched.
	 */
	public void switchCity(City city) {
		if (null != city) {
			this.currentCity = city;
			refreshPostMeta();
			StoreManager.saveData(ContextHolder.getInstance().get(),
					StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME, city.getName());
		}
	}

	private void refreshPostMeta() {
		Context context = ContextHolder.getInstance().get();
	}

	/**
	 * Builds a new flat list on each call: a province contributes its cities, and an entry with no
	 * children contributes itself. Example: [P{a, b}, M{}] gives [a, b, M]. Returns null when
	 * listCityDetails is null.
	 */
	public List<City> getListCityDetails() {
		List<City> list = null;
		if (listCityDetails != null) {
			list = new ArrayList<City>();
			for (City city : listCityDetails) {
				if (city == null)
					continue;
				if (city.getCities() == null || city.getCities().size() == 0) {
					list.add(city);
				}
				if (city.getCities() != null) {
					list.addAll(city.getCities());
				}
			}
		}
		return list;
	}

	public void setListCityDetails(List<City> listCityDetails) {
		this.listCityDetails = listCityDetails;
	}

	/**
	 * Returns null for null or empty text. Every top-level entry without child cities gets the
	 * same 直辖市 City instance as its province, whose id and English name are empty, so those
	 * entries share one object.
	 */
	public List<City> parseCityListData(String jsonData) {
		List<City> result = null;

		if (TextUtils.isEmpty(jsonData))
			return null;

		result = GsonProvider.getInstance().fromJson(jsonData,
				new TypeToken<List<City>>() {
				}.getType());

		City zhiXiaShi = new City();
		zhiXiaShi.setId("");
		zhiXiaShi.setName("直辖市");
		zhiXiaShi.setEnglishName("");
		if (null != result) {
			for (City city : result) {
				if (null == city.getCities() || city.getCities().size() == 0) {
					city.setProvince(zhiXiaShi);
				}
			}
		}

		return result;
	}

	/**
	 * Scans top-level entries only, so a city nested under a province is never found; returns the
	 * first match or null.
	 */
	public City getCityDetail(String englishName) {
		City cityDetail = null;
		for (Iterator<City> iterator = listCityDetails.iterator(); iterator
				.hasNext();) {
			City city = iterator.next();
			if (city.getEnglishName().equals(englishName)) {
				cityDetail = city;
				break;
			}
		}
		return cityDetail;
	}

	/**
	 * A null or empty list is ignored and the current catalogue stays. Otherwise the list is
	 * installed and the saved name is looked up in the flattened view; a match goes through
	 * switchCity, which writes the same name back to storage.
	 */
	public void updateCityList(List<City> list) {
		if (list == null || list.size() == 0)
			return;

		getInstance().setListCityDetails(list);

		String name = null;
		byte[] data = (byte[]) StoreManager.loadData(ContextHolder
				.getInstance().get(), StoreManager.SAVETYPE.FILE, StoreManager.FILETYPE.CITYNAME);
		if (data == null) {
			name = null;
		} else {
			name = new String(data);
		}

		if (name == null || name.equals(""))
			return;

		boolean findCity = false;
		List<City> cities = getInstance().getListCityDetails();
		for (int i = 0; i < cities.size(); i++) {
			if (name.equals(cities.get(i).getName())) {
				getInstance().switchCity(cities.get(i));
				findCity = true;
				break;
			}
		}

		// saved city no longer in the list: fall back to Shanghai
		if (!findCity) {
			City c = new City();
			c.setEnglishName("shanghai");
			c.setName("上海");
			c.setId("m30");
			getInstance().switchCity(c);
		}
	}
	

	/**
	 * Runs on the calling thread and repeats the constructor's load-or-asset fallback, then hands
	 * the result to updateCityList so the saved city is matched against the flattened list.
	 */
	public void loadCitySync() {
		CityLocalData cityLocalData = new CityLocalData().load();

		if (cityLocalData == null || cityLocalData.getCities() == null
				|| cityLocalData.getCities().size() == 0) {
			cityLocalData = new CityLocalData();
			cityLocalData.setCities(parseCityListData(Utils
					.loadDataFromAssets(ContextHolder.getInstance().get(),
							"cityjson_new.txt")));
		}
		if (cityLocalData != null && cityLocalData.getCities() != null
				&& cityLocalData.getCities().size() > 0) {
			getInstance().updateCityList(cityLocalData.getCities());
		}
	}

	/**
	 * A null id yields a root node whose children are every non-null top-level entry converted by
	 * convertToCityArea; any other id yields a node with an empty child list.
	 */
	public CityArea formatCityArea(String id, String name) {
		CityArea cityArea = new CityArea();
		cityArea.setId(id);
		cityArea.setName(name);
		List<CityArea> children = new ArrayList<CityArea>();
		if (null == id) {
			for (City city : listCityDetails) {
				if (null != city) {
					children.add(city.convertToCityArea());
				}
			}
		}
		cityArea.setChildren(children);

		return cityArea;
	}

	public String getCityEnglishName() {
		return currentCity == null ? "" : currentCity.getEnglishName();
	}

	public String getCityName() {
		return currentCity == null ? "" : currentCity.getName();
	}

	public String getCityId() {
		return currentCity == null ? "" : currentCity.getId();
	}
}
