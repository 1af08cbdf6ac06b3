/*
 * Drives the join-existing-family screen's two lookups, each backed by a model created on first
 * use and kept for reuse. Searches go through a FamilySearchController whose callback is replaced
 * on every call. Family-by-id queries go through one QueryFamilyInfoRequest whose handler forwards
 * success or failure to the view. onDestroy stops both.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.model.family.FamilyCallback;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilySearchController;
import com.zenlavex.homemate.model.family.QueryFamilyInfoRequest;

public class FamilyJoinExistPresenterImpl implements FamilyJoinExistContract.Presenter {
    private FamilyJoinExistContract.View2 view;

    private QueryFamilyInfoRequest queryInfoModel;
    private Context context;
    private FamilySearchController searchModel;

    public FamilyJoinExistPresenterImpl(FamilyJoinExistContract.View2 view) {
        this.view = view;
        // Models are built with the application-wide context rather than the view.
        this.context = ViHomeApplication.getContext();
    }

    @Override
    public void ensureSearchModel() {
        if (searchModel == null) {
            searchModel = new FamilySearchController(context);
        }
    }

    @Override
    public void searchFamily(FamilyCallback callback) {
        ensureSearchModel();
        // The callback is set before loading starts, so this load reports to the callback of the
        // latest call.
        searchModel.setCallback(callback);
        searchModel.loadFamilies();
    }

    @Override
    public void cancelSearch() {
        // Does nothing if no search was ever started.
        if (searchModel != null) {
            searchModel.stop();
        }
    }

    @Override
    public void initQueryListener() {
        if (queryInfoModel == null) {
            queryInfoModel = new QueryFamilyInfoRequest() {
                @Override
                public void onFamilyInfoResult(BaseEvent event) {
                    // A null event is ignored and the view is not told.
                    if (event != null) {
                        // Expects each event delivered here to be a QueryFamilyInfoEvent; on
                        // failure the event's error code goes to the view.
                        QueryFamilyInfoEvent qrEvent = (QueryFamilyInfoEvent) event;
                        if (qrEvent.isSuccess()) {
                            view.onFamilyFound(qrEvent.getFamily());
                        } else {
                            view.onSearchError(event.getResult());
                        }
                    }
                }
            };
        }
    }

    @Override
    public void queryFamilyInfo(String familyId) {
        initQueryListener();
        queryInfoModel.requestFamilyInfo(familyId);
    }

    public String parseQrResult(String scanResult) {
        // Delegates to FamilyManager to turn the scanned text into a family id.
        return FamilyManager.parseFamilyId(scanResult);
    }

    @Override
    public void onDestroy() {
        if (searchModel != null) {
            searchModel.stop();
        }

        if (queryInfoModel != null) {
            queryInfoModel.cancelRequest();
        }
    }
}
