/*
 * Defines the two sides of the add-family screen. View2 receives the add result and the family id
 * to log in with. Presenter runs the add, the icon upload and the cleanup of pending work.
 */
package com.zenlavex.homemate.user.family.add;

import android.graphics.Bitmap;

import com.zenlavex.homemate.base.Marker;
import com.zenlavex.homemate.base.ValueListener;
import com.zenlavex.homemate.bo.Family;

import java.io.File;

public interface FamilyAddContract {
    interface View2 extends ValueListener {

        void onAddFamilySuccess(Family family);

        void onAddFamilyFailed(int result, int limitCount);

        void onFamilyIdReceived(String familyId);
    }

    interface Presenter extends Marker {

        void uploadFamilyIcon(Bitmap bitmap, File iconFile, Family family);

        void cancelRequests();

        void initCallback();

        void addFamily(String familyName);

        void updateFamilyPic(String localPicPath, String familyId);
    }
}
