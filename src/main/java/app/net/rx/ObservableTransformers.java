package app.net.rx;

import com.ml.jz.base.BaseRxActivity;

import e.a.o;
import e.a.t.c.a_2;

public class ObservableTransformers {

    /**
     * Shared chain for requests started from an activity: scheduling plus the activity's m()
     * transformer.
     */
    public static <T> o<T, T> applySchedulers(final BaseRxActivity rxAppCompatActivity) {
        return upstream -> upstream.b(e.a.b0.b_2.b()).c(e.a.b0.b_2.b())
                .a(rxAppCompatActivity.m())
                .a(a_2.a());
    }

}
