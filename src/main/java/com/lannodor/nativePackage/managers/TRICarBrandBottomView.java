/*
 * React Native module that opens a bottom-sheet picker of car brands from JSON sent by JavaScript
 * and returns the chosen chain of levels through a callback. show runs on the UI thread and parses
 * options.selectData into SelectData items under an unlabelled root. It then hands them to
 * showCarBrandPicker together with options.title and options.maxLevel. CarListHeadUtil sorts and
 * sections the picker's lists: first-level items by pinyin under initial-letter headers, and
 * third-level items by a leading four-digit year, newest first. A single selection becomes
 * label/value maps through selectData2JSMap. Multi-select and cancel send nothing back.
 */
package com.lannodor.nativePackage.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.data.SelectData;
import com.jalsaria.data.SelectionItem;
import com.jalsaria.widgets.bottom.BottomView;
import com.jalsaria.widgets.multilevel.SelectMultiListBottomView;
import com.jalsaria.widgets.multilevel.SelectMultiListWithSideBar;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.reflect.TypeToken;
import com.lannodor.Utils;
import com.lannodor.bxmodules.util.GsonProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ReactModule(name = "TRICarBrandBottomView")
public class TRICarBrandBottomView extends ReactContextBaseJavaModule {

    public TRICarBrandBottomView(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRICarBrandBottomView";
    }

    @ReactMethod
    public void show(final ReadableMap options, final Callback cb) {
        // React methods run on the native-modules thread, so the picker is built on the UI thread
        // instead. If there is no current activity, nothing is shown and cb is never invoked.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity ac = getCurrentActivity();
                if (null != ac) {
                    String title = Utils.getString(options, "title");

                    String selectData = Utils.getString(options, "selectData");
                    // If the parsed list is null or empty, the check below skips the picker, so cb
                    // is never called.
                    List<SelectData> list = GsonProvider.getInstance().fromJson(selectData, new TypeToken<List<SelectData>>(){}.getType());
                    SelectData sd = new SelectData();
                    sd.setChildren(list);

                    int maxLevel = Utils.getNumber(options, "maxLevel");

                    if (sd.getChildren() != null && sd.getChildren().size() != 0) {
                        showCarBrandPicker(ac, title, sd, maxLevel, new BottomView.onItemSelectListener<SelectionItem<?>>() {
                            @Override
                            public void onItemSelected(SelectionItem<?> item) {
                                // Only a ValuePairSelector with a non-null item produces a result.
                                // Any other selection leaves cb uncalled.
                                if(item != null && item.getItem() != null) {
                                    if(item instanceof SelectionItem.ValuePairSelector) {
                                        WritableArray result = Arguments.createArray();

                                        SelectionItem.ValuePairSelector vps = (SelectionItem.ValuePairSelector) item;

                                        // The result is ordered leaf first: the chosen item, then
                                        // its parent, then its grandparent. That is at most three
                                        // maps. The unlabelled root, which has no parent, is
                                        // no choice and is left out.
                                        result.pushMap(selectData2JSMap(vps.getSelectData()));
                                        // For root → brand → series → model, choosing a model
                                        // pushes model, series, brand. Choosing a series pushes
                                        // series, brand. Choosing a brand pushes only the brand,
                                        // because its parent is the root, whose parent is null.
                                        if (vps.getParent() != null && vps.getParent().getParent() != null) {
                                            result.pushMap(selectData2JSMap(vps.getParent().getItem()));
                                            if (vps.getParent().getParent().getParent() != null) {
                                                result.pushMap(selectData2JSMap(vps.getParent().getParent().getItem()));
                                            }
                                        }
                                        //发送事件
                                        cb.invoke(result);
                                    }
                                }
                            }

                            @Override
                            public void onItemsSelected(List<SelectionItem<?>> itemList) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }

                }
            }
        });
    }

    /**
     * Returns null when data is null. Otherwise it returns a map holding only the label and value
     * strings.
     */
    private WritableMap selectData2JSMap(SelectData data) {
        WritableMap map = null;
        if (data != null) {
            map = Arguments.createMap();
            map.putString("label", data.getLabel());
            map.putString("value", data.getValue());
        }
        return map;
    }

    /*
     * 车型选择器
     */
    private void showCarBrandPicker(Context context, String title, SelectData data, int maxlevel, BottomView.onItemSelectListener listener) {
        SelectMultiListBottomView bottomView = new SelectMultiListWithSideBar(context);
        // The root has no parent and index -1. The result builder in show relies on that null
        // parent to recognise the root and leave it out.
        SelectionItem.ValuePairSelector selection = new SelectionItem.ValuePairSelector(data, null, -1);
        // An empty or null title falls back to "请选择".
        bottomView.setTitle(TextUtils.isEmpty(title) ? "请选择" : title)
                .setData(selection, null, maxlevel)
                .setHeaderUtil(new

                        CarListHeadUtil()

                )
                .setListener(listener).start()

                .showBottomView(

                        true

                );
    }

    private class CarListHeadUtil implements SelectMultiListBottomView.SelectListHeaderUtil {

        /**
         * Builds a sort and header key by joining the pinyin of each character in turn.
         * getFirstHeader takes the first letter of this key as the section letter.
         */
        private String getPinyin(String str) {
            StringBuilder builder = new StringBuilder();
            char[] chars = str.toCharArray(); // 把中文转化成char数组

            for (char aChar : chars) {
                String s = Pinyin.toPinyin(aChar);
                builder.append(s);
            }
            String pingyin = builder.toString();

            // 以"长"开头时按 CHANG 读音处理
            if (str.startsWith("长") && pingyin.startsWith("ZHANG")) {
                pingyin = pingyin.replace("ZHANG", "CHANG");
            }

            return pingyin;
        }

        @Override
        public Map<Integer, String> getFirstHeader(List<? extends SelectionItem> list) {
            // Sorts the caller's list in place, so the indexes returned below refer to this sorted
            // order. Empty or null titles sort before all others.
            Collections.sort(list, new Comparator<SelectionItem>() {

                @Override
                public int compare(SelectionItem lhs, SelectionItem rhs) {
                    String lhsTitle = lhs.getItemTitle();
                    String rhsTitle = rhs.getItemTitle();
                    if (TextUtils.isEmpty(lhsTitle))
                        return TextUtils.isEmpty(rhsTitle) ? 0 : -1;
                    if (TextUtils.isEmpty(rhsTitle))
                        return 1;
                    // Both titles are converted again on every comparison, because the pinyin keys
                    // are not cached.
                    return getPinyin(lhsTitle).compareToIgnoreCase(getPinyin(rhsTitle));
                }
            });

            Map<Integer, String> result = new HashMap<Integer, String>();
            int index = 0;
            String head = null;
            for (SelectionItem item : list){
                // Items with an empty title get no header but still advance index. For example,
                // 奥迪, 宝马, 本田 gives {0:"A", 1:"B"}.
                if (item.getItemTitle().length() >= 1) {
                    String itemHead = getPinyin(item.getItemTitle()).substring(0, 1);
                    // The list is sorted by pinyin, so items with the same initial sit next to
                    // each other. Each letter therefore gets one entry, at the index of its first
                    // item.
                    if (head == null || !head.equals(itemHead)) {
                        result.put(index, itemHead);
                        head = itemHead;
                    }
                }
                index++;
            }

            return result;
        }

        @Override
        public Map<Integer, String> getSecondHeader(List<? extends SelectionItem> list) {
            // Second-level lists get no section headers and keep their given order.
            return null;
        }

        @Override
        public Map<Integer, String> getThirdHeader(List<? extends SelectionItem> list) {
            // Titles that start with four digits come first, ordered by those digits in descending
            // order. All other titles compare as equal, and Collections.sort is stable, so they
            // keep their relative order after the dated ones. For example, "2019款 A", "其他车型",
            // "2021款 B" becomes "2021款 B", "2019款 A", "其他车型".
            Collections.sort(list, new Comparator<SelectionItem>() {

                @Override
                public int compare(SelectionItem lhs, SelectionItem rhs) {
                    String lhsTitle = lhs.getItemTitle();
                    String rhsTitle = rhs.getItemTitle();
                    if (lhsTitle.matches("^\\d{4}.*") && lhsTitle.length() >= 4) {
                        if (rhsTitle.matches("^\\d{4}.*") && rhsTitle.length() >= 4) {
                            // Both prefixes are exactly four digits, so comparing the strings
                            // gives the numeric order. Multiplying by -1 turns it into newest
                            // first.
                            return lhsTitle.substring(0, 4).compareTo(rhsTitle.substring(0, 4)) * -1;
                        } else
                            return -1;
                    } else {
                        return rhsTitle.matches("^\\d{4}.*") && rhsTitle.length() >= 4 ? 1 : 0;
                    }
                }
            });

            Map<Integer, String> newMap = new HashMap<Integer, String>();
            int index = 0;
            String head = null;
            for (SelectionItem catBean : list) {
                String item = catBean.getItemTitle();
                // Only titles longer than four characters get a header, taken from their first
                // five characters, such as "2020款". Those without a leading year share the "其他"
                // header. As for the first-level headers, index advances for every item.
                if (item.length() > 4) {
                    // Example: "2021款 X", "2021款 Y", "2019款 Z", "经典版" gives {0:"2021款",
                    // 2:"2019款"}. "经典版" has only three characters, so it gets no header but still
                    // takes index 3.
                    item = item.substring(0, 5);
                    if (!item.matches("^\\d{4}.*")) {
                        item = "其他";
                    }

                    // Years that follow one another share a single header at their first index.
                    // Undated titles longer than four characters all fall under "其他".
                    if (head == null || !item.equals(head)) {
                        head = item;
                        newMap.put(index, head);
                    }
                }

                index++;
            }
            return newMap;
        }

    }
}
