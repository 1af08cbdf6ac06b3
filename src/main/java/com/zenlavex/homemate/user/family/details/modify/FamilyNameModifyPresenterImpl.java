/*
 * Runs the family rename for a view through one FamilyInfoModel request, which is created on the
 * first modifyFamilyName call and reused afterwards. The request's handleResult sends a success
 * event to onModifySuccess and any other event to onModifyFail with the event's result code. A
 * null event or a null view produces no callback.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyInfoModel;

public class FamilyNameModifyPresenterImpl implements FamilyNameModifyContract.Presenter {
    private FamilyInfoModel request;
    private FamilyNameModifyContract.View2 view;

    public FamilyNameModifyPresenterImpl(FamilyNameModifyContract.View2 view) {
        this.view = view;
    }

    @Override
    public void createRequest(String familyCreator, String familyId, String newFamilyName) {
        // The anonymous subclass only overrides result handling. The creator, id and name
        // arguments are not stored here; they are passed on each updateFamilyName call instead.
        request = new FamilyInfoModel() {
            @Override
            public void handleResult(BaseEvent baseEvent) {
                if (baseEvent != null) {
                    if (baseEvent.isSuccess()) {
                        if (view != null) {
                            view.onModifySuccess();
                        }
                    } else {
                        if (view != null) {
                            view.onModifyFail(baseEvent.getResult());
                        }
                    }
                }
            }

        };
    }

    @Override
    public void modifyFamilyName(String familyCreator, String familyId, String newFamilyName) {
        if (request == null) {
            createRequest(familyCreator, familyId, newFamilyName);
        }
        request.updateFamilyName(familyCreator, familyId, newFamilyName);
    }

    @Override
    public void cancelRequests() {
        // request is still null here if no rename was ever started.
        BaseRequest.stopRequests(request);
    }
}
