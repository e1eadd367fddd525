/*
 * Robolectric tests that set the signed-in user's sex and region from screens opened off
 * MainActivity. They then check that StandInServer's user record and UserManager's cached model
 * agree. openFromHome builds a fresh home screen, taps an entry and starts the next Activity from
 * the intent that tap produced. The region test first adopts the location the server reports. It
 * then opens the AddressDialog, checks that it starts on that place, and chooses another.
 */
package com.calsalio.usercenter;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.NumberPicker;

import com.calsalio.account.manager.UserManager;
import com.calsalio.common.R;
import com.calsalio.usercenter.ui.LocationActivity;
import com.calsalio.usercenter.ui.SexActivity;
import com.calsalio.usercenter.view.dialog.AddressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import het.com.zm.MainActivity;
import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class ProfileTest {

    /** Taps the home screen's entry and opens the screen it starts. */
    private static <T extends Activity> T openFromHome(Class<T> screen, int entry) {
        // A fresh MainActivity is built on each call, so the region test can reopen the screen
        // after the first one has finished.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String picked(AddressDialog dialog, int id) {
        NumberPicker picker = dialog.findViewById(id);
        // The picker's value indexes its displayed values, which gives the name it shows.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    @Test
    public void setSex() {
        String userId = signIn("13700000001", "小周");
        SexActivity sex = openFromHome(SexActivity.class, het.com.zm.R.id.main_sex);
        sex.findViewById(R.id.setsex_female).performClick();
        idleUntil(sex::isFinishing);
        // Choosing female stores sex "2" on the server and in the cached user.
        assertEquals("2", StandInServer.get().account.user(userId).sex);
        assertEquals("2", UserManager.getInstance().getUserModel().getSex());
    }

    @Test
    public void setRegionFromTheCurrentLocationThenWithThePicker() {
        String userId = signIn("13700000002", "小吴");
        // The server reports this place as the current location, and the use-current entry adopts
        // it.
        StandInServer.get().account.setSourceLocation("四川省", "成都市", "锦江区");
        LocationActivity location = openFromHome(LocationActivity.class, het.com.zm.R.id.main_region);
        location.findViewById(R.id.location_useCurrent).performClick();
        idleUntil(location::isFinishing);
        // The region is stored as province, city and district joined with hyphens.
        assertEquals("四川省-成都市-锦江区", StandInServer.get().account.user(userId).city);

        location = openFromHome(LocationActivity.class, het.com.zm.R.id.main_region);
        location.findViewById(R.id.location_pro_city).performClick();
        AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
        // The dialog opens on the region that was saved just before.
        assertEquals("成都市", picked(dialog, R.id.address_city));
        assertEquals("锦江区", picked(dialog, R.id.address_area));
        // The three names are set directly on the dialog instead of being scrolled to.
        dialog.setCurrentProvinceName("广东省");
        dialog.setCurrentCityName("佛山市");
        dialog.setCurrentAreaName("顺德区");
        dialog.findViewById(R.id.dialog_save).performClick();
        idleUntil(location::isFinishing);
        assertEquals("广东省-佛山市-顺德区", StandInServer.get().account.user(userId).city);
        assertEquals("广东省-佛山市-顺德区", UserManager.getInstance().getUserModel().getCity());
    }
}
