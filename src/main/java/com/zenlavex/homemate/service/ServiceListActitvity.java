/*
 * Each time the page resumes, it shows a progress dialog and sends SkillListRequest. Both result
 * callbacks run on the main thread, dismiss the dialog and call showSkills, the success callback
 * after parsing the skill list with Gson. showSkills splits the list by flag into a bound group
 * and an unbound group and sets a new ServiceListAdapter; the empty view shows when neither group
 * has items, which includes failures and parse errors. Tapping an item opens ThirdPlatInfoAcitvity
 * with that item, and onDestroy stops the request.
 */
package com.zenlavex.homemate.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CommandRequest;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.service.adapter.ServiceListAdapter;
import com.zenlavex.homemate.service.bean.ServiceListType;
import com.zenlavex.homemate.user.thirdplatform.ThirdPlatInfoAcitvity;
import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The skills: the third-party platforms the account can bind, bound ones (flag 0) first, each
 * group under its title. The list is asked of the server (cmd 313, action "list", whose response
 * is {"skillList": [...]}) each time the page shows; a tap opens the platform's page.
 */
public class ServiceListActitvity extends BaseActivity implements ServiceListAdapter.ItemClickListener {

    private static final int CMD_THIRD_PLAT = 313;

    private ListView listView;
    private View emptyView;
    /**
     * One request object is reused for every resume and stopped in onDestroy.
     */
    private final SkillListRequest listRequest = new SkillListRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        listView = (ListView) findViewById(R.id.service_list_lv);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown before sending; both the success and the failure callback dismiss
        // it.
        showDialog();
        listRequest.send();
    }

    private void showSkills(List<ThirdPlatList> skills) {
        List<ThirdPlatList> bound = new ArrayList<>();
        List<ThirdPlatList> unbound = new ArrayList<>();
        if (skills != null) {
            for (ThirdPlatList skill : skills) {
                if (skill != null) {
                    (skill.getFlag() == 0 ? bound : unbound).add(skill);
                }
            }
        }
        List<ServiceListType> groups = new ArrayList<>();
        // A group is added only when it has items, so no title appears without rows. Example: two
        // bound and no unbound gives one group of three rows, the title plus two items.
        if (!bound.isEmpty()) {
            groups.add(new ServiceListType(getString(R.string.third_plat_bind), bound));
        }
        if (!unbound.isEmpty()) {
            groups.add(new ServiceListType(getString(R.string.third_plat_un_bind), unbound));
        }
        // A new adapter replaces the old one on each load rather than updating it.
        listView.setAdapter(new ServiceListAdapter(this, groups, this));
        // A null or empty list, as after a failure, leaves no groups and shows the empty view.
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(ThirdPlatList item) {
        Intent intent = new Intent(this, ThirdPlatInfoAcitvity.class);
        intent.putExtra(ThirdPlatInfoAcitvity.THIRDPLATINFOACITVITY_INFO_KEY, item);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listRequest.stopRequest();
    }

    private class SkillListRequest extends BaseRequest {

        SkillListRequest() {
            // The base request is given the command number before anything is sent.
            this.cmd = CMD_THIRD_PLAT;
        }

        void send() {
            try {
                JSONObject params = new JSONObject();
                // The list is asked for the current account's user id.
                params.put("userId", UserAccountStore.getCurrentUserId(mAppContext));
                params.put("action", "list");
                CommandRequest request = ServerRequestBuilder.buildCommand(mAppContext, params, CMD_THIRD_PLAT,
                        ServerRequestBuilder.DEFAULT_SERIAL, null);
                doRequestAsync(mAppContext, this, request);
            } catch (JSONException e) {
                Logger2.getPlatformLogger().logException(e);
            }
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent event) {
            dismissDialog();
            List<ThirdPlatList> skills = null;
            JSONObject payload = event.getPayloadJson();
            try {
                // optString returns the response field as text whether it is a string or a nested
                // object, and it is parsed again here; a missing payload or field gives {}, so no
                // skills.
                JSONObject response = new JSONObject(payload == null ? "{}" : payload.optString("response", "{}"));
                // A missing skillList gives "[]", so Gson returns an empty list rather than null.
                skills = new Gson().fromJson(response.optString("skillList", "[]"),
                        new TypeToken<List<ThirdPlatList>>() {
                        }.getType());
            } catch (JSONException | RuntimeException e) {
                // A parse error leaves skills null, which showSkills treats as an empty list.
                Logger2.getPlatformLogger().logException(e);
            }
            showSkills(skills);
        }

        @Override
        protected void onMainThreadFailResult(BaseEvent event) {
            dismissDialog();
            // The error code is shown as a toast, and the list is then cleared to the empty view.
            ToastUtil.showErrorCode(event.getResult());
            showSkills(null);
        }
    }
}
