/*
 * Base subscriber for network chains that reduces every error to one string for onFailure and
 * forwards each item to onSuccess. Subclasses implement only those two callbacks; onComplete does
 * nothing.
 */
package app.net.rx;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.exception.HttpException;
import com.meelinked.jz.R;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.net.exception.ServerException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import io.reactivex.observers.ResourceObserver;

public abstract class BaseObserver<T> extends ResourceObserver<T> {

    @Override
    public void onError(Throwable throwable) {
        // The stack trace is printed before mapping because subclasses only ever receive the
        // message text.
        throwable.printStackTrace();
        // Connectivity is checked first, so while offline every error, whatever its type, becomes
        // the network-error string.
        if (!NetworkUtils.isConnected()) {
            onFailure(BaseApplication.companion.getContext().getString(R.string.common_net_error));
        } else {
            // ServerException and IllegalStateException keep their own message; the latter is how
            // JsonConverter reports known server codes, including the empty message for 17003.
            if (throwable instanceof ServerException) {
                onFailure(throwable.getMessage());
            } else if (throwable instanceof SocketTimeoutException) {
                onFailure(BaseApplication.companion.getContext().getString(R.string.common_service_error));
            } else if (throwable instanceof IllegalStateException) {
                onFailure(throwable.getMessage());
            } else if (throwable instanceof HttpException) {
                //Http错误
                onFailure(BaseApplication.companion.getContext().getString(R.string.common_service_reset_error));
            } else if (throwable instanceof JsonParseException
                    || throwable instanceof JsonSyntaxException
                    || throwable instanceof JSONException
                    || throwable instanceof ParseException) {
                //解析错误
                onFailure(BaseApplication.companion.getContext().getString(R.string.common_data_error));
            } else if (throwable instanceof UnknownHostException) {
                //网络错误
                onFailure(BaseApplication.companion.getContext().getString(R.string.common_net_error));
            } else {
                // Any throwable not matched above falls back to the generic request-error string.
                onFailure(BaseApplication.companion.getContext().getString(R.string.common_req_error));
            }
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errorMsg);
}
