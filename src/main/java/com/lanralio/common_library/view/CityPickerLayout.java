/*
 * Builds a two-wheel province and city picker from a raw XML resource. The constructor inflates
 * both wheels, loads every province into the provinces list, gives their names to the province
 * wheel and then shows the first province's cities. After that, each change on the province wheel
 * refills the city wheel through showCities. getProvince and getCity read the current selections
 * back, giving "" for an empty wheel.
 */
package com.lanralio.common_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanralio.common_library.R;
import com.lanralio.common_library.util.XmlParseUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Province and city picker: two {@link WheelView}s side by side. The list comes from
 * res/raw/province_city.xml; choosing a province fills the city wheel with its cities and selects
 * the first one.
 */
public class CityPickerLayout extends LinearLayout {

    /** One &lt;province&gt; of the data file: its name and its cities, comma separated. */
    public static class Province {
        private String name;
        private String cities;
    }

    /**
     * Filled once by loadProvinces in the constructor, in file order, so a province's index here
     * equals its row in the province wheel.
     */
    private final List<Province> provinces = new ArrayList<Province>();
    private WheelView provinceView;
    private WheelView cityView;

    public CityPickerLayout(Context context) {
        this(context, null);
    }

    public CityPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.city_picker_wheels, this, true);
        provinceView = (WheelView) findViewById(R.id.wv_province);
        cityView = (WheelView) findViewById(R.id.wv_city);
        loadProvinces(context);

        ArrayList<String> names = new ArrayList<String>();
        for (Province province : provinces) {
            names.add(province.name);
        }
        // showCities(0) is called by hand below because setData keeps index 0 selected and does
        // not report it as a change, so the listener would not fire for the first province.
        provinceView.setData(names);
        provinceView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int index, String text) {
                showCities(index);
            }
        });
        showCities(0);
    }

    private void loadProvinces(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.province_city);
        try {
            for (Object o : XmlParseUtils.parseList(in, Province.class,
                    Arrays.asList("name", "cities"), Arrays.asList("name", "cities"), "province")) {
                provinces.add((Province) o);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showCities(int provinceIndex) {
        ArrayList<String> cities = new ArrayList<String>();
        // The size check covers an empty province list, where showCities(0) would otherwise read
        // past its end; null cities give an empty city wheel.
        if (provinceIndex < provinces.size() && provinces.get(provinceIndex).cities != null) {
            cities.addAll(Arrays.asList(provinces.get(provinceIndex).cities.split(",")));
        }
        cityView.setData(cities);
        // setData keeps the old city index, clamped to the new list, so this resets to the first
        // city: from row 5, a province with 3 cities would otherwise land on row 2.
        cityView.setDefault(0);
    }

    public String getProvince() {
        return provinceView.getSelectedText();
    }

    public String getCity() {
        return cityView.getSelectedText();
    }
}
