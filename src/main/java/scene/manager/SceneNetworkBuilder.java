/*
 * Builds scene requests on a new HetBaseNetwork and adapts its string callback. The typed
 * constructor parses each successful response with Gson into the given Type before calling the
 * caller. setUrl turns relative paths into full ones using ComUrls.SERVER_HOST.
 */
package scene.manager;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import java.lang.reflect.Type;

public class SceneNetworkBuilder<T> extends HetNetworkBuilder {

    public SceneNetworkBuilder(final ICallback<T> iCallback, final Type type) {
        super(new HetBaseNetwork());
        setMCallBack(iCallback, type);
    }

    public SceneNetworkBuilder(final ICallback<String> iCallback) {
        super(new HetBaseNetwork());
        setCallBack(iCallback);
    }

    private void setMCallBack(final ICallback<T> iCallback, final Type type) {
        baseNetwork.setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                // Parsing runs before the null check, so it happens even when no caller callback
                // was given.
                T ret = GsonUtil.getGsonInstance().fromJson(s, type);
                if (iCallback != null) {
                    iCallback.onSuccess(ret, id);
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {
                // Unlike onSuccess, onFailure does not check for null, so iCallback must be
                // non-null when a request fails.
                iCallback.onFailure(i, s, id);
            }
        });
    }

    private void setMCallBack(final ICallback<String> iCallback) {
        baseNetwork.setCallBack(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                if (iCallback != null) {
                    iCallback.onSuccess(s, id);
                }
            }

            @Override
            public void onFailure(int i, String s, int id) {
                iCallback.onFailure(i, s, id);
            }
        });
    }

    @Override
    public HetNetworkBuilder setUrl(String url) {
        // Any url starting with "http", including "https", is left as is. A path such as
        // "/scene/list" becomes SERVER_HOST followed by "/scene/list".
        if (!url.startsWith("http"))
            url = ComUrls.SERVER_HOST + url;//补全URL
        return super.setUrl(url);
    }
}
