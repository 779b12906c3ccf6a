/*
 * A singleton that requests pwdlock data and, on a response that DealerInfoBiz accepts, updates
 * the dealer info. startTask begins an RxJava interval that fires every time seconds, with the
 * first tick after one period, but only when nothing is running. exitTask disposes that interval
 * so startTask can begin again. refreshMenu sends the same request once, immediately.
 */
package com.tellenia.bupm.utils;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.HttpCallback2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MenuRefreshHelper {

    private static MenuRefreshHelper helper;
    private boolean isStart = false;
    private Disposable disposable;
    private Observable<Long> mObservable;

    private MenuRefreshHelper() {

    }

    public static MenuRefreshHelper getInstance() {
        if (null == helper) {
            synchronized (MenuRefreshHelper.class){
                if (null == helper) {
                    helper = new MenuRefreshHelper();
                }
            }
        }
        return helper;

    }

    public void startTask(int time) {
        start(time, new Task());
    }

    private void start(int time, Consumer consumer) {
        // A second startTask while running is ignored, even if it asks for a different interval.
        if (!isStart) {

            mObservable = Observable.interval(time, TimeUnit.SECONDS);

            mObservable.observeOn(Schedulers.io());

            // Only an onNext consumer is given, and the Disposable is kept so exitTask can stop
            // the ticks.
            disposable = mObservable.subscribe(consumer);
            isStart = true;
        }

    }

    public void exitTask() {
        if (disposable != null) {
            // isStart is reset only once a subscription exists, so exitTask before any startTask
            // changes nothing.
            disposable.dispose();
            isStart = false;
        }
    }

    /**
     *  立即请求一次并更新经销商信息
     */
   public void refreshMenu(){
       // Only onSuccess is handled, and the response must pass isRequestSuccess before the dealer
       // info is updated.
       CommonRequest.requestPwdlock(BupmApplication.mContext, new HttpCallback2() {
           @Override
           public void onSuccess(String response) {
               if (DealerInfoBiz.isRequestSuccess(response)) {
                   DealerInfoBiz.updataDealerInfo(BupmApplication.mContext,response);
               }
           }
       });
   }

    class Task implements Consumer<Long> {

        @Override
        public void accept(Long aLong) throws Exception {

                // Each tick sends the same request as refreshMenu, and the tick count is not used.
                CommonRequest.requestPwdlock(BupmApplication.mContext, new HttpCallback2() {
                    @Override
                    public void onSuccess(String response) {
                        if (DealerInfoBiz.isRequestSuccess(response)) {
                            DealerInfoBiz.updataDealerInfo(BupmApplication.mContext,response);
                        }
                    }
                });
        }
    }
}
