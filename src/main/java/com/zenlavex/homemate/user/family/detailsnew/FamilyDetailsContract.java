/*
 * Declares the contract between the family details screen and its presenter. The presenter methods
 * take a family id and start queries, picture uploads and delete, exit or leave requests, and
 * View2 receives each outcome as a type, URL or error code.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;

import java.io.File;

public interface FamilyDetailsContract {
    interface View2 extends ValueListener {


        void onFamilyOperated(int type);

        void onFamilyOperateFailed(int type);

        void onFamilyPicChanged(String picUrl);

        void onOperateError(int errorCode);
    }

    interface Presenter extends Marker {
        void queryFamily(String familyId);

        void uploadPic(String familyId, File uploadFile);


        void exitFamily(String familyId);

        void deleteFamily(String familyId);

        void loadPicOptions();

        void leaveFamily(String familyId);

        void onDestroyView();

        void cancelRequests();
    }
}
