package com.calsalio.usercenter;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.R;
import com.calsalio.usercenter.ui.LocationActivity;
import com.calsalio.usercenter.ui.SexActivity;
import com.calsalio.usercenter.view.dialog.AddressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    private static LocationActivity openLocation(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra(LocationActivity.TAG, city);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static String picked(AddressDialog dialog, int id) {
        NumberPicker picker = dialog.findViewById(id);
        return picker.getDisplayedValues()[picker.getValue()];
    }

    @Test
    public void setSex() {
        String userId = signIn("13700000001", "小周");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexActivity.class).putExtra(SexActivity.TAG, "1");
        SexActivity sex = Robolectric.buildActivity(SexActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, sex.findViewById(R.id.setsex_ivMale).getVisibility());

        sex.findViewById(R.id.setsex_female).performClick();
        idleUntil(sex::isFinishing);
        assertEquals("2", StandInServer.get().account.user(userId).sex);
        assertEquals("2", UserManager.getInstance().getUserModel().getSex());
    }

    @Test
    public void setRegionWithThePicker() {
        String userId = signIn("13700000002", "小吴");
        LocationActivity location = openLocation("广东省-深圳市-南山区");
        location.findViewById(R.id.location_pro_city).performClick();
        AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
        assertEquals("深圳市", picked(dialog, R.id.address_city));
        assertEquals("南山区", picked(dialog, R.id.address_area));

        dialog.setCurrentProviceName("浙江省");
        dialog.findViewById(R.id.dialog_save).performClick();
        idleUntil(location::isFinishing);
        assertEquals("浙江省-杭州市-上城区", StandInServer.get().account.user(userId).city);
    }

    @Test
    public void setRegionFromTheCurrentLocation() {
        String userId = signIn("13700000003", "小郑");
        StandInServer.get().account.setSourceLocation("四川省", "成都市", "锦江区");
        LocationActivity location = openLocation("");
        location.findViewById(R.id.location_useCurrent).performClick();
        idleUntil(location::isFinishing);
        assertEquals("四川省-成都市-锦江区", StandInServer.get().account.user(userId).city);
        assertEquals("四川省-成都市-锦江区", UserManager.getInstance().getUserModel().getCity());
    }
}
