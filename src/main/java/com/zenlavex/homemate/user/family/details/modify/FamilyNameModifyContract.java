/*
 * Pairs a rename presenter with its view: the view calls modifyFamilyName, and the presenter
 * reports back through onModifySuccess or onModifyFail with a result code.
 */
package com.zenlavex.homemate.user.family.details.modify;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;

public interface FamilyNameModifyContract {
    interface Presenter extends Marker {
        /* create request object */
        void createRequest(String familyCreator, String familyId, String newFamilyName);

        /* do request */
        void modifyFamilyName(String familyCreator, String familyId, String newFamilyName);

        void cancelRequests();
    }

    interface View2 extends ValueListener {
        void onModifySuccess();

        void onModifyFail(int resultCode);
    }
}
