/*
 * Runs the family-member requests for a View2 and turns each result event into one view callback.
 * Each request type has a listener field that is built on first use and reused by later calls, and
 * its handler checks isSuccess and calls the view's loaded or failed method, skipping the call
 * when view is null. Device permissions take two queries: the first one's success starts a second
 * with the stored ids, and the view receives both lists joined. A delete accepted by the server
 * also removes the member from the local FamilyMemberDao.
 */
package com.zenlavex.homemate.user.family.member.modify;

import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.family.AuthorityDeviceListModel;
import com.zenlavex.homemate.model.family.DeleteFamilyUserModel;
import com.zenlavex.homemate.model.family.ModifyAdminAuthorityModel;
import com.zenlavex.homemate.model.family.QueryFamilyRoomAuthorityRequest;
import com.zenlavex.homemate.model.family.QueryFamilySceneAuthorityRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberPresenter implements FamilyMemberContract.Presenter {

    /**
     * Set once by the constructor; every handler checks it for null before calling back.
     */
    private FamilyMemberContract.View2 view;
    private AuthorityDeviceListModel deviceAuthorityListener;
    /**
     * Second-stage device query, replaced with a new instance on each successful first-stage
     * result.
     */
    private AuthorityDeviceListModel deviceAuthorityExtraListener;
    private QueryFamilySceneAuthorityRequest sceneAuthorityListener;
    private QueryFamilyRoomAuthorityRequest roomAuthorityListener;
    private ModifyAdminAuthorityModel adminListener;

    private DeleteFamilyUserModel deleteListener;
    private String deleteFamilyId;
    private String deleteUserId;
    /**
     * Saved by queryDeviceAuthority for the second-stage query, which starts inside a callback and
     * cannot read the call's parameters.
     */
    private String deviceUserId;
    private String deviceFamilyId;

    public FamilyMemberPresenter(FamilyMemberContract.View2 view) {
        this.view = view;
    }

    @Override
    public void prepareDelete(final String familyId, final String userId) {
        // The ids are stored here and updated on each delete, so the local delete uses the ids
        // of the latest call.
        deleteFamilyId = familyId;
        deleteUserId = userId;
        deleteListener = new DeleteFamilyUserModel() {
            @Override
            public void handleResult(BaseEvent event) {
                if (event != null) {
                    DeleteFamilyUserEvent deleteFamilyUserEvent = (DeleteFamilyUserEvent) event;
                    // Result 26 is handled the same as success: the local record is removed and
                    // onDeleteSuccess is reported.
                    if (deleteFamilyUserEvent.isSuccess() || event.getResult() == 26) {
                        // The local record is removed only after the server accepts the delete, so
                        // a failed request leaves the FamilyMemberDao data unchanged.
                        FamilyMemberDao.getInstance().deleteByFamilyUserAndFamily(deleteUserId, deleteFamilyId);
                        if (view != null) {
                            view.onDeleteSuccess();
                        }
                    } else {
                        if (view != null) {
                            view.onDeleteFailed(deleteFamilyUserEvent.getResult());
                        }
                    }
                }
            }
        };
    }

    @Override
    public void queryRoomAuthority(String userId, String familyId) {
        // Built once and reused, so this one callback serves every room query made through this
        // presenter.
        if (roomAuthorityListener == null) {
            roomAuthorityListener = new QueryFamilyRoomAuthorityRequest() {
                @Override
                public void onRoomAuthorityResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyRoomAuthroityEvent queryFamilyRoomAuthroityEvent = (QueryFamilyRoomAuthroityEvent) event;
                        if (queryFamilyRoomAuthroityEvent.isSuccess()) {
                            if (view != null) {
                                view.onRoomAuthorityLoaded(queryFamilyRoomAuthroityEvent.getAuthorityRooms());
                            }
                        } else {
                            if (view != null) {
                                view.onRoomAuthorityFailed(queryFamilyRoomAuthroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        roomAuthorityListener.requestRoomAuthority(userId, familyId);
    }

    @Override
    public void queryDeviceAuthority(String userId, String familyId) {
        if (deviceAuthorityListener == null) {
            deviceAuthorityListener = new AuthorityDeviceListModel() {
                @Override
                public void handleResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilyDeviceAuthroityEvent queryFamilyDeviceAuthroityEvent = (QueryFamilyDeviceAuthroityEvent) event;
                        if (queryFamilyDeviceAuthroityEvent.isSuccess()) {

                            final List<AuthorityDevice> authorityDevices = queryFamilyDeviceAuthroityEvent.getAuthorityDevices();
                            // On first-stage success a second query with the same ids and last
                            // argument 6 runs, and its handler joins both lists, first stage
                            // first, e.g. [d1, d2] and [d3] give [d1, d2, d3]; a null or empty
                            // list is skipped, and the view only ever sees the joined list.
                            deviceAuthorityExtraListener = new AuthorityDeviceListModel() {
                                @Override
                                public void handleResult(BaseEvent event) {
                                    QueryFamilyDeviceAuthroityEvent extra = (QueryFamilyDeviceAuthroityEvent) event;
                                    List<AuthorityDevice> extraAuthorityDevices = extra.getAuthorityDevices();
                                    List<AuthorityDevice> authorityDevicesList = new ArrayList<>();
                                    if (CollectionUtils.isNotEmpty(authorityDevices)) {
                                        authorityDevicesList.addAll(authorityDevices);
                                    }
                                    if (CollectionUtils.isNotEmpty(extraAuthorityDevices)) {
                                        authorityDevicesList.addAll(extraAuthorityDevices);
                                    }
                                    if (view != null) {
                                        view.onDeviceAuthorityLoaded(authorityDevicesList);
                                    }
                                }
                            };
                            // The ids are those of the latest queryDeviceAuthority call.
                            deviceAuthorityExtraListener.queryDevices(deviceUserId, deviceFamilyId, null, 1, 6);
                        } else {
                            if (view != null) {
                                view.onDeviceAuthorityFailed(queryFamilyDeviceAuthroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        // Stored before sending, so the callback's second query uses these ids even when the
        // listener was built by an earlier call.
        deviceUserId = userId;
        deviceFamilyId = familyId;
        // First-stage query with last argument 1; if it fails, the view gets
        // onDeviceAuthorityFailed and no second query runs.
        deviceAuthorityListener.queryDevices(userId, familyId, null, 1, 1);
    }

    @Override
    public void querySceneAuthority(String userId, String familyId) {
        // Same build-once listener as queryRoomAuthority, reporting to the scene callbacks.
        if (sceneAuthorityListener == null) {
            sceneAuthorityListener = new QueryFamilySceneAuthorityRequest() {
                @Override
                public void onSceneAuthorityResult(BaseEvent event) {
                    if (event != null) {
                        QueryFamilySceneAuthroityEvent queryFamilySceneAuthroityEvent = (QueryFamilySceneAuthroityEvent) event;
                        if (queryFamilySceneAuthroityEvent.isSuccess()) {
                            if (view != null) {
                                view.onSceneAuthorityLoaded(queryFamilySceneAuthroityEvent.getAuthorityScenes());
                            }
                        } else {
                            if (view != null) {
                                view.onSceneAuthorityFailed(queryFamilySceneAuthroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        sceneAuthorityListener.requestSceneAuthority(userId, familyId);
    }

    @Override
    public void modifyAdmin(String userId, String familyId, int userType) {
        // The view learns only whether the change succeeded, not the new user type.
        if (adminListener == null) {
            adminListener = new ModifyAdminAuthorityModel() {
                @Override
                public void handleResult(BaseEvent event) {
                    if (event != null) {
                        ModifyAdminAuthroityEvent modifyAdminAuthroityEvent = (ModifyAdminAuthroityEvent) event;
                        if (modifyAdminAuthroityEvent.isSuccess()) {
                            if (view != null) {
                                view.onAdminModifySuccess();
                            }
                        } else {
                            if (view != null) {
                                view.onAdminModifyFailed(modifyAdminAuthroityEvent.getResult());
                            }
                        }
                    }
                }
            };
        }
        adminListener.modifyAdminAuthority(userId, familyId, userType);
    }

    @Override
    public void deleteFamilyMember(String familyId, String familyUserId) {
        // prepareDelete runs only while no listener exists; later calls reuse that listener and
        // just refresh the ids below.
        if (deleteListener == null) {
            prepareDelete(familyId, familyUserId);
        }
        // familyUserId is sent to the server as passed, and the local cleanup uses the same ids.
        deleteFamilyId = familyId;
        deleteUserId = familyUserId;
        deleteListener.deleteFamilyUser(familyUserId);
    }

    /**
     * Calls stopProcessResult on each listener field that is set and skips any never created, so
     * it can be called before any request has been made.
     */
    @Override
    public void release() {
        if (deleteListener != null) {
            deleteListener.stopProcessResult();
        }
        if (roomAuthorityListener != null) {
            roomAuthorityListener.stopProcessResult();
        }
        if (deviceAuthorityExtraListener != null) {
            deviceAuthorityExtraListener.stopProcessResult();
        }
        if (deviceAuthorityListener != null) {
            deviceAuthorityListener.stopProcessResult();
        }
        if (sceneAuthorityListener != null) {
            sceneAuthorityListener.stopProcessResult();
        }
        if (adminListener != null) {
            adminListener.stopProcessResult();
        }
    }
}
