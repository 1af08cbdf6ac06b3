/*
 * Runs a repeating camera search on the local network with RxJava. An interval ticks at once and
 * then every SEARCH_INTERVAL_SECONDS, each tick starts searcher.search(), and each list that comes
 * back goes to the DanaleSearchDeviceResult given at construction, on the main thread. The single
 * subscription field is the shared state: startSearchDevice replaces any running search, and
 * stopSearchDevice or an error ends it.
 */
package com.zenlavex.homemate.camera.danale;

import com.danale.entity.DeviceInfoEntity;
import com.danale.search.DanaleDeviceSearcher;
import com.danale.search.DanaleSearchDeviceResult;
import com.zenlavex.homemate.common.log.Logger2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Searches the local network for Danale cameras, again every few seconds until stopped, and
 * reports each round's list (empty when none answers) on the main thread.
 */
public class DanaleSearchDevPresenterImpl {
    private static final long SEARCH_INTERVAL_SECONDS = 3;
    private final DanaleSearchDeviceResult result;
    private final DanaleDeviceSearcher searcher = new DanaleDeviceSearcher();
    private Subscription subscription;

    public DanaleSearchDevPresenterImpl(DanaleSearchDeviceResult result) {
        this.result = result;
    }

    public void startSearchDevice() {
        // Cancels a running search first, so two intervals never feed the same result; this path
        // does not call onStopSearchingDevice, so a restart reports only onStartSearchingDevice.
        stopSubscription();
        result.onStartSearchingDevice();
        // Tick 0 fires at once, so rounds start at 0 s, 3 s, 6 s and so on until unsubscribed.
        subscription = Observable.interval(0, SEARCH_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<List<DeviceInfoEntity>>>() {
                    @Override
                    public Observable<List<DeviceInfoEntity>> call(Long round) {
                        // flatMap merges the rounds, so a slow round can still be answering after
                        // the next one has started, and lists may arrive out of round order.
                        return searcher.search();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DeviceInfoEntity>>() {
                    @Override
                    public void call(List<DeviceInfoEntity> devices) {
                        // Drops a list that observeOn had already queued for the main thread
                        // before the search was stopped.
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            result.onSearchDeviceInfoResultBack(devices);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.getCameraLogger().logWarn("danale device search failed: " + throwable.getMessage());
                        // An error from any round ends the whole interval stream, not just that
                        // round, so searching resumes only after another startSearchDevice call.
                        stopSearchDevice();
                    }
                });
    }

    /**
     * Does nothing when no search is running.
     */
    public void stopSearchDevice() {
        // True only when a live subscription was cancelled, so calling stop twice reports
        // onStopSearchingDevice once.
        if (stopSubscription()) {
            result.onStopSearchingDevice();
        }
    }

    /**
     * Leaves the old, unsubscribed object in the field instead of setting it to null, and tells
     * the caller whether it cancelled anything.
     */
    private boolean stopSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            return true;
        }
        return false;
    }
}
