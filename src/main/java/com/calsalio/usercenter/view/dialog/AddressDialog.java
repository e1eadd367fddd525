/*
 * Three linked NumberPickers for province, city and area, built from the bundled region list.
 * loadRegions groups the lines into province → city → area maps that keep file order. Choosing a
 * value at one level refills every level below it and selects that level's first entry. Call the
 * setCurrent…Name methods province first, then city, then area, because each one rebuilds the
 * lists below it.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;
import android.widget.NumberPicker;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区三级选择，创建后即显示。地区表是随应用发布的 res/raw/region.txt，每行一个区："省-市-区"。
 * 保存时把 "省-市-区" 写进用户资料的 city。
 */
public class AddressDialog extends AbstractBaseDialog implements NumberPicker.OnValueChangeListener {
    /**
     * Insertion-ordered maps, so the pickers list provinces and cities in the order they first
     * appear in the file.
     */
    private final Map<String, Map<String, List<String>>> mRegions = new LinkedHashMap<>();
    private final NumberPicker mProvince;
    private final NumberPicker mCity;
    private final NumberPicker mArea;
    private UserModel mUserModel;

    public AddressDialog(Context context) {
        super(context, R.layout.usercenter_dialog_address);
        loadRegions(context);
        mProvince = (NumberPicker) findViewById(R.id.address_province);
        mCity = (NumberPicker) findViewById(R.id.address_city);
        mArea = (NumberPicker) findViewById(R.id.address_area);
        mProvince.setOnValueChangedListener(this);
        mCity.setOnValueChangedListener(this);
        setValues(mProvince, new ArrayList<>(mRegions.keySet()));
        show();
    }

    private void loadRegions(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.region), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("-");
                // Lines that do not split into exactly three parts, such as blank lines or names
                // with an extra '-', are skipped.
                if (parts.length != 3) {
                    continue;
                }
                Map<String, List<String>> cities = mRegions.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    mRegions.put(parts[0], cities);
                }
                List<String> areas = cities.get(parts[1]);
                if (areas == null) {
                    areas = new ArrayList<>();
                    cities.put(parts[1], areas);
                }
                areas.add(parts[2]);
            }
        } catch (IOException e) {
            // A missing or unreadable region file makes construction fail instead of showing empty
            // pickers.
            throw new IllegalStateException(e);
        }
    }

    public void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    public void setCurrentProvinceName(String name) {
        // indexOf returns -1 for an unknown name, and select turns that into the first entry.
        select(mProvince, Arrays.asList(mProvince.getDisplayedValues()).indexOf(name));
    }

    public void setCurrentCityName(String name) {
        select(mCity, Arrays.asList(mCity.getDisplayedValues()).indexOf(name));
    }

    public void setCurrentAreaName(String name) {
        select(mArea, Arrays.asList(mArea.getDisplayedValues()).indexOf(name));
    }

    /**
     * 换了省就换市的列表，换了市就换区的列表
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == mProvince) {
            // Rebuilds the cities of the current province. setValues then selects city 0, which in
            // turn refills the areas.
            setValues(mCity, new ArrayList<>(mRegions.get(selected(mProvince)).keySet()));
        } else if (picker == mCity) {
            setValues(mArea, mRegions.get(selected(mProvince)).get(selected(mCity)));
        }
    }

    /**
     * 换上这一级的列表，选中第一项
     */
    private void setValues(NumberPicker picker, List<String> values) {
        // The displayed values are cleared before the range changes, so the old array never has to
        // fit the new range, for example when going from 3 cities to 10.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        select(picker, 0);
    }

    /**
     * 选中第 index 项（找不到时为第一项），并刷新下一级
     */
    private void select(NumberPicker picker, int index) {
        picker.setValue(Math.max(index, 0));
        // NumberPicker.setValue does not fire the change listener, so the refill of the next level
        // is triggered by hand; for mArea it does nothing.
        onValueChange(picker, -1, picker.getValue());
    }

    private static String selected(NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    @Override
    protected String save() {
        // Province A, city B and area C give "A-B-C", the same format as a line of the region
        // file.
        String city = selected(mProvince) + "-" + selected(mCity) + "-" + selected(mArea);
        // Without a user model the value is only returned to the listener.
        if (mUserModel != null) {
            mUserModel.setCity(city);
        }
        return city;
    }
}
