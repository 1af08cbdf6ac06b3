/*
 * Walks the user through three steps in one ListView. onCreate builds the views, works out phone
 * and openId and asks for communities; a community tap asks for cars; a car tap shows the
 * direction buttons; a button tap finishes with the JSON result. Each step swaps the list's
 * adapter and click listener. Later steps read selectedCommunity and selectedCar, which earlier
 * taps set, so the steps only work in that order. Both requests are kept in fields so onDestroy
 * can stop whichever is still pending.
 */
package com.zenlavex.homemate.scenelinkage.ep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.ep.Car;
import com.zenlavex.homemate.bo.ep.Community;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.ep.CarListRequest;
import com.zenlavex.homemate.model.ep.CommunityListRequest;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.smartscene.manager.condition.ConditionOptions;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.wheelview.WheelBo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a parking condition for a linkage: a community (command 274), one of the account's cars
 * (command 273), then drive in (condition 5) or drive out (6). The result goes back to
 * SelectLinkageConditionActivity as "linkage_condition", a JSON with condition, deviceId, uid and
 * authorizedId, from which it builds a linkage type 5 condition.
 * Inferred (the code names no more): both requests take the account's phone and the open id of
 * the account's Colour Life login (register type 9, the property service; empty without one);
 * uid is the community's uuid (as ConditionOptions.getCommunityIndex reads it back), deviceId
 * the car's plate and authorizedId that open id.
 */
public class EPParkActivity extends BaseActivity {

    /**
     * Register type that onCreate matches to pick the third-party login whose id becomes openId.
     */
    private static final int REGISTER_TYPE_COLOUR_LIFE = 9;

    private TextView tipView;
    private ListView listView;
    /**
     * Row of direction buttons, GONE until a car is picked, so the first two steps show only the
     * tip and the list.
     */
    private LinearLayout directionLayout;

    /**
     * Both are sent with each list request, and openId also goes back as "authorizedId"; onCreate
     * never leaves either null, falling back to "".
     */
    private String phone;
    private String openId;
    /**
     * Communities as last shown; a row position indexes straight into this list, so it must match
     * the adapter's rows.
     */
    private List<Community> communities;
    private Community selectedCommunity;
    private Car selectedCar;

    /**
     * Held only so onDestroy can stop a request that is still running.
     */
    private CommunityListRequest communityListRequest;
    private CarListRequest carListRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(this);
        root.addView(tipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        directionLayout = new LinearLayout(this);
        directionLayout.setOrientation(LinearLayout.HORIZONTAL);
        directionLayout.setVisibility(View.GONE);
        root.addView(directionLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        String userId = UserAccountStore.getCurrentUserId(mAppContext);
        Account account = AccountDao.getInstance().findByUserId(userId);
        // Empty when there is no account row for the user or the account has no phone.
        phone = account != null && account.getPhone() != null ? account.getPhone() : "";
        openId = "";
        // The loop does not break, so with two matching logins the later one's id wins; with none,
        // openId stays "".
        for (ThirdAccount thirdAccount : new ThirdAccountDao().listActiveByUserId(userId)) {
            if (thirdAccount.getRegisterType() == REGISTER_TYPE_COLOUR_LIFE) {
                openId = thirdAccount.getThirdId();
            }
        }
        requestCommunities();
    }

    private void requestCommunities() {
        showDialog();
        communityListRequest = new CommunityListRequest() {
            @Override
            public void onCommunityListResult(int result, List<Community> communityList) {
                // The answer can arrive after the activity is closing; returning here keeps it
                // from touching the dialog or the views.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                // A non-zero result shows the error code, but the list is still drawn, empty when
                // the list is null.
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
                showCommunities(communityList);
            }
        };
        communityListRequest.requestCommunityList(phone, openId);
    }

    private void showCommunities(List<Community> communityList) {
        // A null list becomes an empty one, so a later lookup by position never reads null.
        communities = communityList == null ? new ArrayList<Community>() : communityList;
        tipView.setText("community");
        List<String> names = new ArrayList<String>();
        // Row i's name comes from the i-th community option, and a tap picks communities.get(i),
        // so getCommunityOptions must give one option per community in the same order.
        for (WheelBo wheelBo : ConditionOptions.getCommunityOptions(communities)) {
            names.add(wheelBo.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCommunity = communities.get(position);
                // Each community tap asks for the car list again and shows the wait dialog.
                requestCars();
            }
        });
    }

    private void requestCars() {
        showDialog();
        carListRequest = new CarListRequest() {
            @Override
            public void onCarListResult(int result, List<Car> carList) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                if (result != 0) {
                    ToastUtil.showErrorCode(result);
                }
                showCars(carList == null ? new ArrayList<Car>() : carList);
            }
        };
        // Only phone and openId are sent, so the listed cars do not depend on the picked
        // community.
        carListRequest.requestCarList(phone, openId);
    }

    private void showCars(final List<Car> cars) {
        // The tip shows the picked community's name during the car step.
        tipView.setText(selectedCommunity.getName());
        List<String> plates = new ArrayList<String>();
        for (Car car : cars) {
            plates.add(car.getPlateNo());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, plates));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cars is the list the rows were built from, so position i is the car whose plate
                // is in row i.
                selectedCar = cars.get(position);
                showDirections();
            }
        });
    }

    private void showDirections() {
        tipView.setText(selectedCommunity.getName() + " " + selectedCar.getPlateNo());
        // The car list stays clickable, so a second car tap comes back here; clearing first stops
        // a second set of buttons from piling up.
        directionLayout.removeAllViews();
        for (final WheelBo wheelBo : ConditionOptions.getAirDirectionOptions(this)) {
            Button button = new Button(this);
            button.setText(wheelBo.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option's id is parsed as the condition number; parseInt throws
                    // NumberFormatException if an id is not all digits.
                    finishWithCondition(Integer.parseInt(wheelBo.getId()));
                }
            });
            directionLayout.addView(button);
        }
        directionLayout.setVisibility(View.VISIBLE);
    }

    private void finishWithCondition(int condition) {
        JSONObject json = new JSONObject();
        // On JSONException the error is logged, and the keys put so far are still sent back.
        try {
            json.put("condition", condition);
            json.put("deviceId", selectedCar.getPlateNo());
            json.put("uid", selectedCommunity.getUuid());
            json.put("authorizedId", openId);
        } catch (JSONException e) {
            Logger2.getSceneLogger().e(e);
        }
        Intent data = new Intent();
        data.putExtra("linkage_condition", json.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The callbacks also check isFinishingOrDestroyed, so an answer that arrives late does not
        // touch the views.
        if (communityListRequest != null) {
            communityListRequest.stopRequest();
        }
        if (carListRequest != null) {
            carListRequest.stopRequest();
        }
        super.onDestroy();
    }
}
