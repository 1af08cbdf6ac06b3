/*
 * Edits a custom notification action: its text, up to 80 characters, and the family members who
 * receive it. The text and recipient list come in through the intent, and each onResume refreshes
 * the member list from a family-user query. The confirm button is enabled only while the text is
 * not blank and at least one member is selected. Confirming returns the Action with command
 * "custom notification", the trimmed text and an auth list, while back or the left bar button
 * returns RESULT_CANCELED.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.device.action.BaseActionActivity;
import com.zenlavex.homemate.device.bind.adapter.FamilyMember3Adapter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.family.FamilyUserQuery;
import com.zenlavex.homemate.prefs.UserAccountStore;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.smarthome.gynoid.R;
import com.videogo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectNotificationActivity extends BaseActionActivity {
    public static final String IS_ADD_NOTIFICATION_KEY = "isAddNotification";

    /**
     * The LengthFilter uses this cap, and the counter shows the current length out of 80.
     */
    private static final int MAX_TEXT_LENGTH = 80;

    private NavigationBar navigationBar;
    private EditText inputText;
    private TextView countText;
    private MyListView memberList;

    /**
     * Holds the ids of the members who are ticked. Item clicks change it, and updateConfirmButton
     * and buildAuthList read it.
     */
    private List<String> selectedUserIds;
    private FamilyMember3Adapter memberAdapter;
    private List<FamilyMember> familyMembers;
    private FamilyUserQuery queryHelper;
    private int authorityType;
    private String objId;
    private static final int DEFAULT_MODE = 1;
    /**
     * Read from IS_ADD_NOTIFICATION_KEY, and true when the extra is missing. It decides whether an
     * empty selection is replaced by the current user, and how buildAuthList is built.
     */
    private boolean addMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notification);
        navigationBar = (NavigationBar) findViewById(R.id.nar);

        inputText = (EditText) findViewById(R.id.et_notification_text);
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        countText = (TextView) findViewById(R.id.tv_text_count);
        memberList = (MyListView) findViewById(R.id.lv_family_member);

        // The watcher is added before initData so that the setText call there already updates the
        // counter for the text passed in.
        setupTextWatcher();
        initData();
        setupMemberClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
        queryAuth(familyId);
    }


    private void initData() {
        String text = getIntent().getStringExtra("notification_text_key");
        objId = getIntent().getStringExtra("objId");
        authorityType = getIntent().getIntExtra("authorityType", -1);
        inputText.setText(text);
        // Places the cursor after the text passed in.
        inputText.setSelection(text.length());
        selectedUserIds = getIntent().getStringArrayListExtra("auth_list_key");
        familyMembers = FamilyMemberDao.getInstance().listByFamilyId(familyId);
        addMode = getIntent().getBooleanExtra(IS_ADD_NOTIFICATION_KEY, true);
        // In add mode with no recipients passed in, the current user starts out selected so that
        // the notification has at least one recipient.
        if (CollectionUtils.isEmpty(selectedUserIds) && addMode) {
            selectedUserIds = new ArrayList<>();
            selectedUserIds.add(UserAccountStore.getCurrentUserId(mAppContext));
        }
        memberAdapter = new FamilyMember3Adapter(this, familyMembers, selectedUserIds);
        memberList.setAdapter(memberAdapter);
        // Sets the button's first state from the text passed in, since setText does not pass
        // through this method.
        updateConfirmButton(inputText.getText().toString().length());
    }


    private void setupTextWatcher() {
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contact = inputText.getText().toString();
                // An empty text counts as 0. The counter changes only for lengths from 0 to 80,
                // which the LengthFilter already keeps to.
                int length = 0;
                if (contact != null && !TextUtils.isEmpty(contact)) {
                    length = contact.length();
                }
                if (length <= 80 && length >= 0) {
                    countText.setText(length + "/" + 80);
                }
                updateConfirmButton(length);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setupMemberClick() {

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedUserIds == null) {
                    selectedUserIds = new ArrayList<>();
                }
                FamilyMember familyMember = (FamilyMember) memberAdapter.getItem(position);
                String userId = familyMember.getUserId();
                // The row's CheckBox is toggled by hand and the list is kept in step with it. An
                // id is added only once, so repeated ticks create no duplicates.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    selectedUserIds.remove(userId);
                } else {
                    checkBox.setChecked(true);
                    if (!selectedUserIds.contains(userId)) {
                        selectedUserIds.add(userId);
                    }
                }
                updateConfirmButton(inputText.getText().toString().length());
            }
        });
    }


    /**
     * The length must be above 0 and the trimmed text must not be empty. For example, "   " has
     * length 3 but trims to 0, so the button stays disabled, and "Hi" with no member selected is
     * disabled too.
     */
    private void updateConfirmButton(int length) {
        if (length > 0 && inputText.getText().toString().trim().length() > 0
                && CollectionUtil.isNotEmpty(selectedUserIds)) {
            navigationBar.setRightTextViewEnable(true);
        } else {
            navigationBar.setRightTextViewEnable(false);
        }
    }

    private void queryAuth(String familyId) {
        if (queryHelper == null) {
            // The query callback is created once, on the first resume, and reused after that.
            createQueryCallback();
        }
        queryHelper.queryFamilyUsers(userId, familyId);
    }

    private void createQueryCallback() {
        queryHelper = new FamilyUserQuery() {
            @Override
            public void onFamilyUsersResult(BaseEvent event) {
                // On success only, the fresh member list replaces the local rows for this family
                // and the adapter, which keeps the current selection. A failed query leaves the
                // old list in place.
                if (event != null && event.isSuccess()) {
                    QueryFamilyUsersEvent queryFamilyUsersEvent = (QueryFamilyUsersEvent) event;
                    familyMembers = queryFamilyUsersEvent.getFamilyUsersList();
                    FamilyMemberDao.getInstance().deleteByFamilyId(familyId);
                    FamilyMemberDao.getInstance().insertAll(familyMembers);
                    memberAdapter.updateData(familyMembers, selectedUserIds);
                }
            }
        };
    }


    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        confirmNotification();
    }

    @Override
    public void onBarLeftClick(View view) {
        hideKeyboard();
        cancelAndExit();
    }

    @Override
    public void onBackPressed() {
        cancelAndExit();
    }

    /**
     * Returns no data, so the caller keeps its previous action.
     */
    private void cancelAndExit() {
        setResult(RESULT_CANCELED);
        finish();
    }


    private void confirmNotification() {
        String customNotification = inputText.getText().toString().trim();
        // If the activity has no inherited action, a new one is created with an empty uid and an
        // empty device id.
        if (action == null) {
            action = new Action();
            action.setUid("");
            action.setDeviceId("");
        }
        action.setCommand("custom notification");
        action.setActionName(customNotification);
        action.setName(customNotification);
        action.setAuthList(buildAuthList());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * In add mode, only selected users are listed, each with value 1. In edit mode, every family
     * member is listed, with 1 if selected and 0 if not. For example, with members A, B and C and
     * only A selected, add mode gives [A:1] and edit mode gives [A:1, B:0, C:0].
     */
    private List<NotificationAuth> buildAuthList() {
        List<NotificationAuth> authMapList = new ArrayList<>();
        if (addMode) {
            if (CollectionUtils.isNotEmpty(selectedUserIds)) {
                for (String userId : selectedUserIds) {
                    NotificationAuth auth = new NotificationAuth();
                    auth.setUserId(userId);
                    auth.setIsAuthorized(1);
                    authMapList.add(auth);
                }
            }
        } else {
            for (FamilyMember familyMember : familyMembers) {
                NotificationAuth auth = new NotificationAuth();
                String userId = familyMember.getUserId();
                auth.setUserId(userId);
                if (selectedUserIds.contains(userId)) {
                    auth.setIsAuthorized(1);
                } else {
                    auth.setIsAuthorized(0);
                }
                authMapList.add(auth);
            }
        }
        return authMapList;
    }


    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // When no view has focus there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
