/*
 * Wraps a list of BxPoi objects in a LocalData subclass parameterized on itself; the list is a
 * public field that the accessors read and replace.
 */
package com.jalsaria.data;

import com.jalsaria.baidumap.data.BxPoi;
import com.lannodor.bxmodules.util.LocalData;

import java.util.List;

public class HistoryPoi extends LocalData<HistoryPoi> {

	public List<BxPoi> historyPoi;

	public List<BxPoi> getHistoryPoi() {
		return historyPoi;
	}

	public void setHistoryPoi(List<BxPoi> historyPoi) {
		this.historyPoi = historyPoi;
	}

}
