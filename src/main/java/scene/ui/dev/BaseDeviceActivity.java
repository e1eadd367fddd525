/*
 * Abstract base for device screens that holds a DeviceModel for subclasses. onCreate calls
 * parserDeviceModel after the superclass setup, and the remaining lifecycle methods and hooks are
 * empty overrides that subclasses can extend.
 */
package scene.ui.dev;

import android.content.Intent;
import android.os.Bundle;

import com.calsalio.common.bind.logic.model.DeviceModel;

public abstract class BaseDeviceActivity extends BaseDevActivity {
    private static final int REQUEST_CODE_DETAILPAGE = 11;


    protected DeviceModel mDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserDeviceModel();
    }

    private void parserDeviceModel() {

    }

    protected void gotoDetailPage() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * devicemodel属性改变后调用方法，提供实现处理功能
     */
    protected void onDeviceModelChange(DeviceModel newInfo) {

    }
}
