/*
 * onCreate reads the linkage's conditions, priority level, relation and condition type from the
 * intent. It builds a multi-choice list and a save button, gives the conditions and type to
 * FamilyMemberPresenter, then asks it to load the members. Row check marks mirror the terminal
 * list in the presenter's terminal holder: showFamilyMembers sets the marks from it, and each row
 * tap edits it. Save passes the level and relation on to the presenter, and showLinkageConditions
 * closes the screen with the result.
 */
package com.zenlavex.homemate.scenelinkage.familyMember;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.model.user.UserTerminal;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.ToastUtil;
import com.smarthome.gynoid.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the family members whose arrival home (condition type 38) or leaving (39) triggers the
 * linkage. Started by SelectLinkageConditionActivity with the linkage's conditions, its priority
 * level, relation and the condition type; answers RESULT_OK with "jsonData": {"jsonData": [the
 * linkage's conditions]}.
 */
public class LinkageFamilyMemberListActivity extends BaseActivity implements FamilyMemberContract.LinkageView {
    /**
     * Created in onCreate and used by the save button, row taps and onDestroy.
     */
    private FamilyMemberPresenter presenter;
    private int priorityLevel;
    private String conditionRelation;
    private TextView addressText;
    private ListView memberList;
    /**
     * Members in row order; it starts empty and showFamilyMembers replaces it.
     */
    private List<FamilyMember> familyMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        @SuppressWarnings("unchecked")
        List<LinkageCondition> linkageConditions = (List<LinkageCondition>) intent.getSerializableExtra("linkageConditions");
        // If an extra is missing, the level defaults to 1, the relation to null and the condition
        // type to 38 (arrival).
        priorityLevel = intent.getIntExtra("priority_level", 1);
        conditionRelation = intent.getStringExtra("condition_relation");
        int conditionType = intent.getIntExtra("IntelligentSceneConditionType", 38);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addressText = new TextView(this);
        root.addView(addressText);
        memberList = new ListView(this);
        // Multiple-choice mode makes the ListView keep a check state per row, which the tap
        // handler reads.
        memberList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Height 0 with weight 1 lets the list take the space left over, so the save button stays
        // visible below it.
        root.addView(memberList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button saveButton = new Button(this);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.buildLinkageConditions(priorityLevel, conditionRelation);
            }
        });
        root.addView(saveButton);
        setContentView(root);

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView flips the row's check state before it calls
                // this listener, so isItemChecked already gives the new state.
                setMemberPicked(familyMembers.get(position), memberList.isItemChecked(position));
            }
        });

        presenter = new FamilyMemberPresenter(this, this, conditionType);
        presenter.setLinkageConditions(linkageConditions);
        presenter.loadFamilyMembers();
    }

    /**
     * Adds the member's terminal to the picked ones, or drops it.
     */
    private void setMemberPicked(FamilyMember member, boolean picked) {
        List<UserTerminal> terminals = presenter.getTerminalHolder().getTerminalList();
        // The loop walks backwards so that removing index i never shifts an entry not yet checked.
        // Every entry for the member goes: with [A, B, A] and A unticked, it leaves [B]; ticking A
        // again then gives [B, A], with a new terminal.
        for (int i = terminals.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(terminals.get(i).getUserId(), member.getUserId())) {
                terminals.remove(i);
            }
        }
        if (picked) {
            // The new terminal carries only the member's user id and family id.
            UserTerminal terminal = new UserTerminal();
            terminal.setUserId(member.getUserId());
            terminal.setFamilyId(member.getFamilyId());
            terminals.add(terminal);
        }
    }

    @Override
    public void showAddress(String address) {
        addressText.setText(address);
    }

    @Override
    public void onMembersLoaded(int result, List<FamilyMember> familyMembers) {
        // Only the error is handled here; the rows are drawn by showFamilyMembers.
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    public void showFamilyMembers(List<FamilyMember> familyMembers, List<UserTerminal> terminals, boolean hasTerminals) {
        // Kept so that tap positions map to members; a null list becomes an empty one.
        this.familyMembers = familyMembers != null ? familyMembers : new ArrayList<FamilyMember>();
        List<String> names = new ArrayList<>();
        for (FamilyMember member : this.familyMembers) {
            names.add(BindTool.getDisplayName(member));
        }
        memberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // A row is checked when any terminal has the member's user id; TextUtils.equals also
        // counts two null ids as equal.
        for (int i = 0; i < this.familyMembers.size(); i++) {
            boolean picked = false;
            if (terminals != null) {
                for (UserTerminal terminal : terminals) {
                    if (TextUtils.equals(terminal.getUserId(), this.familyMembers.get(i).getUserId())) {
                        picked = true;
                        break;
                    }
                }
            }
            memberList.setItemChecked(i, picked);
        }
    }

    @Override
    public void onTerminalChanged(UserTerminal userTerminal, int result) {
        if (result != 0) {
            ToastUtil.showErrorCode(result);
        }
    }

    @Override
    public void showLinkageConditions(List<LinkageCondition> linkageConditions) {
        JSONObject result = new JSONObject();
        try {
            // Gson writes the conditions as JSON text, which is parsed back so it nests as an
            // array, not a string. For a null list, Gson gives "null", JSONArray throws, the error
            // is logged and "{}" goes back.
            result.put("jsonData", new JSONArray(new Gson().toJson(linkageConditions)));
        } catch (JSONException e) {
            Logger2.getLinkageLogger().exception(e);
        }
        Intent data = new Intent();
        data.putExtra("activityName", getClass().getName());
        data.putExtra("jsonData", result.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's requests before the activity is torn down.
        if (presenter != null) {
            presenter.stopRequests();
        }
        super.onDestroy();
    }
}
