/*
 * Shows the About screen: it sets up the top bar and fills the version line with the installed
 * package's versionName.
 */
package het.com.zm.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonTopBar;

import het.com.zm.R;
import het.com.zm.base.BaseActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("关于");
        mCommonTopBar.setUpNavigateMode();
        setHeaderStyle(mCommonTopBar, true);
        TextView version = (TextView) findViewById(R.id.about_version);
        try {
            // The format string takes the versionName of this app's own package, which the package
            // manager looks up by getPackageName().
            version.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, so this branch is not expected to run; if
            // it does, the version text is formatted with an empty value.
            version.setText(getString(R.string.about_version, ""));
        }
    }
}
