/*
 * Starts an Alipay payment off the main thread and reports the outcome back on the main thread
 * through a listener. pay builds a one-shot Observable whose subscribe step runs the blocking
 * PayTask call on a new thread. The result map is wrapped in a PayResult and delivered to
 * AlipayResultListener.onResult, while an exception thrown in that step reaches onError instead.
 */
package com.tellenia.bupm.component.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tellenia.bupm.weex.module.common.BaseComponent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AlipayComponent extends BaseComponent{
    public static void pay(final Activity activity, final String orderInfo, final AlipayResultListener alipayResultListener) {
        Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why this runs on
                // Schedulers.newThread rather than on the caller's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                emitter.onNext(new PayResult(result));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PayResult value) {
                        alipayResultListener.onResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        alipayResultListener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Both callbacks arrive on the main thread, with either one PayResult or one error per pay
     * call.
     */
    public interface AlipayResultListener {
        void onResult(PayResult payResult);
        void onError(Throwable e);
    }
}
